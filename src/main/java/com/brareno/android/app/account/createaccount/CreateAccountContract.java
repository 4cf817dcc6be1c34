/*
 * Defines the two sides of the create-account screen. The presenter validates the form and makes
 * the account call. The view shows the outcome through busy state, field errors, the submit button
 * and optional UI. Each is*Valid method returns a boolean and takes a showError flag; the activity
 * passes true when a field loses focus.
 */
package com.brareno.android.app.account.createaccount;

import com.brareno.android.app.account.BaseSignInCreateAccountContract;

public interface CreateAccountContract {

    interface View extends BaseSignInCreateAccountContract.View {

        void showCreatingAccount(boolean creating);

        void showNameError(boolean visible);

        void showUsernameError(boolean visible);

        void showEmailError(boolean visible);

        void showEmailConfirmError(boolean visible);

        void showPasswordError(boolean visible);

        /**
         * Boxed type: implementers must not receive null, because it fails on unboxing into
         * setEnabled.
         */
        void setSubmitEnabled(Boolean show);

        /**
         * Marked unused; the activity implements it but nothing shown here calls it.
         */
        @SuppressWarnings("unused")
        void hideFacebookButton();

        @SuppressWarnings("unused")
        void hideGoogleButton();

        void setEmailConfirmVisibility(boolean visible);
    }

    interface Presenter {

        /**
         * emailConfirm comes last, after password, and callers must keep this order.
         */
        boolean validateInput(String name, String email, String username, String password, String emailConfirm);

        boolean isNameValid(CharSequence name, boolean showError);

        boolean isUsernameValid(CharSequence username, boolean showError);

        boolean isEmailValid(CharSequence email, boolean showError);

        boolean isEmailConfirmValid(CharSequence email, CharSequence emailConfirm, boolean showError);

        boolean isPasswordValid(CharSequence password, boolean showError);

        /**
         * aboveThirteen carries the age checkbox state alongside the five text fields.
         */
        void makeCreateAccountApiCall(String name, String email, String username, String password, String emailConfirm, boolean aboveThirteen);

    }
}
