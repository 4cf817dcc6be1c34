/*
 * Feedback a fragment can show: an error or a confirmation by string resource id.
 */
package com.brareno.android.app.base;

public interface BaseFragViewContract {
    void showError(int resStringId);
    void showConfirm(int resStringId);
}
