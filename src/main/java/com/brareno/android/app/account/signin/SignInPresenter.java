/*
 * Validates the sign-in form and drives the login request and its outcome.
 * combineInputChangeEvents keeps mValid current from both text streams. makeSignInApiCall refuses
 * the attempt unless mValid is true, then records the button press and calls the login manager.
 * Results arrive as bus events, which are handled only between onStart, which registers with
 * ApiBusProvider, and onStop, which unregisters and drops the input subscription. On success it
 * returns RESULT_OK and launches the main screen or finishes; on error it shows a message chosen
 * by the expected response type.
 */
package com.brareno.android.app.account.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brareno.android.api.bus.AuthenticationStateChanged;
import com.brareno.android.api.bus.ResponseError;
import com.brareno.android.api.eventbus.bus.ApiBusProvider;
import com.brareno.android.api.models.v2.Login;
import com.brareno.android.api.models.v2.ProviderLogin;
import com.brareno.android.app.R;
import com.brareno.android.app.BrareNoApplication;
import com.brareno.android.app.account.BaseSignInCreateAccountPresenter;
import com.brareno.android.utils.BusProvider;
import com.brareno.android.utils.busevents.ButtonPress;
import com.squareup.otto.Subscribe;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func2;

public class SignInPresenter extends BaseSignInCreateAccountPresenter implements SignInContract.Presenter {

    public static final int MIN_CHARACTERS = 0;
    private static final String GA_LOGIN_BUTTON = "Login";
    private SignInContract.View mView;
    private Subscription mInputChangeSubscription;
    /**
     * Stays false until the combined stream first emits, so a sign-in before that is refused.
     */
    private boolean mValid;

    public SignInPresenter(SignInContract.View view, Context context) {
        super(view, context);
        mView = view;
    }

    @Override
    public void combineInputChangeEvents(Observable<CharSequence> mUsernameChangeObservable,
                                         Observable<CharSequence> mPasswordChangeObservable) {
        // combineLatest waits for one value from each stream, then recomputes on every change to
        // either. With MIN_CHARACTERS at 0, both fields must be non-empty, e.g. "ab" and "" gives
        // false. mContext must be an RxAppCompatActivity or the cast throws, and bindToLifecycle
        // ends the stream at the matching lifecycle event.
        mInputChangeSubscription = Observable.combineLatest(mUsernameChangeObservable, mPasswordChangeObservable,
                new Func2<CharSequence, CharSequence, Boolean>() {
                    @Override
                    public Boolean call(CharSequence username, CharSequence password) {
                        mValid = username.length() > MIN_CHARACTERS && password.length() > MIN_CHARACTERS;
                        return mValid;
                    }
                })
                .compose(((RxAppCompatActivity) mContext).<Boolean>bindToLifecycle())
                .subscribe();
    }

    @Override
    public void makeSignInApiCall(String username, String password) {
        mView.hideKeyboard();
        if (!mValid) {
            mView.showError(R.string.error_missing_required_fields);
            return;
        }
        BusProvider.getInstance().post(new ButtonPress(GA_LOGIN_BUTTON));
        mView.showSigningIn(true);
        mLoginManager.performLogin(username, password);
    }

    @Override
    public void onStart() {
        ApiBusProvider.getInstance().register(this);
        if(BrareNoApplication.sConfigManager.isWhiteLabel()) {
            mView.hideFacebookButton();
            mView.hideGoogleButton();
        }
    }

    @Override
    public void onStop() {
        mView.hideKeyboard();

        ApiBusProvider.getInstance().unregister(this);
        // This is null if combineInputChangeEvents was never called.
        if (mInputChangeSubscription != null) {
            mInputChangeSubscription.unsubscribe();
        }
    }

    @Subscribe
    public void receiveAuthenticationStateChange(AuthenticationStateChanged authenticationStateChanged) {
        // Runs on any state change, so the spinner stops even when authentication failed.
        mView.showSigningIn(false);

        if (authenticationStateChanged.getAuthenticated()) {
            mLoginManager.getUserProfilesStoreRx();
            Intent returnIntent = new Intent();
            // Callers of this activity receive RESULT_OK with a "result" extra of "{}".
            returnIntent.putExtra("result", "{}");
            mView.setResult(Activity.RESULT_OK, returnIntent);

            BrareNoApplication.afterSignIn();

            if (mLaunchMain) {
                launchMainActivity();
            } else {
                mView.finish();
            }
        }

    }

    @Subscribe
    public void receiveResponseError(ResponseError responseError) {
        mView.showSigningIn(false);

        // Compares exact classes, so a subclass of Login or ProviderLogin falls through to the
        // generic message.
        if (responseError.getExpectedResponseClass() == Login.class) {
            mView.showError(R.string.error_login);
        } else if (responseError.getExpectedResponseClass() == ProviderLogin.class) {
            errorProviderSignIn(responseError);
        } else {
            mView.showError(R.string.error_signing_in);
        }
    }
}
