package com.brareno.android.utils.rx;

import rx.Subscriber;

/**
 * A Subscriber with empty callbacks; override only the ones you need.
 */
public class GenericSubscriber<T> extends Subscriber<T> {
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
