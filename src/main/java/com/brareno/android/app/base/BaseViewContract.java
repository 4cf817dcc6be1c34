/*
 * Lists the general screen operations a view exposes: finishing, messages, toasts, keyboard and
 * progress control, and setting a result.
 */
package com.brareno.android.app.base;

import android.content.Intent;
import android.view.View;

public interface BaseViewContract {

    void finish ();

    /**
     * The delay is an int whose unit the interface does not fix.
     */
    void finishAfterDelay(int delay);

    void showConfirm (int confirmTextResId);

    void showError(int errorTextResId);

    void showError(String errorMessage);

    void showToast(int toastTextResId, int toastLength);

    void showKeyboard ();

    void hideKeyboard ();

    void hideKeyboard (View hideKeyboardThis);

    void showProgressView ();

    void hideProgressView ();

    String getStringFromResource(int resourceId);

    /**
     * Takes a string resource and a delay, matching the call made when a team fails to load.
     */
    void showErrorExit(int errorTextResId, int delay);

    void showConfirmExit(int confirmTextResId, int delay);

    void setResult (int resultCode, Intent data);

}
