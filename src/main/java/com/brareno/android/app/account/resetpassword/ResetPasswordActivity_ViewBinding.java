/*
 * Fills the activity's three view fields by resource id from the source view, failing if a view is
 * missing or has the wrong type. unbind nulls those fields.
 */
package com.brareno.android.app.account.resetpassword;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.android.app.R;
import com.brareno.android.views.submitbutton.SubmitButton;

public class ResetPasswordActivity_ViewBinding<T extends ResetPasswordActivity> implements Unbinder {
  protected T target;

  public ResetPasswordActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mResetPassword = Utils.findRequiredViewAsType(source, R.id.sbtn_reset_password, "field 'mResetPassword'", SubmitButton.class);
    target.mEmailLayout = Utils.findRequiredViewAsType(source, R.id.til_email, "field 'mEmailLayout'", TextInputLayout.class);
    target.mEmailEditText = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'mEmailEditText'", EditText.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target is cleared after the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mResetPassword = null;
    target.mEmailLayout = null;
    target.mEmailEditText = null;

    this.target = null;
  }
}
