/*
 * Connects three views of the password-reset screen to fields on ForgotActivity and clears them
 * again. The one-argument constructor searches the activity's window decor view and passes it to
 * the two-argument one, which looks up each view by id and checks its type. unbind may run only
 * once, because it nulls the target reference and a second call throws.
 */
package com.garmelia.rapidlove.Auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garmelia.rapidlove.R;

public class ForgotActivity_ViewBinding implements Unbinder {
  private ForgotActivity target;

  @UiThread
  public ForgotActivity_ViewBinding(ForgotActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgotActivity_ViewBinding(ForgotActivity target, View source) {
    this.target = target;

    target._emailText = Utils.findRequiredViewAsType(source, R.id.editText, "field '_emailText'", EditText.class);
    target._resetButton = Utils.findRequiredViewAsType(source, R.id.btn_login, "field '_resetButton'", Button.class);
    target._loginLink = Utils.findRequiredViewAsType(source, R.id.link_forgot, "field '_loginLink'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgotActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled before the fields are cleared, so any later unbind call fails the check
    // above.
    this.target = null;

    target._emailText = null;
    target._resetButton = null;
    target._loginLink = null;
  }
}
