/*
 * Assigns AdvanceSettings' eight annotated view fields by id and clears them again in unbind. The
 * one-argument constructor searches the activity's decor view, so the content view must be set
 * first. findRequiredViewAsType throws if a view is missing or of another type, naming the field
 * in its message. unbind can succeed only once, because it forgets the target before nulling the
 * fields.
 */
package co.pelveno.asp_win_6.callerid.AnnouncerModule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.pelveno.asp_win_6.callerid.R;

public class AdvanceSettings_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind runs; null marks the bindings as cleared.
   */
  private AdvanceSettings target;

  @UiThread
  public AdvanceSettings_ViewBinding(AdvanceSettings target) {
    // Uses the whole window as the search root, so any view set by setContentView can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdvanceSettings_ViewBinding(AdvanceSettings target, View source) {
    this.target = target;

    // The quoted field description is used only in the error thrown when the view is absent or has
    // the wrong type.
    target.Stop_sms_annoucnment_with_volume = Utils.findRequiredViewAsType(source, R.id.stop_sms_annoucnment_with_volume, "field 'Stop_sms_annoucnment_with_volume'", LinearLayout.class);
    target.Stop_sms_annoucnment_with_volume_cb = Utils.findRequiredViewAsType(source, R.id.stop_sms_annoucnment_with_volume_cb, "field 'Stop_sms_annoucnment_with_volume_cb'", AppCompatCheckBox.class);
    target.Lower_ring_whil_annoucning = Utils.findRequiredViewAsType(source, R.id.lower_ring_whil_annoucning, "field 'Lower_ring_whil_annoucning'", LinearLayout.class);
    target.Lower_ring_whil_annoucning_cb = Utils.findRequiredViewAsType(source, R.id.lower_ring_whil_annoucning_cb, "field 'Lower_ring_whil_annoucning_cb'", AppCompatCheckBox.class);
    target.Stop_annuouncing_on_shak = Utils.findRequiredViewAsType(source, R.id.stop_annuouncing_on_shak, "field 'Stop_annuouncing_on_shak'", LinearLayout.class);
    target.Stop_annuouncing_on_shak_cb = Utils.findRequiredViewAsType(source, R.id.stop_annuouncing_on_shak_cb, "field 'Stop_annuouncing_on_shak_cb'", AppCompatCheckBox.class);
    target.Annoucment_call_isactive = Utils.findRequiredViewAsType(source, R.id.annoucment_call_isactive, "field 'Annoucment_call_isactive'", LinearLayout.class);
    target.Annoucment_call_isactive_cb = Utils.findRequiredViewAsType(source, R.id.annoucment_call_isactive_cb, "field 'Annoucment_call_isactive_cb'", AppCompatCheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvanceSettings target = this.target;
    // A second unbind call finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.Stop_sms_annoucnment_with_volume = null;
    target.Stop_sms_annoucnment_with_volume_cb = null;
    target.Lower_ring_whil_annoucning = null;
    target.Lower_ring_whil_annoucning_cb = null;
    target.Stop_annuouncing_on_shak = null;
    target.Stop_annuouncing_on_shak_cb = null;
    target.Annoucment_call_isactive = null;
    target.Annoucment_call_isactive_cb = null;
  }
}
