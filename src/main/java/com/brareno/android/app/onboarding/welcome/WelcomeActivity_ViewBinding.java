/*
 * Assigns each bound view field of a WelcomeActivity from a view tree, and clears those fields
 * again on unbind. The constructor looks up each id in the source view, checks its type and stores
 * the view on the target, so the layout must contain all fourteen ids. unbind sets the same fields
 * and the stored target to null, and it may be called only once per binding.
 */
package com.brareno.android.app.onboarding.welcome;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.android.app.R;

public class WelcomeActivity_ViewBinding<T extends WelcomeActivity> implements Unbinder {
  protected T target;

  public WelcomeActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view is not of the given class. The quoted
    // field name is the text used to describe that failure.
    target.mGetStarted = Utils.findRequiredViewAsType(source, R.id.btn_welcome_signed_out, "field 'mGetStarted'", Button.class);
    target.mSignInLayout = Utils.findRequiredViewAsType(source, R.id.ll_welcome_signed_in, "field 'mSignInLayout'", LinearLayout.class);
    target.mSignIn = Utils.findRequiredViewAsType(source, R.id.btn_welcome_signin, "field 'mSignIn'", Button.class);
    target.mCreateAccount = Utils.findRequiredViewAsType(source, R.id.btn_welcome_create_account, "field 'mCreateAccount'", Button.class);
    target.mWelcomeImage1 = Utils.findRequiredViewAsType(source, R.id.iv_welcome_1, "field 'mWelcomeImage1'", ImageView.class);
    target.mSkip = Utils.findRequiredViewAsType(source, R.id.tv_skip_menu, "field 'mSkip'", TextView.class);
    target.mLeft = Utils.findRequiredViewAsType(source, R.id.iv_welcome_left, "field 'mLeft'", ImageView.class);
    target.mRight = Utils.findRequiredViewAsType(source, R.id.iv_welcome_right, "field 'mRight'", ImageView.class);
    target.mIndicator1 = Utils.findRequiredViewAsType(source, R.id.iv_indicator_1, "field 'mIndicator1'", ImageView.class);
    target.mIndicator2 = Utils.findRequiredViewAsType(source, R.id.iv_indicator_2, "field 'mIndicator2'", ImageView.class);
    target.mIndicator3 = Utils.findRequiredViewAsType(source, R.id.iv_indicator_3, "field 'mIndicator3'", ImageView.class);
    target.mIndicator4 = Utils.findRequiredViewAsType(source, R.id.iv_indicator_4, "field 'mIndicator4'", ImageView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.iv_welcome_icon, "field 'mIcon'", ImageView.class);
    target.mSubtext = Utils.findRequiredViewAsType(source, R.id.tv_welcome_subtext, "field 'mSubtext'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, so a binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field set in the constructor is cleared here, so the activity no longer holds these
    // views.
    target.mGetStarted = null;
    target.mSignInLayout = null;
    target.mSignIn = null;
    target.mCreateAccount = null;
    target.mWelcomeImage1 = null;
    target.mSkip = null;
    target.mLeft = null;
    target.mRight = null;
    target.mIndicator1 = null;
    target.mIndicator2 = null;
    target.mIndicator3 = null;
    target.mIndicator4 = null;
    target.mIcon = null;
    target.mSubtext = null;

    // Setting the target to null marks the binding as cleared for the check above.
    this.target = null;
  }
}
