/*
 * Copies nine views from the inflated layout into SignInActivity's fields and clears them on
 * unbind. Each lookup uses findRequiredViewAsType, which fails at bind time when an id is absent
 * or its view has another type; the description string names the field in that error. unbind nulls
 * every field and then the target, so a second call throws.
 */
package com.brareno.android.app.account.signin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;
import com.brareno.android.app.R;
import com.brareno.android.views.submitbutton.SubmitButton;

/**
 * The type parameter T lets the same binding serve subclasses of SignInActivity.
 */
public class SignInActivity_ViewBinding<T extends SignInActivity> implements Unbinder {
  protected T target;

  /**
   * Must run on the UI thread, since it touches views.
   */
  @UiThread
  public SignInActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mLoginButton = Utils.findRequiredViewAsType(source, R.id.sbtn_login, "field 'mLoginButton'", SubmitButton.class);
    target.mCreateAccountButton = Utils.findRequiredViewAsType(source, R.id.btn_create_account, "field 'mCreateAccountButton'", Button.class);
    target.mUsername = Utils.findRequiredViewAsType(source, R.id.tiet_signin_username, "field 'mUsername'", TextInputEditText.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.tiet_signin_password, "field 'mPassword'", TextInputEditText.class);
    target.mResetPasswordButton = Utils.findRequiredViewAsType(source, R.id.btn_reset_password, "field 'mResetPasswordButton'", Button.class);
    target.mFacebookLogin = Utils.findRequiredViewAsType(source, R.id.btn_facebook_login, "field 'mFacebookLogin'", LoginButton.class);
    target.mOrFacebook = Utils.findRequiredViewAsType(source, R.id.tv_or_facebook, "field 'mOrFacebook'", TextView.class);
    target.mGoogleSignIn = Utils.findRequiredViewAsType(source, R.id.btn_google_sign_in, "field 'mGoogleSignIn'", Button.class);
    target.mGoogleSignInContainer = Utils.findRequiredViewAsType(source, R.id.fl_google_sign_in, "field 'mGoogleSignInContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Because target is cleared last, a repeated unbind reaches this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLoginButton = null;
    target.mCreateAccountButton = null;
    target.mUsername = null;
    target.mPassword = null;
    target.mResetPasswordButton = null;
    target.mFacebookLogin = null;
    target.mOrFacebook = null;
    target.mGoogleSignIn = null;
    target.mGoogleSignInContainer = null;

    this.target = null;
  }
}
