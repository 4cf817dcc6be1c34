package com.brareno.android.app.account;

import android.content.Intent;

import com.brareno.android.app.base.BaseViewContract;

import java.util.Set;

/**
 * What the sign in and create account screens have in common: the Facebook and Google sign in,
 * the e-mail suggestions from the device's accounts and going on to the main screen.
 */
public interface BaseSignInCreateAccountContract {

    interface View extends BaseViewContract {

        void requestGetAccountPermission();

        void useEmailSet(Set<String> emails);

        void showFacebookError();

        void showFacebookVerifyError();

        void showGoogleSigninError();
    }

    interface Presenter {

        void onStart();

        void onStop();

        void facebookProviderResult(int requestCode, int resultCode, Intent data);

        void googleProviderResult(int requestCode, int resultCode, Intent data);

        void launchMainAfterSignIn();

        void skipClicked();

        Set<String> getEmailSuggestions();
    }
}
