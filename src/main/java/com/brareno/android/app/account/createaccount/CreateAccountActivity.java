/*
 * Runs the create-account form. It binds the form views and feeds the live text of five fields
 * into the presenter's validateInput on every change. Each field is checked again, with errors
 * shown, when it loses focus, and the whole form plus the age checkbox is sent on submit. The
 * presenter is assigned before super.onCreate, so it is already set while the base class's
 * onCreate runs. The presenter reports back through the View methods: button state, per-field
 * errors, button visibility, email suggestions and the visibility of the email-confirm field.
 */
package com.brareno.android.app.account.createaccount;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.brareno.android.app.R;
import com.brareno.android.app.account.BaseSignInCreateAccountActivity;
import com.brareno.android.app.account.signin.SignInActivity;
import com.brareno.android.views.submitbutton.SubmitButton;

import java.util.ArrayList;
import java.util.Set;

import rx.Observable;
import rx.functions.Func5;

/**
 * Screen for creating accounts
 */
public class CreateAccountActivity
        extends BaseSignInCreateAccountActivity
        implements View.OnClickListener, View.OnFocusChangeListener, CreateAccountContract.View {

    /**
     * Returned by getScreenName as this screen's analytics name.
     */
    private static final String GA_SCREEN_NAME = "Create Account Page";

    @BindView(R.id.ll_create_account)
    LinearLayout mLayout;

    @BindView(R.id.btn_sign_in)
    Button mSignInButton;

    @BindView(R.id.sbtn_create_account)
    SubmitButton mCreateAccountButton;

    @BindView(R.id.tiet_name)
    TextInputEditText mNameEditText;

    @BindView(R.id.actv_email)
    AutoCompleteTextView mEmailEditText;

    @BindView(R.id.tiet_username)
    TextInputEditText mUsernameEditText;

    @BindView(R.id.tiet_password)
    TextInputEditText mPasswordEditText;

    @BindView(R.id.cb_above_thirteen)
    CheckBox mAboveThirteen;

    @BindView(R.id.til_name)
    TextInputLayout mNameLayout;

    @BindView(R.id.til_email)
    TextInputLayout mEmailLayout;

    @BindView(R.id.tiet_email_confirm)
    TextInputEditText mEmailConfirmEditText;

    @BindView(R.id.ll_email_confirm)
    LinearLayout mEmailConfirmContainer;

    @BindView(R.id.til_email_confirm)
    TextInputLayout mEmailConfirmLayout;

    @BindView(R.id.til_username)
    TextInputLayout mUsernameLayout;

    @BindView(R.id.til_password)
    TextInputLayout mPasswordLayout;

    @BindView(R.id.btn_facebook_login)
    LoginButton mFacebookLogin;

    @BindView(R.id.btn_google_sign_in)
    Button mGoogleLogin;

    @BindView(R.id.fl_google_sign_in)
    FrameLayout mGoogleLoginContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPresenter = new CreateAccountPresenter(this, this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account);
        setupViews();
    }

    @Override
    protected String getScreenName() {
        return GA_SCREEN_NAME;
    }

    private void setupViews() {
        // The inner-page setup is skipped when mNoBackNav is set.
        if(!mNoBackNav){
            setInnerPage();
        }
        // Must run after setContentView and before any bound field is used; every line below
        // depends on the fields it fills.
        ButterKnife.bind(this);
        hideKeyboard();
        mSignInButton.setOnClickListener(this);
        mCreateAccountButton.setOnClickListener(this);
        mGoogleLogin.setOnClickListener(this);

        setupEmailAutoComplete();

        //Ensure that when editing the password value, and when password is not plain text
        // the input is offered in the default typeface.
        mPasswordEditText.setTypeface(Typeface.DEFAULT);
        // Applies the base class's shared password transformation, which decides whether the
        // password is masked.
        mPasswordEditText.setTransformationMethod(mPasswordTransformationMethod);

        // combineLatest emits only after all five sources have emitted. RxTextView.textChanges
        // emits the current text on subscribe, so validation runs once straight away with the
        // initial values and then on every keystroke in any field. Note that emailConfirm is last,
        // matching validateInput's parameter order.
        Observable.combineLatest(RxTextView.textChanges(mNameEditText), RxTextView.textChanges(mEmailEditText),
                RxTextView.textChanges(mUsernameEditText), RxTextView.textChanges(mPasswordEditText), RxTextView.textChanges(mEmailConfirmEditText), new Func5<CharSequence, CharSequence, CharSequence, CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence name, CharSequence email, CharSequence username, CharSequence password, CharSequence emailConfirm) {
                return getPresenter().validateInput(name.toString(), email.toString(), username.toString(), password.toString(), emailConfirm.toString());
            }
        })
                .compose(this.<Boolean>bindToLifecycle())
                .subscribe();

        mNameEditText.setOnFocusChangeListener(this);
        mEmailEditText.setOnFocusChangeListener(this);
        mEmailConfirmEditText.setOnFocusChangeListener(this);
        mUsernameEditText.setOnFocusChangeListener(this);
        mPasswordEditText.setOnFocusChangeListener(this);
        // The checkbox is registered only so that focusing it hides the keyboard; it has no
        // validation case below.
        mAboveThirteen.setOnFocusChangeListener(this);
    }

    private void setupEmailAutoComplete(){
        // A null set leaves the field without suggestions; useEmailSet can attach them later.
        Set<String> emailSet = mPresenter.getEmailSuggestions();
        //If there are email suggestions, set the adapter.
        if(emailSet != null){
            mEmailEditText.setAdapter(
                    new ArrayAdapter<>
                            (this, android.R.layout.simple_dropdown_item_1line, new ArrayList<>(emailSet)));
        }
    }

    private CreateAccountContract.Presenter getPresenter(){
        // Throws ClassCastException if mPresenter does not implement
        // CreateAccountContract.Presenter.
        return (CreateAccountContract.Presenter) mPresenter;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.sbtn_create_account:
                // Sends the raw text of every field plus the checkbox state; the button's busy
                // state during the call arrives through showCreatingAccount.
                getPresenter().makeCreateAccountApiCall(mNameEditText.getText().toString(), mEmailEditText.getText().toString(), mUsernameEditText.getText().toString(), mPasswordEditText.getText().toString(), mEmailConfirmEditText.getText().toString(), mAboveThirteen.isChecked());
                break;
            case R.id.btn_sign_in:
                startActivity(new Intent(this, SignInActivity.class));
                // The activity finishes so it is not left underneath the sign-in screen.
                finish();
                break;
            case R.id.btn_google_sign_in:
                // A null or disconnected client shows an error instead of starting the sign-in
                // intent, which needs a connected client.
                if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
                    showGoogleSigninError();
                } else {
                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                    // Request code for the Google sign-in result
                    startActivityForResult(signInIntent, 2454);
                }
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        // Checked before the hasFocus test, so the keyboard hides whether the checkbox gains or
        // loses focus.
        if (id == R.id.cb_above_thirteen) {
            hideKeyboard();
        }

        // Errors are shown only when leaving a field, not while typing; the live check in
        // setupViews does not force errors to show.
        if (!hasFocus) {
            switch (id) {
                case R.id.tiet_name:
                    getPresenter().isNameValid(mNameEditText.getText(), true);
                    break;
                case R.id.actv_email:
                    getPresenter().isEmailValid(mEmailEditText.getText().toString(), true);
                    break;
                case R.id.tiet_email_confirm:
                    // The confirmation is checked against the email field's text at the moment of
                    // blur.
                    getPresenter().isEmailConfirmValid(mEmailEditText.getText().toString(), mEmailConfirmEditText.getText().toString(), true);
                    break;
                case R.id.tiet_username:
                    getPresenter().isUsernameValid(mUsernameEditText.getText(), true);
                    break;
                case R.id.tiet_password:
                    getPresenter().isPasswordValid(mPasswordEditText.getText(), true);
                    hideKeyboard(mPasswordEditText);
                    break;
            }
        }
    }

    @Override
    public void showCreatingAccount(boolean creating) {
        // Disabling the button while the spinner shows blocks repeat submits during the call; both
        // are undone when creating is false.
        if (creating) {
            mCreateAccountButton.setEnabled(false);
            mCreateAccountButton.setSpinnerVisible();
        } else {
            mCreateAccountButton.setEnabled(true);
            mCreateAccountButton.setSpinnerInvisible();
        }
    }


    @Override
    public void showNameError(boolean visible) {
        showValidationError(mNameLayout, R.string.error_name_invalid, visible);
    }

    @Override
    public void showUsernameError(boolean visible) {
        showValidationError(mUsernameLayout, R.string.error_username_invalid, visible);
    }

    @Override
    public void showEmailError(boolean visible) {
        showValidationError(mEmailLayout, R.string.error_email_invalid, visible);
    }

    @Override
    public void showEmailConfirmError(boolean visible) {
        showValidationError(mEmailConfirmLayout, R.string.error_email_confirm_invalid, visible);
    }

    @Override
    public void showPasswordError(boolean visible) {
        showValidationError(mPasswordLayout, R.string.error_password_invalid, visible);
    }

    @Override
    public void setSubmitEnabled(Boolean show) {
        // A null Boolean would throw on unboxing into setEnabled(boolean).
        mCreateAccountButton.setEnabled(show);
    }

    @Override
    public void hideFacebookButton() {
        mFacebookLogin.setVisibility(View.GONE);
    }

    @Override
    public void hideGoogleButton() {
        mGoogleLoginContainer.setVisibility(View.GONE);
    }

    @Override
    public void setEmailConfirmVisibility(boolean visible) {
        // GONE also frees the layout space; INVISIBLE would keep it.
        int visibility = visible ? View.VISIBLE : View.GONE;
        mEmailConfirmContainer.setVisibility(visibility);
    }

    private void showValidationError(TextInputLayout layout, int error, boolean visible) {
        // Setting error text also turns error display on.
        if (visible) {
            layout.setError(getString(error));
        } else {
            // Clearing only when enabled skips needless work; disabling removes the space reserved
            // for the error line.
            if (layout.isErrorEnabled()) {
                layout.setError(null);
                layout.setErrorEnabled(false);
            }
        }
    }

    /*
    Callback method to use the emails set for the AutoCompleteTextView
     */
    @Override
    public void useEmailSet(Set<String> emails){
        //If there are emails, set the adapter.
        if(emails != null && mEmailEditText != null){
            // The field is null before binding or after unbinding, so a late callback from the
            // presenter is ignored.
            mEmailEditText.setAdapter(
                    new ArrayAdapter<>
                            (this, android.R.layout.simple_dropdown_item_1line, new ArrayList<>(emails)));
        }
    }
}
