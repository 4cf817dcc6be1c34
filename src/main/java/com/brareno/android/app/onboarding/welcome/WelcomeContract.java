/*
 * Declares the two sides of the welcome screen: a view that can finish, and a presenter for its
 * three button actions.
 */
package com.brareno.android.app.onboarding.welcome;

/**
 * Contract for the welcome screen
 */

public interface WelcomeContract {
    interface View {
        void finish();
    }
    interface Presenter {
        void skipClicked();
        void signInClicked();
        void createAccountClicked();
    }
}
