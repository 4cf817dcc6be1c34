/*
 * Shared presenter base for the sign-in and create-account screens, handling Facebook and Google
 * login and offering email suggestions drawn from device accounts. The constructor gets the app
 * LoginManager and registers a Facebook callback. Activity results come back through
 * facebookProviderResult and googleProviderResult, which on success show progress, pass the
 * provider token to LoginManager and record the provider in mProvider. errorProviderSignIn later
 * reads mProvider to choose the error message and sign-out path. launchMainActivity casts the view
 * to Activity, so the view must be one.
 */
package com.brareno.android.app.account;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.android.volley.VolleyError;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.brareno.android.api.bus.ResponseError;
import com.brareno.android.api.loginmanager.LoginManager;
import com.brareno.android.app.R;
import com.brareno.android.app.BrareNoApplication;
import com.brareno.android.app.mainnav.MainActivity;
import com.brareno.android.app.utils.PatternUtils;
import com.brareno.android.utils.BusProvider;
import com.brareno.android.utils.busevents.ButtonPress;
import com.brareno.android.utils.logging.SNLog;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseSignInCreateAccountPresenter implements BaseSignInCreateAccountContract.Presenter {
  private static final String TAG = BaseSignInCreateAccountPresenter.class.getSimpleName();

  private static final String PROVIDER_FACEBOOK = "facebook";
  private static final String PROVIDER_GOOGLE = "google";
  private static final String GA_FACEBOOK_LOGIN = "Login Facebook";
  private static final String GA_GOOGLE_LOGIN = "Login Google";

  protected BaseSignInCreateAccountContract.View mView;
  protected Context mContext;
  /**
   * Stays null until getEmailSuggestions first builds it, and stays null when the accounts
   * permission is missing, so a later call tries again.
   */
  protected Set<String> mValidEmailSet;
  protected LoginManager mLoginManager;
  protected CallbackManager mFbCallbackManager;
  protected boolean mLaunchMain;
  /**
   * Set only after a token goes to LoginManager; errorProviderSignIn treats any value other than
   * facebook, null included, as the Google path.
   */
  protected String mProvider;
  protected GoogleApiClient mGoogleApiClient;

  public BaseSignInCreateAccountPresenter(BaseSignInCreateAccountContract.View view, Context context) {
    mView = view;
    mContext = context;
    mLoginManager = LoginManager.getInstance();
    // Runs in the constructor so mFbCallbackManager exists before facebookProviderResult forwards
    // results to it.
    initializeFacebookLogin();
  }

  /**
   * Keeps only account names that match the email pattern. Without permission it asks the view to
   * request it and returns the field unchanged, which is null on the first call. If a
   * SecurityException stops the loop, the names added so far are kept.
   */
  private Set<String> constructValidEmailSet(Context context) {
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
      mValidEmailSet = new HashSet<>();
      try {
        AccountManager manager = AccountManager.get(context);
        Account[] accounts = manager.getAccounts();
        for (Account account : accounts) {
          if (PatternUtils.EMAIL_ADDRESS.matcher(account.name).matches()) {
            mValidEmailSet.add(account.name);
          }
        }
      } catch (SecurityException e) {
        // Account access can still be refused at runtime
        SNLog.w(this, "User denied account access");
      }
    } else {
      mView.requestGetAccountPermission();
    }
    return mValidEmailSet;
  }

  @Override
  public void facebookProviderResult(int requestCode, int resultCode, Intent data) {
    if (mFbCallbackManager != null) {
      mFbCallbackManager.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void googleProviderResult(int requestCode, int resultCode, Intent data) {
    // A failed result and a successful one without an ID token both end in the same Google error
    // on the view.
    GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
    if (result.isSuccess()) {
      GoogleSignInAccount acct = result.getSignInAccount();
      String token = acct.getIdToken();
      if (token == null) {
        mView.showGoogleSigninError();
      } else {
        SNLog.v(TAG, "Google login success");
        BusProvider.getInstance().post(new ButtonPress(GA_GOOGLE_LOGIN));
        mView.showProgressView();
        LoginManager.getInstance().performGoogleLogin(token);
        mProvider = PROVIDER_GOOGLE;
      }
    } else {
      mView.showGoogleSigninError();
    }
  }

  private void initializeFacebookLogin() {
    FacebookSdk.sdkInitialize(mContext);

    // Clear any previous Facebook session
    com.facebook.login.LoginManager.getInstance().logOut();
    // Facebook results reach this manager only when facebookProviderResult passes them on.
    mFbCallbackManager = CallbackManager.Factory.create();
    com.facebook.login.LoginManager.getInstance().registerCallback(mFbCallbackManager, new FacebookCallback<LoginResult>() {
      @Override
      public void onSuccess(LoginResult loginResult) {
        SNLog.v(TAG, "Facebook login success");
        BusProvider.getInstance().post(new ButtonPress(GA_FACEBOOK_LOGIN));
        mView.showProgressView();
        LoginManager.getInstance().performFacebookLogin(loginResult.getAccessToken().getToken());
        mProvider = PROVIDER_FACEBOOK;
      }

      @Override
      public void onCancel() {
        // User canceled the facebook auth screen. Do nothing.
      }

      @Override
      public void onError(FacebookException error) {
        SNLog.w(TAG, "Facebook login error");
        // Logging out of Facebook here means the next attempt starts a fresh session.
        com.facebook.login.LoginManager.getInstance().logOut();
        mView.showFacebookError();
      }
    });
  }

  protected void errorProviderSignIn(ResponseError responseError) {
    mView.hideProgressView();
    VolleyError verror = responseError.getVolleyError();
    if (PROVIDER_FACEBOOK.equals(mProvider)) {
      // A 422 status shows the verify message. No error, no network response or any other status
      // shows the generic Facebook error.
      if (verror != null && verror.networkResponse != null && verror.networkResponse.statusCode == 422) {
        mView.showFacebookVerifyError();
      } else {
        mView.showError(R.string.error_facebook_login);
      }
    } else {
      // Log out
      if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
        // Signs out only when a client is set and connected; the error message is shown either
        // way.
        Auth.GoogleSignInApi.signOut(mGoogleApiClient);
      }
      mView.showError(R.string.error_google_sign_in);
    }
  }


  protected void launchMainActivity() {
    // Marks the welcome onboarding as dismissed for every caller before leaving.
    BrareNoApplication.sConfigManager.setOnboardingDismissed("WelcomeScreen", true);
    Intent intent = new Intent((Activity) mView, MainActivity.class);
    // NEW_TASK with CLEAR_TASK drops the current task's screens, so Back does not return to
    // sign-in.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    ((Activity) mView).startActivity(intent);
  }

  /* BaseSignInCreateAccountContract.Presenter */

  @Override
  public void launchMainAfterSignIn() {
    // Only sets the flag; this method starts no activity.
    mLaunchMain = true;
  }

  @Override
  public void skipClicked() {
    launchMainActivity();
  }

  @Override
  public Set<String> getEmailSuggestions() {
    // Builds the set lazily on first request. A null result means no permission yet, and the build
    // runs again on the next call.
    if (mValidEmailSet == null) {
      mValidEmailSet = constructValidEmailSet(mContext);
    }
    return mValidEmailSet;
  }

}
