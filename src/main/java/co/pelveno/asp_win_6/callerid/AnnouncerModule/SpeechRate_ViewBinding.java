/*
 * Holds the target SpeechRate but assigns no views. The one-argument constructor uses the window's
 * decor view as the root. unbind drops the target, and a second call throws IllegalStateException.
 */
package co.pelveno.asp_win_6.callerid.AnnouncerModule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

public class SpeechRate_ViewBinding implements Unbinder {
  private SpeechRate target;

  @UiThread
  public SpeechRate_ViewBinding(SpeechRate target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SpeechRate_ViewBinding(SpeechRate target, View source) {
    this.target = target;

  }

  @Override
  @CallSuper
  public void unbind() {
    SpeechRate target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

  }
}
