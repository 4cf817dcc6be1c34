/*
 * Validates an email address and starts at most one reset request at a time through LoginManager,
 * reporting progress, errors and confirmation to the view. A single subscriber is built in the
 * constructor and passed to every request. mResettingPassword blocks new requests until the
 * current one completes or fails.
 */
package com.brareno.android.app.account.resetpassword;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.brareno.android.api.loginmanager.LoginManager;
import com.brareno.android.api.realm.models.v2.EmptyResponse;
import com.brareno.android.api.rx.ApiSubscriber;
import com.brareno.android.app.R;
import com.brareno.android.app.utils.PatternUtils;

public class ResetPasswordPresenter implements ResetPasswordContract.Presenter {
    private final ResetPasswordContract.View mView;
    private ApiSubscriber<EmptyResponse> mResetPasswordSubscriber;
    private boolean mResettingPassword = false;

    public ResetPasswordPresenter(ResetPasswordContract.View view) {
        mView = view;
        setupSubscribers();
    }

    private void setupSubscribers() {
        mResetPasswordSubscriber = new ApiSubscriber<EmptyResponse>() {
            @Override
            public void onError(Throwable e) {
                mView.showResettingPassword(false);
                int error = R.string.error_reset_password;
                if (e != null && e instanceof VolleyError) {
                    VolleyError v = (VolleyError) e;
                    // An HTTP 422 response maps to the email-not-found message; any other failure,
                    // including one with no network response, shows the generic reset error.
                    if (v.networkResponse != null && v.networkResponse.statusCode == 422) {
                        error = R.string.error_email_not_found;
                    }
                }
                mView.showError(error);
                mResettingPassword = false;
            }

            @Override
            public void onCompleted() {
                mView.showResettingPassword(false);
                mView.showConfirm(R.string.email_sent);
                mResettingPassword = false;
                // After the confirmation is shown, the view is asked to finish after a delay of
                // 2500.
                mView.finishAfterDelay(2500);
            }
        };
    }

    @Override
    public void validateAndResetPassword(String emailString) {
        // validate runs first, so an invalid address shows the error even while a request is in
        // flight.
        if (validate(emailString) && !mResettingPassword) {
            mResettingPassword = true;
            mView.showResettingPassword(true);
            LoginManager.getInstance().performResetPassword(emailString, mResetPasswordSubscriber);
        }
    }

    @Override
    public boolean validate(String email) {
        // A null or empty string fails before the pattern check, so the matcher never receives
        // null.
        boolean valid = !TextUtils.isEmpty(email) && PatternUtils.EMAIL_ADDRESS.matcher(email).matches();
        mView.showEmailError(valid);
        return valid;
    }

}
