/*
 * Shows the sign-in screen for existing accounts and hands user actions to a SignInPresenter,
 * which answers through the SignInContract.View methods. onCreate builds the presenter, inflates
 * the layout and wires the views. onStart gives the presenter the username and password text
 * streams. The login button and the keyboard action both lead to login(), while the other buttons
 * open reset-password, create-account or Google sign-in screens.
 */
package com.brareno.android.app.account.signin;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.brareno.android.app.R;
import com.brareno.android.app.account.BaseSignInCreateAccountActivity;
import com.brareno.android.app.account.createaccount.CreateAccountActivity;
import com.brareno.android.app.account.resetpassword.ResetPasswordActivity;
import com.brareno.android.views.submitbutton.SubmitButton;

import java.util.Set;

/**
 * SignInActivity for existing users to sign into their account
 */
public class SignInActivity extends BaseSignInCreateAccountActivity implements View.OnClickListener, SignInContract.View {

    private static final String GA_SCREEN_NAME = "Login Page";

    /**
     * ButterKnife.bind in setupViews fills these fields, so they are null until then. They cannot
     * be private because the generated binding writes to them directly.
     */
    @BindView(R.id.sbtn_login) SubmitButton mLoginButton;
    @BindView(R.id.btn_create_account) Button mCreateAccountButton;
    @BindView(R.id.tiet_signin_username) TextInputEditText mUsername;
    @BindView(R.id.tiet_signin_password) TextInputEditText mPassword;
    @BindView(R.id.btn_reset_password) Button mResetPasswordButton;
    @BindView(R.id.btn_facebook_login) LoginButton mFacebookLogin;
    @BindView(R.id.tv_or_facebook) TextView mOrFacebook;
    @BindView(R.id.btn_google_sign_in) Button mGoogleSignIn;
    @BindView(R.id.fl_google_sign_in) FrameLayout mGoogleSignInContainer;
    private boolean mShowingPassword = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is created before super.onCreate, so it is already set while the
        // superclass's onCreate runs. The activity passes itself as both the view and the Context.
        mPresenter = new SignInPresenter(this, this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign_in);

        setupViews();
    }

    private void setupViews() {
        if (!mNoBackNav) {
            setInnerPage();
        }

        // Must come after setContentView, since the views are looked up in the inflated layout.
        ButterKnife.bind(this);

        hideKeyboard();

        mLoginButton.setOnClickListener(this);
        mResetPasswordButton.setOnClickListener(this);
        mCreateAccountButton.setOnClickListener(this);

        mPassword.setTypeface(Typeface.DEFAULT);
        mPassword.setTransformationMethod(mPasswordTransformationMethod);
        mPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Both actions are consumed even when the button is disabled, so pressing the key
                // during a sign-in does nothing. Any other action returns false and keeps its
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    if (mLoginButton.isEnabled()) {
                        login();
                    }
                    return true;
                }
                return false;
            }
        });

        //google
        mGoogleSignIn.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // textChanges emits the current text on subscription, so validity is computed at once, and
        // skip(0) lets every value through. A new subscription is made on each start.
        getPresenter().combineInputChangeEvents(RxTextView.textChanges(mUsername).skip(0), RxTextView.textChanges(mPassword).skip(0));
    }

    private SignInContract.Presenter getPresenter() {
        return (SignInContract.Presenter) mPresenter;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.sbtn_login:
                login();
                break;
            case R.id.btn_reset_password:
                // Both navigation cases finish this activity, so going back from the opened screen
                // does not return here.
                Intent intent = new Intent(SignInActivity.this, ResetPasswordActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_create_account:
                startActivity(new Intent(SignInActivity.this, CreateAccountActivity.class));
                finish();
                break;
            case R.id.btn_google_sign_in:
                // The sign-in intent is requested only from a connected client, and 2454 is the
                // request code attached to its result.
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                    startActivityForResult(signInIntent, 2454);
                } else {
                    showGoogleSigninError();
                }
                break;
        }
    }

    private void login() {
        getPresenter().makeSignInApiCall(mUsername.getText().toString(), mPassword.getText().toString());
    }

    @Override
    protected String getScreenName() {
        return GA_SCREEN_NAME;
    }

    @Override
    public void showSigningIn(boolean signingIn) {
        // Disabling the button also blocks the keyboard action above, which checks isEnabled.
        mLoginButton.setEnabled(!signingIn);
        mLoginButton.setText(signingIn ? getString(R.string.signing_in) : getString(R.string.cap_sign_in));

        hideKeyboard();

        if (signingIn) {
            mLoginButton.setSpinnerVisible();
        } else {
            // The presenter calls this with false from both its success and error handlers, so the
            // Facebook session is cleared after every result.
            mLoginButton.setSpinnerInvisible();

            // be sure to log out of Facebook
            LoginManager.getInstance().logOut();
        }
    }

    @Override
    public void setSubmitEnabled(Boolean show) {
        // show is unboxed here, so passing null throws a NullPointerException.
        mLoginButton.setEnabled(show);
    }

    @Override
    public void hideFacebookButton() {
        mFacebookLogin.setVisibility(View.GONE);
        mOrFacebook.setVisibility(View.GONE);
    }

    @Override
    public void hideGoogleButton() {
        // Hides the whole container rather than only the button.
        mGoogleSignInContainer.setVisibility(View.GONE);
    }

    @Override
    public void useEmailSet(Set<String> emails) {
    }

}
