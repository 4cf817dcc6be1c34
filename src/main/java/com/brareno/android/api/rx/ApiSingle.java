package com.brareno.android.api.rx;

import rx.SingleSubscriber;

/**
 * Subscriber that drops both the value and the error. Use it when a Single only needs to run for
 * its side effects.
 */
public class ApiSingle<T> extends SingleSubscriber<T> {
    @Override
    public void onSuccess(T value) {
        // Nothing to do here....
    }

    @Override
    public void onError(Throwable error) {
        // Nothing to do here....
    }
}
