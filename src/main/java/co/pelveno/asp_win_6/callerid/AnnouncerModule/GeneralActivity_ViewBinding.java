/*
 * Copies nine views from a view tree into GeneralActivity's fields and checks that each has the
 * expected type, then unbind sets those same fields back to null.
 */
package co.pelveno.asp_win_6.callerid.AnnouncerModule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.pelveno.asp_win_6.callerid.R;

public class GeneralActivity_ViewBinding implements Unbinder {
  /**
   * Kept so that unbind can clear the fields and detect a second call.
   */
  private GeneralActivity target;

  @UiThread
  public GeneralActivity_ViewBinding(GeneralActivity target) {
    // Uses the window's decor view as the root, so lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GeneralActivity_ViewBinding(GeneralActivity target, View source) {
    this.target = target;

    // Each lookup gives the field name for its error message, so a missing or wrong-typed view is
    // reported by name.
    target.Announce_caller_name = Utils.findRequiredViewAsType(source, R.id.announce_caller_name, "field 'Announce_caller_name'", LinearLayout.class);
    target.Announce_sms_sender = Utils.findRequiredViewAsType(source, R.id.announce_sms_sender, "field 'Announce_sms_sender'", LinearLayout.class);
    target.Announce_sms_sender_cb = Utils.findRequiredViewAsType(source, R.id.announce_sms_sender_cb, "field 'Announce_sms_sender_cb'", AppCompatCheckBox.class);
    target.Announce_caller_name_cb = Utils.findRequiredViewAsType(source, R.id.announce_caller_name_cb, "field 'Announce_caller_name_cb'", AppCompatCheckBox.class);
    target.Announce_sms_content = Utils.findRequiredViewAsType(source, R.id.announce_sms_content, "field 'Announce_sms_content'", LinearLayout.class);
    target.Announce_sms_content_cb = Utils.findRequiredViewAsType(source, R.id.announce_sms_content_cb, "field 'Announce_sms_content_cb'", AppCompatCheckBox.class);
    target.seekbar_delay = Utils.findRequiredViewAsType(source, R.id.seekbar_delay, "field 'seekbar_delay'", AppCompatSeekBar.class);
    target.repeat_announcement_value = Utils.findRequiredViewAsType(source, R.id.repet_annoucnment_value, "field 'repeat_announcement_value'", TextView.class);
    target.value_delay = Utils.findRequiredViewAsType(source, R.id.value_delay, "field 'value_delay'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GeneralActivity target = this.target;
    // unbind works only once; a second call throws because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same nine fields that the constructor set.
    target.Announce_caller_name = null;
    target.Announce_sms_sender = null;
    target.Announce_sms_sender_cb = null;
    target.Announce_caller_name_cb = null;
    target.Announce_sms_content = null;
    target.Announce_sms_content_cb = null;
    target.seekbar_delay = null;
    target.repeat_announcement_value = null;
    target.value_delay = null;
  }
}
