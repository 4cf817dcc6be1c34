/*
 * Turns welcome-screen button clicks into navigation, using the view it is given as the Activity
 * that starts the new screens. Skip also ends the welcome screen, while sign-in and create-account
 * leave it open.
 */
package com.brareno.android.app.onboarding.welcome;

import android.app.Activity;
import android.content.Intent;

import com.brareno.android.app.BrareNoApplication;
import com.brareno.android.app.account.createaccount.CreateAccountActivity;
import com.brareno.android.app.account.signin.SignInActivity;
import com.brareno.android.app.mainnav.MainActivity;
import com.brareno.android.utils.BusProvider;
import com.brareno.android.utils.busevents.ButtonPress;

/**
 * Presenter for {@link WelcomeActivity}
 */
class WelcomePresenter implements WelcomeContract.Presenter {

    private final Activity mActivity;

    WelcomePresenter(WelcomeContract.View view) {
        // The view must be an Activity; any other implementation fails this cast with a
        // ClassCastException.
        mActivity = (Activity) view;
    }

    private static final String GA_SKIP_BUTTON = "Skip Welcome Screen";

    @Override
    public void skipClicked() {
        // Marks the welcome screen as dismissed and posts a button-press event before opening the
        // main screen. It then finishes the welcome activity, whose finish also clears its
        // presenter.
        BrareNoApplication.sConfigManager.setOnboardingDismissed("WelcomeScreen", true);
        BusProvider.getInstance().post(new ButtonPress(GA_SKIP_BUTTON));
        Intent intent = new Intent(mActivity, MainActivity.class);
        mActivity.startActivity(intent);
        mActivity.finish();
    }

    @Override
    public void signInClicked() {
        Intent intent = new Intent(mActivity, SignInActivity.class);
        // Sign-in and account creation set the same two extras to true. The welcome activity is
        // not finished here, so it stays below the new screen.
        intent.putExtra("NOBACK", true);
        intent.putExtra("LAUNCH_MAIN", true);
        mActivity.startActivity(intent);

    }

    @Override
    public void createAccountClicked() {
        Intent intent = new Intent(mActivity, CreateAccountActivity.class);
        intent.putExtra("NOBACK", true);
        intent.putExtra("LAUNCH_MAIN", true);
        mActivity.startActivity(intent);

    }
}
