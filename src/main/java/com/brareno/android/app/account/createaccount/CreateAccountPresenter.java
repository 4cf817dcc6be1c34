/*
 * Drives the create-account form: it validates each field while the user types or when the form is
 * submitted, shows or clears the error for each field on the view, and sends the account request
 * through RxApi. onStart registers the presenter on the API event bus and onStop unregisters it,
 * so authentication-state and response-error events arrive only in between. After a successful
 * creation or an authenticated event, the presenter launches the main screen if
 * launchMainAfterSignIn was called first; otherwise it closes this screen. Each mShownErrorFor
 * flag records that its field has already had an error shown, which makes later validateInput
 * passes report that field's errors too.
 */
package com.brareno.android.app.account.createaccount;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.login.LoginManager;
import com.brareno.android.api.bus.AuthenticationStateChanged;
import com.brareno.android.api.bus.ResponseError;
import com.brareno.android.api.eventbus.bus.ApiBusProvider;
import com.brareno.android.api.models.v2.ErrorMessage;
import com.brareno.android.api.models.v2.ProviderLogin;
import com.brareno.android.api.realm.models.v2.ResultModel;
import com.brareno.android.api.realm.models.v2.UserProfile;
import com.brareno.android.api.rx.ApiErrorException;
import com.brareno.android.api.rx.ApiSubscriber;
import com.brareno.android.api.rx.RxApi;
import com.brareno.android.api.rx.config.v2.CreateAccountEndPoint;
import com.brareno.android.app.R;
import com.brareno.android.app.BrareNoApplication;
import com.brareno.android.app.account.BaseSignInCreateAccountPresenter;
import com.brareno.android.app.utils.PatternUtils;
import com.squareup.otto.Subscribe;

/**
 * The presenter for the create account screen.
 */
public class CreateAccountPresenter extends BaseSignInCreateAccountPresenter
        implements CreateAccountContract.Presenter {
    private static final String TAG = CreateAccountPresenter.class.getSimpleName();

    /**
     * The length is counted on the whole name, spaces included, so "Al Bo" (5 characters) passes
     * this check.
     */
    private static final int MIN_CHARACTERS_NAME = 5;
    /**
     * Set only by launchMainAfterSignIn. It is read after a successful creation and on an
     * authenticated event to choose between launching the main screen and finishing.
     */
    private boolean mLaunchMain;
    /**
     * This class sets these flags to true, either when an edit fails validation or on submit, and
     * never resets them to false.
     */
    private boolean mShownErrorForName;
    private boolean mShownErrorForEmail;
    private boolean mShownErrorForEmailConfirm;
    private boolean mShownErrorForUsername;
    private boolean mShownErrorForPassword;

    private CreateAccountContract.View mView;

    public CreateAccountPresenter(CreateAccountContract.View view, Context context) {
        super(view, context);
        mView = view;
    }

    @Override
    public void onStart() {
        ApiBusProvider.getInstance().register(this);
        // White-label configurations hide both social sign-in buttons.
        if (BrareNoApplication.sConfigManager.isWhiteLabel()) {
            mView.hideFacebookButton();
            mView.hideGoogleButton();
        }
    }

    @Override
    public void onStop() {
        // Unregistering here means bus events posted after the screen stops are not delivered to
        // this presenter.
        mView.hideKeyboard();
        ApiBusProvider.getInstance().unregister(this);

    }

    @Override
    public void launchMainAfterSignIn() {
        mLaunchMain = true;
    }

    @Override
    public void skipClicked() {
        launchMainActivity();
    }

    /*
     * Used by on-the-fly validation and regular form validation
     */
    @Override
    public boolean isEmailValid(CharSequence email, boolean editing) {
        // Empty or null input fails before the regex runs. A valid address also decides whether
        // the confirm field is shown: if the address is already in the inherited mValidEmailSet,
        // the confirm field is hidden; otherwise it is shown.
        boolean isValid = !TextUtils.isEmpty(email) &&
                PatternUtils.EMAIL_ADDRESS.matcher(email).matches();

        // Errors are only raised here, never cleared. validateInput hides the error once the field
        // is valid.
        if (editing && !isValid) {
            mShownErrorForEmail = true;
            mView.showEmailError(true);
        }

        // if valid then check if we already saw this email, if so -> hide email confirm
        if (isValid) {
            boolean showEmailConfirm = true;
            if (mValidEmailSet != null && mValidEmailSet.contains(email)) {
                // already entered this email
                showEmailConfirm = false;
            }
            // control display of email confirm
            mView.setEmailConfirmVisibility(showEmailConfirm);
        }

        return isValid;
    }

    /*
     * Used by on-the-fly validation and regular form validation
     */
    @Override
    public boolean isEmailConfirmValid(CharSequence email, CharSequence emailConfirm, boolean editing) {
        // The two values are compared with equals, so for String input the match must be exact and
        // case-sensitive. An empty email fails even when both fields are empty.
        boolean isValid = !TextUtils.isEmpty(email) &&
                email.equals(emailConfirm);

        if (editing && !isValid) {
            mShownErrorForEmailConfirm = true;
            mView.showEmailConfirmError(true);
        }

        return isValid;
    }

    /*
     * Used by on-the-fly validation and regular form validation
     */
    @Override
    public boolean isNameValid(CharSequence name, boolean editing) {
        // A name needs at least five characters and at least two space-separated parts. "Ann Lee"
        // passes; "Annabel" (one part) and "Al B" (four characters) fail. Because split drops
        // trailing empty strings, "Annabel " still counts as one part.
        boolean isValid = !TextUtils.isEmpty(name) && name.length() >= MIN_CHARACTERS_NAME &&
                name.toString().split(" ").length > 1;

        if (editing && !isValid) {
            mShownErrorForName = true;
            mView.showNameError(true);
        }

        return isValid;
    }

    /*
     * Used by on-the-fly validation and regular form validation
     */
    @Override
    public boolean isUsernameValid(CharSequence username, boolean editing) {
        // The username must match PatternUtils.USERNAME_FORMAT in full, not just contain a match.
        boolean isValid = !TextUtils.isEmpty(username) &&
                PatternUtils.USERNAME_FORMAT.matcher(username).matches();

        if (editing && !isValid) {
            mShownErrorForUsername = true;
            mView.showUsernameError(true);
        }

        return isValid;
    }

    /*
     * Used by on-the-fly validation and regular form validation
     */
    @Override
    public boolean isPasswordValid(CharSequence password, boolean editing) {
        // The password must match PatternUtils.PASSWORD_FORMAT in full.
        boolean isValid = !TextUtils.isEmpty(password) &&
                PatternUtils.PASSWORD_FORMAT.matcher(password).matches();

        if (editing && !isValid) {
            mShownErrorForPassword = true;
            mView.showPasswordError(true);
        }

        return isValid;
    }

    @Override
    public void makeCreateAccountApiCall(String name, String email, String username,
                                         String password, String emailConfirm, boolean thirteenOrAbove) {
        mView.hideKeyboard();
        // Setting every flag before validation makes a submit show errors on all invalid fields,
        // including ones the user never edited.
        setShownErrors();

        // Invalid input stops here with one generic message, and no request is made.
        boolean isValid = validateInput(name, email, username, password, emailConfirm);
        if (!isValid) {
            mView.showError(R.string.error_missing_required_fields);
            return;
        }

        // The age check runs only after every field has passed validation.
        if(!thirteenOrAbove) {
            mView.showError(R.string.error_must_be_above_thirteen);
            return;
        }

        mView.showCreatingAccount(true);
        // Validation guarantees at least one space, so the limit-2 split always gives two parts.
        // For example, "Ann Lee Smith" becomes first name "Ann" and last name "Lee Smith".
        String[] fullName = name.split(" ", 2);
        // The same password is sent as both the password and its confirmation. emailConfirm is
        // used only for local validation and is not sent.
        CreateAccountEndPoint createAccountEndPoint = new CreateAccountEndPoint.CreateAccountEndPointConfigBuilder()
                .setFirstName(fullName[0])
                .setLastName(fullName[1])
                .setEmail(email)
                .setUserName(username)
                .setPassword(password)
                .setPasswordConf(password)
                .setAgeConf(thirteenOrAbove)
                .build();

        // Success is handled in onCompleted rather than onNext, so the response body is not read
        // here.
        RxApi.createResultObservable(createAccountEndPoint)
                .subscribe(new ApiSubscriber<ResultModel<UserProfile>>() {
                    @Override
                    public void onCompleted() {
                        Log.v(TAG, "succeeded account creation");

                        mView.showCreatingAccount(false);
                        // Disabling submit after success keeps the form from being sent a second
                        // time.
                        mView.setSubmitEnabled(false);
                        mView.showConfirm(R.string.account_creation_success);

                        // Launch main activity if requested, otherwise close this screen after a delay.
                        if (mLaunchMain) {
                            // The Handler is created on the thread that runs onCompleted. It waits
                            // 1.5 s before launching the main screen; the other branch lets the
                            // view finish after 2.5 s.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    launchMainActivity();
                                }
                            }, 1500);
                        } else {
                            mView.finishAfterDelay(2500);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.v(TAG, "received onError()", e);
                        mView.showCreatingAccount(false);
                        // The resource message is the fallback. It is replaced only when e is an
                        // ApiErrorException that carries an error-message object; any exception
                        // while reading that (wrong type, nulls) is swallowed, and the fallback
                        // stays.
                        String message = mView.getStringFromResource(R.string.error_create_account);
                        try {
                            ErrorMessage errorMessageClass = ((ApiErrorException) e).getResponseError()
                                    .getErrorMessageClass();
                            message = errorMessageClass.getErrorMessage();
                        } catch (Exception e2) {
                        }
                        mView.showError(message);
                    }
                });

    }

    private void setShownErrors() {
        mShownErrorForEmail = true;
        mShownErrorForEmailConfirm = true;
        mShownErrorForName =  true;
        mShownErrorForUsername = true;
        mShownErrorForPassword = true;
    }

    @Override
    public boolean validateInput(String name, String email, String username,
                                 String password, String emailConfirm) {
        // All five checks always run, with no short-circuit, so every field's error state is
        // refreshed in one pass. An invalid field shows its error only if its flag is set, and a
        // valid field has its error hidden.
        boolean nameIsValid = isNameValid(name, mShownErrorForName);
        if (nameIsValid) {
            mView.showNameError(false);
        }

        boolean emailIsValid = isEmailValid(email, mShownErrorForEmail);
        if (emailIsValid) {
            mView.showEmailError(false);
        }

        boolean emailConfirmIsValid = isEmailConfirmValid(email, emailConfirm, mShownErrorForEmailConfirm);
        if (emailConfirmIsValid) {
            mView.showEmailConfirmError(false);
        }

        boolean usernameIsValid = isUsernameValid(username, mShownErrorForUsername);
        if (usernameIsValid) {
            mView.showUsernameError(false);
        }

        boolean passwordIsValid = isPasswordValid(password, mShownErrorForPassword);
        if (passwordIsValid) {
            mView.showPasswordError(false);
        }

        return (nameIsValid && emailIsValid && emailConfirmIsValid && usernameIsValid && passwordIsValid);
    }

    @Subscribe
    public void receiveAuthenticationStateChange(AuthenticationStateChanged authenticationStateChanged) {
        // This is the Facebook SDK's LoginManager, logged out on every authentication event.
        // mLoginManager below is the app's own manager, inherited from the base presenter.
        LoginManager.getInstance().logOut();
        // Only an authenticated state refreshes the profile store, runs the application's
        // post-sign-in step and leaves the screen. An unauthenticated event does nothing more
        // here.
        if (authenticationStateChanged.getAuthenticated()) {
            // Get user profile right after login
            mLoginManager.getUserProfilesStoreRx();
            BrareNoApplication.afterSignIn();

            // Launch main activity if requested, otherwise just close this screen.
            if (mLaunchMain) {
                launchMainActivity();
            } else {
                mView.finish();
            }
        }
    }

    @Subscribe
    public void receiveResponseError(ResponseError responseError) {
        // Every response error logs out of Facebook and hides progress. Only non-network errors
        // whose expected response is a ProviderLogin are passed to errorProviderSignIn.
        LoginManager.getInstance().logOut();
        mView.hideProgressView();
        if (!responseError.isNetworkError()) {
            if(responseError.getExpectedResponseClass() == ProviderLogin.class){
                errorProviderSignIn(responseError);
            }
        }
    }
}
