/*
 * Screen where the user enters an email address to request a password reset. onCreate builds the
 * presenter, inflates the layout, binds the views and wires three Rx streams, each composed with
 * bindToLifecycle: text changes, keyboard actions and button clicks. Keyboard submit and button
 * clicks both go through the presenter's validateAndResetPassword, which calls back
 * showResettingPassword and showEmailError. Live validation while typing starts only after an
 * invalid-email error has been shown once.
 */
package com.brareno.android.app.account.resetpassword;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent;
import com.jakewharton.rxbinding.widget.TextViewEditorActionEvent;
import com.brareno.android.app.R;
import com.brareno.android.app.base.BaseActivity;
import com.brareno.android.views.submitbutton.SubmitButton;

import rx.functions.Action1;

public class ResetPasswordActivity extends BaseActivity implements ResetPasswordContract.View {
    private static final String GA_SCREEN_NAME = "Reset Password Page";

    @BindView(R.id.sbtn_reset_password) SubmitButton mResetPassword;
    @BindView(R.id.til_email) TextInputLayout mEmailLayout;
    @BindView(R.id.et_email) EditText mEmailEditText;

    private ResetPasswordContract.Presenter mPresenter;
    /**
     * Becomes true the first time an invalid-email error is shown and is never reset, so from then
     * on every non-empty edit revalidates the address.
     */
    private boolean mShownError = false;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter's constructor only stores the view and builds its subscriber, so it can be
        // created before the layout exists.
        mPresenter = new ResetPasswordPresenter(this);
        setContentView(R.layout.activity_reset_password);
        setupViews();
    }

    @Override
    public void onStop() {
        super.onStop();
        hideKeyboard();
    }

    @Override
    protected String getScreenName() {
        return GA_SCREEN_NAME;
    }

    private void setupViews() {
        setInnerPage();
        // Binding must come after setContentView and before the Rx streams, which subscribe to the
        // bound views.
        ButterKnife.bind(this);
        hideKeyboard();
        setupObserversAndSubscribers();
    }

    private void setupObserversAndSubscribers() {
        final Action1<TextViewAfterTextChangeEvent> emailChangeObserver = new Action1<TextViewAfterTextChangeEvent>() {
            @Override
            public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                Editable editable = textViewAfterTextChangeEvent.editable();
                if (editable.length() > 0 && mShownError) {
                    mPresenter.validate(editable.toString());
                }
            }
        };
        RxTextView.afterTextChangeEvents(mEmailEditText).compose(bindToLifecycle()).subscribe(emailChangeObserver);

        Action1<TextViewEditorActionEvent> emailDoneObserver = new Action1<TextViewEditorActionEvent>() {
            @Override
            public void call(TextViewEditorActionEvent textViewEditorActionEvent) {
                // submit on the keyboard's go or enter action
                int actionId = textViewEditorActionEvent.actionId();
                // IME_NULL covers the Enter key, which reports no specific editor action.
                if (actionId == EditorInfo.IME_ACTION_GO ||
                        actionId == EditorInfo.IME_NULL) {
                    validateAndResetPassword();
                }
            }
        };
        RxTextView.editorActionEvents(mEmailEditText).compose(bindToLifecycle()).subscribe(emailDoneObserver);

        Action1<Void> resetBtnObserver = new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                validateAndResetPassword();
            }
        };
        RxView.clicks(mResetPassword).compose(bindToLifecycle()).subscribe(resetBtnObserver);
    }

    private void validateAndResetPassword() {
        mPresenter.validateAndResetPassword(mEmailEditText.getText().toString());
    }

    @Override
    public void showResettingPassword(boolean resetting) {
        // The keyboard is hidden both when a request starts and when it ends.
        hideKeyboard();
        if (resetting) {
            mResetPassword.setSpinnerVisible();
        } else {
            mResetPassword.setSpinnerInvisible();
        }
        // Disabling the button blocks repeated taps while a request runs; the presenter also
        // guards with its own in-progress flag.
        mResetPassword.setEnabled(!resetting);
    }

    @Override
    public void showEmailError(boolean valid) {
        // Disabling the error on the layout removes any shown message, so a valid address clears
        // an earlier error.
        mEmailLayout.setErrorEnabled(!valid);
        if (!valid) {
            mEmailLayout.setError(getString(R.string.error_email_invalid));
            mShownError = true;
        }
    }

}
