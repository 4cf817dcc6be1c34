/*
 * Butter Knife view binding for AccountPageFragment. The constructor looks up each annotated view
 * by id in the inflated layout and assigns it to the matching fragment field, and unbind sets all
 * those fields back to null. ButterKnife.bind creates it in onCreateView, so the fields hold views
 * only between binding and unbind.
 */
package com.brareno.android.app.account.accountpage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.android.app.R;
import com.brareno.android.views.bezelimageview.BezelImageView;

public class AccountPageFragment_ViewBinding<T extends AccountPageFragment> implements Unbinder {
  /**
   * Held until unbind, which also uses it to detect a second call.
   */
  protected T target;

  @UiThread
  public AccountPageFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view has another type, so
    // the layout ids and field types must match.
    target.mUserImage = Utils.findRequiredViewAsType(source, R.id.biv_user_image, "field 'mUserImage'", BezelImageView.class);
    target.mUserFullName = Utils.findRequiredViewAsType(source, R.id.tv_user_full_name, "field 'mUserFullName'", TextView.class);
    target.mNotificationsSignedIn = Utils.findRequiredViewAsType(source, R.id.tv_notifications_signed_in, "field 'mNotificationsSignedIn'", TextView.class);
    target.mNotificationsSignedOut = Utils.findRequiredViewAsType(source, R.id.tv_notifications_signed_out, "field 'mNotificationsSignedOut'", TextView.class);
    target.mShareAppSignedOut = Utils.findRequiredViewAsType(source, R.id.tv_share_app_signed_out, "field 'mShareAppSignedOut'", TextView.class);
    target.mShareAppSignedIn = Utils.findRequiredViewAsType(source, R.id.tv_share_app_signed_in, "field 'mShareAppSignedIn'", TextView.class);
    target.mSignOut = Utils.findRequiredViewAsType(source, R.id.tv_sign_out, "field 'mSignOut'", TextView.class);
    target.mCreateAccount = Utils.findRequiredViewAsType(source, R.id.btn_create_account, "field 'mCreateAccount'", Button.class);
    target.mSignIn = Utils.findRequiredViewAsType(source, R.id.btn_sign_in, "field 'mSignIn'", Button.class);
    target.mCopyWrite = Utils.findRequiredViewAsType(source, R.id.tv_copywrite, "field 'mCopyWrite'", TextView.class);
    target.mTermsOfUse = Utils.findRequiredViewAsType(source, R.id.tv_terms_of_use, "field 'mTermsOfUse'", TextView.class);
    target.mPrivacyPolicy = Utils.findRequiredViewAsType(source, R.id.tv_privacy_policy, "field 'mPrivacyPolicy'", TextView.class);
    target.mHelp = Utils.findRequiredViewAsType(source, R.id.tv_help, "field 'mHelp'", TextView.class);
    target.mVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mVersion'", TextView.class);
    target.mSignedInLayout = Utils.findRequiredViewAsType(source, R.id.ll_account_signed_in, "field 'mSignedInLayout'", LinearLayout.class);
    target.mSignedOutLayout = Utils.findRequiredViewAsType(source, R.id.ll_account_signed_out, "field 'mSignedOutLayout'", LinearLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.sv_account_page, "field 'mScrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this the fragment no longer holds the views, and any code that reads these fields gets
    // null.
    target.mUserImage = null;
    target.mUserFullName = null;
    target.mNotificationsSignedIn = null;
    target.mNotificationsSignedOut = null;
    target.mShareAppSignedOut = null;
    target.mShareAppSignedIn = null;
    target.mSignOut = null;
    target.mCreateAccount = null;
    target.mSignIn = null;
    target.mCopyWrite = null;
    target.mTermsOfUse = null;
    target.mPrivacyPolicy = null;
    target.mHelp = null;
    target.mVersion = null;
    target.mSignedInLayout = null;
    target.mSignedOutLayout = null;
    target.mScrollView = null;

    // Clearing target last marks this binding as used.
    this.target = null;
  }
}
