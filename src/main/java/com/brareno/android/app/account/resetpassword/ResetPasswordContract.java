/*
 * Declares the calls between the reset-password screen and its presenter. showEmailError receives
 * true when the address is valid, and validate returns the same result it shows.
 */
package com.brareno.android.app.account.resetpassword;

import com.brareno.android.app.base.BaseViewContract;

public interface ResetPasswordContract {
    interface View extends BaseViewContract {
        void showResettingPassword(boolean resetting);

        void showEmailError(boolean valid);
    }

    interface Presenter {
        boolean validate(String emailString);

        void validateAndResetPassword(String emailString);
    }
}
