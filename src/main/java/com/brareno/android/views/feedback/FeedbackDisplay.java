/*
 * Single shared entry point for error, confirm and info messages; every call goes to the snackbar
 * display created on first use. Overloads that take text drop the call when the message is null or
 * empty, so no blank snackbar appears. Resource-id overloads, cancel and setStyle pass straight
 * through. Since all callers share one instance and one delegate, a style set here applies to
 * every later message. A cancel from any caller dismisses whichever snackbar the delegate is
 * tracking.
 */
package com.brareno.android.views.feedback;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

public final class FeedbackDisplay implements UserFeedback {

    /**
     * Created lazily by the first getInstance call.
     */
    private static FeedbackDisplay sInstance;

    /**
     * The shared snackbar singleton, so this wrapper and direct users of that class share styles
     * and the tracked snackbar.
     */
    private UserFeedback mUserFeedback;

    private FeedbackDisplay(Context context) {
        mUserFeedback = SnackbarDisplay.getInstance(context);
    }

    /**
     * Only the context from the first call is used; once the instance exists, later contexts are
     * ignored.
     */
    public static FeedbackDisplay getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FeedbackDisplay(context);
        }
        return sInstance;
    }

    @Override
    public void showError(CharSequence msg, Activity activity) {
        // TextUtils.isEmpty is true for null and zero-length text, so those calls do nothing.
        if (!TextUtils.isEmpty(msg)) {
            mUserFeedback.showError(msg, activity);
        }
    }

    @Override
    public void showError(int resId, Activity activity) {
        // Resource ids are forwarded unchecked; the snackbar resolves them to text.
        mUserFeedback.showError(resId, activity);
    }

    @Override
    public void showError(CharSequence msg, Activity activity,
                          Style.StyleActionButton actionButton, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(msg)) {
            mUserFeedback.showError(msg, activity, actionButton, listener);
        }
    }

    @Override
    public void showError(int resId, Activity activity,
                          Style.StyleActionButton actionButton, View.OnClickListener listener) {
        mUserFeedback.showError(resId, activity, actionButton, listener);
    }

    @Override
    public void showError(CharSequence msg, View view) {
        if (!TextUtils.isEmpty(msg)) {
            mUserFeedback.showError(msg, view);
        }
    }

    @Override
    public void showError(int resId, View view) {
        mUserFeedback.showError(resId, view);
    }

    @Override
    public void showConfirm(CharSequence msg, Activity activity) {
        if (!TextUtils.isEmpty(msg)) {
            mUserFeedback.showConfirm(msg, activity);
        }
    }

    @Override
    public void showConfirm(int resId, Activity activity) {
        mUserFeedback.showConfirm(resId, activity);
    }

    @Override
    public void showConfirm(CharSequence msg, Activity activity,
                            Style.StyleActionButton actionButton, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(msg)) {
            mUserFeedback.showConfirm(msg, activity, actionButton, listener);
        }
    }

    @Override
    public void showConfirm(int resId, Activity activity,
                            Style.StyleActionButton actionButton, View.OnClickListener listener) {
        mUserFeedback.showConfirm(resId, activity, actionButton, listener);
    }

    @Override
    public void showInfo(CharSequence msg, Activity activity) {
        if (!TextUtils.isEmpty(msg)) {
            mUserFeedback.showInfo(msg, activity);
        }
    }

    @Override
    public void showInfo(int resId, Activity activity) {
        mUserFeedback.showInfo(resId, activity);
    }

    @Override
    public void showInfo(CharSequence msg, Activity activity,
                         Style.StyleActionButton actionButton, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(msg)) {
            mUserFeedback.showInfo(msg, activity, actionButton, listener);
        }
    }

    @Override
    public void showInfo(int resId, Activity activity,
                         Style.StyleActionButton actionButton, View.OnClickListener listener) {
        mUserFeedback.showInfo(resId, activity, actionButton, listener);
    }

    @Override
    public void showConfirm(CharSequence msg, View view) {
        if (!TextUtils.isEmpty(msg)) {
            mUserFeedback.showConfirm(msg, view);
        }
    }

    @Override
    public void showConfirm(int resId, View view) {
        mUserFeedback.showConfirm(resId, view);
    }

    @Override
    public void showInfo(CharSequence msg, View view) {
        if (!TextUtils.isEmpty(msg)) {
            mUserFeedback.showInfo(msg, view);
        }
    }

    @Override
    public void showInfo(int resId, View view) {
        mUserFeedback.showInfo(resId, view);
    }

    @Override
    public void cancel() {
        // Dismisses the snackbar the shared display is tracking, if there is one.
        mUserFeedback.cancel();
    }

    @Override
    public void setStyle(Style style) {
        // Replaces all three styles at once; the delegate ignores a null style.
        mUserFeedback.setStyle(style);
    }
}
