/*
 * Shared base of the sign-in and create-account screens. onCreate reads two launch flags, tells
 * the presenter to go on to the main screen after sign-in when one of them is set, and builds a
 * Google sign-in client bound to this activity's lifecycle. Lifecycle calls, activity results and
 * the answer to the accounts permission are forwarded to the presenter, and the View methods show
 * errors or request that permission. mPresenter is never assigned here, so a subclass must set it
 * before super.onCreate reads it for the launch flag, and before onStart.
 */
package com.brareno.android.app.account;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.brareno.android.app.R;
import com.brareno.android.app.base.BaseActivity;

/**
 * Base of the sign in and create account screens: reads the launch options, sets up the Google
 * sign in client, hands the Facebook and Google sign in results and the accounts permission to
 * the presenter.
 */
public abstract class BaseSignInCreateAccountActivity extends BaseActivity
        implements BaseSignInCreateAccountContract.View {

    // Set by the welcome screen: no up navigation, and go on to the main screen after sign in
    private static final String EXTRA_NO_BACK = "NOBACK";
    private static final String EXTRA_LAUNCH_MAIN = "LAUNCH_MAIN";

    /**
     * Request codes for the Google sign-in intent and the accounts permission; onActivityResult
     * and onRequestPermissionsResult tell the results apart by them.
     */
    private static final int REQUEST_CODE_GOOGLE_SIGN_IN = 2454;
    private static final int REQUEST_CODE_GET_ACCOUNTS = 2455;

    protected BaseSignInCreateAccountContract.Presenter mPresenter;
    protected boolean mNoBackNav;
    protected GoogleApiClient mGoogleApiClient;
    protected final TransformationMethod mPasswordTransformationMethod =
            PasswordTransformationMethod.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // With no intent or no extras both flags stay false, so up navigation is kept and the
        // presenter is not told to launch the main screen.
        if (intent != null) {
            mNoBackNav = intent.getBooleanExtra(EXTRA_NO_BACK, false);
            if (intent.getBooleanExtra(EXTRA_LAUNCH_MAIN, false)) {
                mPresenter.launchMainAfterSignIn();
            }
        }

        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.google_server_client_id))
                .requestEmail()
                .build();
        // enableAutoManage connects the client when this activity starts and disconnects it when
        // it stops; the second argument is the connection-failure listener, so this activity has
        // to serve as one.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, options)
                .build();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPresenter.onStart();
    }

    @Override
    protected void onStop() {
        // The presenter stops before the activity's own onStop, the reverse of the order in
        // onStart.
        mPresenter.onStop();
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every other request code goes to the Facebook handler, so it also receives results that
        // are not from a Facebook login.
        if (requestCode == REQUEST_CODE_GOOGLE_SIGN_IN) {
            mPresenter.googleProviderResult(requestCode, resultCode, data);
        } else {
            mPresenter.facebookProviderResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied request, or one cancelled with an empty result array, gives no suggestions;
        // only a grant makes the presenter fetch the e-mail suggestions for useEmailSet.
        if (requestCode == REQUEST_CODE_GET_ACCOUNTS && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            useEmailSet(mPresenter.getEmailSuggestions());
        }
    }

    // region BaseSignInCreateAccountContract.View

    @Override
    public void requestGetAccountPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.GET_ACCOUNTS},
                REQUEST_CODE_GET_ACCOUNTS);
    }

    @Override
    public void showFacebookError() {
        showError(R.string.error_facebook_login);
    }

    @Override
    public void showFacebookVerifyError() {
        showError(R.string.error_facebook_verify);
    }

    @Override
    public void showGoogleSigninError() {
        showError(R.string.error_google_sign_in);
    }

    // endregion
}
