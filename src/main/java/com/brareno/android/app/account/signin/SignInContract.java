/*
 * Pairs the sign-in screen's view callbacks with two presenter entry points: one takes the
 * username and password change streams, and the other starts a sign-in with the entered values.
 */
package com.brareno.android.app.account.signin;

import com.brareno.android.app.account.BaseSignInCreateAccountContract;

import rx.Observable;

public interface SignInContract {

    interface View extends BaseSignInCreateAccountContract.View {
        void showSigningIn(boolean signingIn);
        void setSubmitEnabled(Boolean show);
        void hideFacebookButton();
        void hideGoogleButton();
    }

    interface Presenter {
        void combineInputChangeEvents(Observable<CharSequence> usernameChangeObservable,
                                      Observable<CharSequence> passwordChangeObservable);
        void makeSignInApiCall(String username, String password);
    }
}
