/*
 * Lifecycle hooks a presenter receives from its view: start, stop, destroy.
 */
package com.brareno.android.app.base;

public interface BasePresenterContract {
    void onStart();
    void onStop();
    void onDestroy();
}
