/*
 * Binds the create-account activity's views by id and releases them. The constructor looks up each
 * view in source and assigns it to the matching package-visible field on the activity, failing if
 * any view is missing or of the wrong type. unbind sets the same eighteen fields to null and
 * clears target, so a second call throws. Construction needs the content view in place, and unbind
 * is valid only once per binding.
 */
package com.brareno.android.app.account.createaccount;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;
import com.brareno.android.app.R;
import com.brareno.android.views.submitbutton.SubmitButton;

public class CreateAccountActivity_ViewBinding<T extends CreateAccountActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  protected T target;

  public CreateAccountActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is another type; the quoted
    // field name goes into that error message.
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.ll_create_account, "field 'mLayout'", LinearLayout.class);
    target.mSignInButton = Utils.findRequiredViewAsType(source, R.id.btn_sign_in, "field 'mSignInButton'", Button.class);
    target.mCreateAccountButton = Utils.findRequiredViewAsType(source, R.id.sbtn_create_account, "field 'mCreateAccountButton'", SubmitButton.class);
    target.mNameEditText = Utils.findRequiredViewAsType(source, R.id.tiet_name, "field 'mNameEditText'", TextInputEditText.class);
    target.mEmailEditText = Utils.findRequiredViewAsType(source, R.id.actv_email, "field 'mEmailEditText'", AutoCompleteTextView.class);
    target.mUsernameEditText = Utils.findRequiredViewAsType(source, R.id.tiet_username, "field 'mUsernameEditText'", TextInputEditText.class);
    target.mPasswordEditText = Utils.findRequiredViewAsType(source, R.id.tiet_password, "field 'mPasswordEditText'", TextInputEditText.class);
    target.mAboveThirteen = Utils.findRequiredViewAsType(source, R.id.cb_above_thirteen, "field 'mAboveThirteen'", CheckBox.class);
    target.mNameLayout = Utils.findRequiredViewAsType(source, R.id.til_name, "field 'mNameLayout'", TextInputLayout.class);
    target.mEmailLayout = Utils.findRequiredViewAsType(source, R.id.til_email, "field 'mEmailLayout'", TextInputLayout.class);
    target.mEmailConfirmEditText = Utils.findRequiredViewAsType(source, R.id.tiet_email_confirm, "field 'mEmailConfirmEditText'", TextInputEditText.class);
    target.mEmailConfirmContainer = Utils.findRequiredViewAsType(source, R.id.ll_email_confirm, "field 'mEmailConfirmContainer'", LinearLayout.class);
    target.mEmailConfirmLayout = Utils.findRequiredViewAsType(source, R.id.til_email_confirm, "field 'mEmailConfirmLayout'", TextInputLayout.class);
    target.mUsernameLayout = Utils.findRequiredViewAsType(source, R.id.til_username, "field 'mUsernameLayout'", TextInputLayout.class);
    target.mPasswordLayout = Utils.findRequiredViewAsType(source, R.id.til_password, "field 'mPasswordLayout'", TextInputLayout.class);
    target.mFacebookLogin = Utils.findRequiredViewAsType(source, R.id.btn_facebook_login, "field 'mFacebookLogin'", LoginButton.class);
    target.mGoogleLogin = Utils.findRequiredViewAsType(source, R.id.btn_google_sign_in, "field 'mGoogleLogin'", Button.class);
    // These eighteen lookups match the eighteen @BindView fields on the activity, and the two
    // lists must change together.
    target.mGoogleLoginContainer = Utils.findRequiredViewAsType(source, R.id.fl_google_sign_in, "field 'mGoogleLoginContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise pass silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field drops the activity's references to the views after unbind.
    target.mLayout = null;
    target.mSignInButton = null;
    target.mCreateAccountButton = null;
    target.mNameEditText = null;
    target.mEmailEditText = null;
    target.mUsernameEditText = null;
    target.mPasswordEditText = null;
    target.mAboveThirteen = null;
    target.mNameLayout = null;
    target.mEmailLayout = null;
    target.mEmailConfirmEditText = null;
    target.mEmailConfirmContainer = null;
    target.mEmailConfirmLayout = null;
    target.mUsernameLayout = null;
    target.mPasswordLayout = null;
    target.mFacebookLogin = null;
    target.mGoogleLogin = null;
    target.mGoogleLoginContainer = null;

    // Clearing target last is what lets a repeat call be detected above.
    this.target = null;
  }
}
