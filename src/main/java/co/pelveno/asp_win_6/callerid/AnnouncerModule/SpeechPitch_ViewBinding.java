/*
 * ButterKnife binding for SpeechPitch that binds no views; it only holds the target so unbind can
 * clear it, and a second unbind throws IllegalStateException.
 */
package co.pelveno.asp_win_6.callerid.AnnouncerModule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

public class SpeechPitch_ViewBinding implements Unbinder {
  private SpeechPitch target;

  @UiThread
  public SpeechPitch_ViewBinding(SpeechPitch target) {
    // Uses the window's decor view as the binding source.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SpeechPitch_ViewBinding(SpeechPitch target, View source) {
    this.target = target;

  }

  @Override
  @CallSuper
  public void unbind() {
    SpeechPitch target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


  }
}
