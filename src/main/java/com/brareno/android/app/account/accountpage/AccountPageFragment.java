/*
 * Fragment for the account page, showing either a signed-in layout with the user's name and photo
 * or a signed-out layout with sign-in and create-account buttons. It builds an
 * AccountPagePresenter in onCreateView and forwards onStart and onStop to it, and the presenter
 * drives the view through AccountPageContract methods. Each tappable view uses this fragment as
 * its click listener, and onClick routes by id to another activity, a browser URL, the share flow
 * or presenter.signOut. Sign-out fades the signed-in layout out and the signed-out layout in, then
 * reports completion to the presenter.
 */
package com.brareno.android.app.account.accountpage;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.brareno.android.app.R;
import com.brareno.android.app.account.createaccount.CreateAccountActivity;
import com.brareno.android.app.account.notifications.NotificationsActivity;
import com.brareno.android.app.account.signin.SignInActivity;
import com.brareno.android.app.base.BaseFragment;
import com.brareno.android.utils.BusProvider;
import com.brareno.android.utils.busevents.ButtonPress;
import com.brareno.android.utils.drawable.ColorUtils;
import com.brareno.android.utils.logging.SNLog;
import com.brareno.android.views.bezelimageview.BezelImageView;

public class AccountPageFragment extends BaseFragment implements View.OnClickListener,
    AccountPageContract.View {

  private AccountPagePresenter mPresenter;
  Drawable mDefaultProfileImage;
  private static final String SPORT_NGIN_URL = "http://www.company.example";
  private static final String TERMS_OF_USE_URL = "http://www.company.example/legal/terms_of_use";
  private static final String PRIVACY_POLICY_URL = "http://www.company.example/legal/privacy_policy";
  private static final String HELP_URL = "http://help.company.example";
  /**
   * onActivityResult matches this request code to recognise the invitation result.
   */
  private static final int REQUEST_INVITE = 101;
  @BindView(R.id.biv_user_image)
  BezelImageView mUserImage;

  @BindView(R.id.tv_user_full_name)
  TextView mUserFullName;

  @BindView(R.id.tv_notifications_signed_in)
  TextView mNotificationsSignedIn;

  @BindView(R.id.tv_notifications_signed_out)
  TextView mNotificationsSignedOut;

  @BindView(R.id.tv_share_app_signed_out)
  TextView mShareAppSignedOut;

  @BindView(R.id.tv_share_app_signed_in)
  TextView mShareAppSignedIn;

  @BindView(R.id.tv_sign_out)
  TextView mSignOut;

  @BindView(R.id.btn_create_account)
  Button mCreateAccount;

  @BindView(R.id.btn_sign_in)
  Button mSignIn;

  @BindView(R.id.tv_copywrite)
  TextView mCopyWrite;

  @BindView(R.id.tv_terms_of_use)
  TextView mTermsOfUse;

  @BindView(R.id.tv_privacy_policy)
  TextView mPrivacyPolicy;

  @BindView(R.id.tv_help)
  TextView mHelp;

  @BindView(R.id.tv_version)
  TextView mVersion;

  @BindView(R.id.ll_account_signed_in)
  LinearLayout mSignedInLayout;

  @BindView(R.id.ll_account_signed_out)
  LinearLayout mSignedOutLayout;

  @BindView(R.id.sv_account_page)
  ScrollView mScrollView;

  /**
   * Loaded once in onCreateView and reused; animateSignInStateChange replaces their listeners on
   * each call.
   */
  Animation mAnimFadein;
  Animation mAnimFadeout;

  private static final String GA_SHARE_APP = "Share App";
  private static final String GA_LOGOUT = "Logout";
  private static final String GA_SCREEN_NAME = "Account Page";

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_account_page, container, false);
    mPresenter = new AccountPagePresenter(this);
    // Binding must come before setupViews, which sets listeners and text on the bound fields.
    ButterKnife.bind(this, view);

    // Tinted placeholder that showUserInfo displays while the profile image loads.
    mDefaultProfileImage = ColorUtils.getDrawableWithTintColorRes(mActivity, R.drawable.person_circle,
        R.color.color_content_xxlight);

    setupViews();

    loadAnimations();

    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Called after super, so the fragment has already started when the presenter is told.
    mPresenter.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
    mPresenter.onStop();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Log.d(TAG, "onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode);

    // Only the invitation request is handled; every other request code is just logged above.
    if (requestCode == REQUEST_INVITE) {
      if (resultCode == Activity.RESULT_OK) {
        // Check how many invitations were sent and log.
        String[] ids = AppInviteInvitation.getInvitationIds(resultCode, data);
        // The id array may be null, so the count is logged only when one is returned.
        if (ids != null) {
          Log.d(TAG, String.format("sent %d invites", ids.length));
        }
      } else if (resultCode == 3) {
        // you need to update/enable/diagnose Google Play Services
        Log.w(TAG, "Google play service lib is missing, messed up, out of date, or disabled");
      } else {
        // probably user cancelled....or failed
        Log.w(TAG, "Unknown error inviting people to app");
      }
    }
  }

  /* View.OnClickListener */

  @Override
  public void onClick(View view) {
    // The signed-in and signed-out copies of notifications and share run the same action.
    switch (view.getId()) {
      case R.id.btn_sign_in:
        startActivity(new Intent(mActivity, SignInActivity.class));
        break;
      case R.id.btn_create_account:
        startActivity(new Intent(mActivity, CreateAccountActivity.class));
        break;
      case R.id.tv_copywrite:
        launchUrl(SPORT_NGIN_URL);
        break;
      case R.id.tv_terms_of_use:
        launchUrl(TERMS_OF_USE_URL);
        break;
      case R.id.tv_privacy_policy:
        launchUrl(PRIVACY_POLICY_URL);
        break;
      case R.id.tv_help:
        launchUrl(HELP_URL);
        break;
      case R.id.tv_notifications_signed_in:
      case R.id.tv_notifications_signed_out:
        startActivity(new Intent(mActivity, NotificationsActivity.class));
        break;
      case R.id.tv_share_app_signed_in:
      case R.id.tv_share_app_signed_out:
        shareApp();
        break;
      case R.id.tv_sign_out:
        // The logout event is posted before the presenter begins sign-out.
        BusProvider.getInstance().post(new ButtonPress(GA_LOGOUT));
        mPresenter.signOut();
        break;
    }
  }

  private void launchUrl(String url) {
    // ACTION_VIEW lets the system choose an app that can open the address.
    Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    startActivity(web);
  }

  @Override
  public String getScreenName() {
    return GA_SCREEN_NAME;
  }

  /* AccountPageContract.View */

  private void setupViews() {
    setupButtons();
    setupCopyWrite();
    setupVersionDisplay();
  }

  private void loadAnimations() {
    mAnimFadein = AnimationUtils.loadAnimation(mActivity, R.anim.linear_fade_in);
    mAnimFadeout = AnimationUtils.loadAnimation(mActivity, R.anim.linear_fade_out);
  }

  @Override
  public void setAccountUILayoutVisibility(boolean isAuthenticated) {
    // Exactly one of the two layouts is visible. GONE takes the other out of the layout rather
    // than only hiding it.
    if (isAuthenticated) {
      mSignedInLayout.setVisibility(View.VISIBLE);
      mSignedOutLayout.setVisibility(View.GONE);
    } else {
      mSignedInLayout.setVisibility(View.GONE);
      mSignedOutLayout.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void showUserInfo(String name, String imageUrl) {
    mUserFullName.setText(name);
    // Glide shows the tinted default image until the bitmap arrives, then puts it into the bezel
    // view.
    Glide
        .with(mActivity)
        .load(imageUrl)
        .asBitmap()
        .placeholder(mDefaultProfileImage)
        .into(mUserImage);
  }

  @Override
  public void showProgressView() {
    // The host activity shows and hides the progress display.
    mActivity.showProgressView();
  }

  @Override
  public void hideProgressView() {
    mActivity.hideProgressView();
  }

  @Override
  public void animateSignInStateChange() {
    // Both listeners are set before the fade-out starts, so the steps chain: fade out signed-in,
    // swap layouts, fade in signed-out, notify the presenter.
    mAnimFadeout.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // The swap waits for the fade-out to end so the signed-in layout stays visible during it;
        // the fade-in then starts on the now-visible signed-out layout.
        setAccountUILayoutVisibility(false);
        mSignedOutLayout.startAnimation(mAnimFadein);
        mSignedInLayout.clearAnimation();
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });

    mAnimFadein.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // Animation done, notify the presenter
        mPresenter.logoutAnimationCompleted();
        // Visibility is set again after the presenter is notified, so the signed-out layout is
        // left showing.
        setAccountUILayoutVisibility(false);
        mSignedOutLayout.clearAnimation();
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });

    mSignedInLayout.startAnimation(mAnimFadeout);
  }

  @Override
  public void hideShareButton() {
    // Both share entries are hidden, so the option disappears whichever layout is shown.
    mShareAppSignedIn.setVisibility(View.GONE);
    mShareAppSignedOut.setVisibility(View.GONE);
  }

  /* Private Methods */

  private void setupButtons() {
    // One tint colour is used for every icon set below.
    int iconColor = ContextCompat.getColor(mActivity, R.color.color_content_light);

    // Sign In
    mCreateAccount.setOnClickListener(this);
    mSignIn.setOnClickListener(this);

    // Signed In Layout
    mNotificationsSignedIn.setOnClickListener(this);
    // The icon goes in the left slot, and the top, right and bottom slots are cleared.
    mNotificationsSignedIn.setCompoundDrawablesWithIntrinsicBounds(
        ColorUtils.getDrawableWithTintColor(mActivity, R.drawable.bell, iconColor), null, null, null);

    // Signed Out Layout
    mNotificationsSignedOut.setOnClickListener(this);
    mNotificationsSignedOut.setCompoundDrawablesWithIntrinsicBounds(
        ColorUtils.getDrawableWithTintColor(mActivity, R.drawable.bell, iconColor), null, null, null);

    mShareAppSignedOut.setOnClickListener(this);
    mShareAppSignedOut.setCompoundDrawablesWithIntrinsicBounds(
        ColorUtils.getDrawableWithTintColor(mActivity, R.drawable.share, iconColor), null, null, null);

    mShareAppSignedIn.setOnClickListener(this);
    mShareAppSignedIn.setCompoundDrawablesWithIntrinsicBounds(
        ColorUtils.getDrawableWithTintColor(mActivity, R.drawable.share, iconColor), null, null, null);

    mSignOut.setOnClickListener(this);
    mSignOut.setCompoundDrawablesWithIntrinsicBounds(
        ColorUtils.getDrawableWithTintColor(mActivity, R.drawable.power, iconColor), null, null, null);
  }

  private void setupCopyWrite() {
    // The presenter's text comes first, followed by the reserved-rights resource string.
    String copywrite = mPresenter.getCopyrightString() + getString(R.string.copyright_all_rights_reserved);

    SpannableStringBuilder sb = new SpannableStringBuilder(copywrite);
    ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(mActivity,
        R.color.colorAccent));
    // Colours indexes 7 through 18 with the accent colour, since the end index 19 is exclusive;
    // the combined string must be at least 19 characters long or setSpan throws.
    sb.setSpan(fcs, 7, 19, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    mCopyWrite.setText(sb);
    mCopyWrite.setOnClickListener(this);

    mTermsOfUse.setOnClickListener(this);
    mPrivacyPolicy.setOnClickListener(this);

    mHelp.setOnClickListener(this);
  }

  private void setupVersionDisplay() {
    try {
      PackageInfo packageInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
      // Fills the version_string resource with the version name and code.
      mVersion.setText(String.format(getString(R.string.version_string), packageInfo.versionName, packageInfo.versionCode));
    } catch (PackageManager.NameNotFoundException e) {
      SNLog.w(this, "Unable to get package info");
      // If the package lookup fails, a zero version is shown instead of a blank field.
      mVersion.setText(String.format(getString(R.string.version_string), "0.0.0", 0));
    }
  }

  private void shareApp() {
    BusProvider.getInstance().post(new ButtonPress(GA_SHARE_APP));

    // With Play services available, the invitation flow is used and its result returns to
    // onActivityResult under REQUEST_INVITE. Otherwise a plain-text share chooser is shown, which
    // returns no result.
    int playServicesExistence = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mActivity);
    if (playServicesExistence == ConnectionResult.SUCCESS) {
      Intent intent = new AppInviteInvitation.IntentBuilder(getString(R.string.app_invitation_title))
          .setMessage(getString(R.string.app_invitation_message))
          .setCallToActionText(getString(R.string.app_invitation_cta))
          .setOtherPlatformsTargetApplication(
              1, // iOS
              mActivity.getString(R.string.app_invite_ios_project_id))
          .build();
      startActivityForResult(intent, REQUEST_INVITE);
    } else {
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType("text/plain");
      intent.putExtra(Intent.EXTRA_TEXT, mActivity.getString(R.string.sn_mobile_url));
      intent.putExtra(Intent.EXTRA_SUBJECT, mActivity.getString(R.string.app_invitation_message));
      // The chooser lists apps that accept text/plain, with the invitation message as subject and
      // the mobile URL string as body.
      startActivity(Intent.createChooser(intent, mActivity.getString(R.string.app_invitation_title)));
    }
  }

  @Override
  public void scrollToTop() {
    // The null check covers calls made before binding sets the field or after unbind clears it.
    if (mScrollView != null) {
      mScrollView.smoothScrollTo(0, 0);
    }
  }
}
