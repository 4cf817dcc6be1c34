package com.brareno.android.api.rx;

import rx.Subscriber;

/**
 * A Subscriber for API observables; override only the callbacks you need.
 */
public class ApiSubscriber<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {
        // Nothing to do here....
    }

    @Override
    public void onError(Throwable e) {
        // Nothing to do here....
    }

    @Override
    public void onNext(T t) {
        // Nothing to do here....
    }
}
