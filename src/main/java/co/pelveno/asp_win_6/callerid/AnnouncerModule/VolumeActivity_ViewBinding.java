/*
 * Binds VolumeActivity's two seek bars and two value labels to views looked up by id, and clears
 * them again on unbind. The one-argument constructor uses the window's decor view as the root for
 * these lookups. The target is kept only between construction and unbind.
 */
package co.pelveno.asp_win_6.callerid.AnnouncerModule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.pelveno.asp_win_6.callerid.R;

public class VolumeActivity_ViewBinding implements Unbinder {
  private VolumeActivity target;

  @UiThread
  public VolumeActivity_ViewBinding(VolumeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VolumeActivity_ViewBinding(VolumeActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or holds a view of another type. The
    // quoted field description names the field in the error message.
    target.seekbar_volume = Utils.findRequiredViewAsType(source, R.id.seekbar_volume, "field 'seekbar_volume'", AppCompatSeekBar.class);
    target.ring_value = Utils.findRequiredViewAsType(source, R.id.ring_value, "field 'ring_value'", TextView.class);
    target.seekbar_media = Utils.findRequiredViewAsType(source, R.id.seekbar_media, "field 'seekbar_media'", AppCompatSeekBar.class);
    target.media_value = Utils.findRequiredViewAsType(source, R.id.media_value, "field 'media_value'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VolumeActivity target = this.target;
    // The target was cleared by the first unbind, so a second call fails here instead of nulling
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's four view fields are null again, as they were before binding.
    target.seekbar_volume = null;
    target.ring_value = null;
    target.seekbar_media = null;
    target.media_value = null;
  }
}
