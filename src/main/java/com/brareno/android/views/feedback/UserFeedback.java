/*
 * Contract for showing error, confirm and info messages and for dismissing or restyling them. Each
 * kind accepts text or a string resource id, anchored to an Activity or a View. The Activity forms
 * also take an action button together with its click listener.
 */
package com.brareno.android.views.feedback;

import android.app.Activity;
import android.view.View;

interface UserFeedback {

    // Error
    void showError(CharSequence msg, Activity activity);
    void showError(int resId, Activity activity);
    void showError(CharSequence msg, Activity activity,
                   Style.StyleActionButton actionButton, View.OnClickListener listener);
    void showError(int resId, Activity activity,
                   Style.StyleActionButton actionButton, View.OnClickListener listener);

    void showError(CharSequence msg, View view);
    void showError(int resId, View view);

    // Confirm
    void showConfirm(CharSequence msg, Activity activity);
    void showConfirm(int resId, Activity activity);
    void showConfirm(CharSequence msg, Activity activity,
                   Style.StyleActionButton actionButton, View.OnClickListener listener);
    void showConfirm(int resId, Activity activity,
                   Style.StyleActionButton actionButton, View.OnClickListener listener);
    void showConfirm(CharSequence msg, View view);
    void showConfirm(int resId, View view);

    // Info
    void showInfo(CharSequence msg, Activity activity);
    void showInfo(int resId, Activity activity);
    void showInfo(CharSequence msg, Activity activity,
                     Style.StyleActionButton actionButton, View.OnClickListener listener);
    void showInfo(int resId, Activity activity,
                     Style.StyleActionButton actionButton, View.OnClickListener listener);
    void showInfo(CharSequence msg, View view);
    void showInfo(int resId, View view);

    /**
     * Hides the message currently shown, if any.
     */
    void cancel();
    /**
     * Replaces the look of all three kinds in one call.
     */
    void setStyle(Style style);

}
