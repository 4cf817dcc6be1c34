/*
 * Same request flow as the list Observable, but exposed as an rx Single. call stores the
 * subscriber, builds the request with the listeners below and queues it; the body goes to
 * deserializeArrayModel, and the outcome reaches the subscriber through onSuccess or onError.
 */
package com.brareno.android.api.rx.observables;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brareno.android.api.Api;
import com.brareno.android.api.rx.ApiErrorException;
import com.brareno.android.api.rx.config.EndPointConfig;

import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.List;

import rx.Single;
import rx.SingleSubscriber;

public class ApiArraySingle<M extends RealmObject,T extends EndPointConfig> extends RxBaseApi<T,M> implements Single.OnSubscribe<List<M>> {
    private static final String TAG = ApiArraySingle.class.getSimpleName();

    /**
     * Must be set before buildRequest and queueing in call, because the listeners and hooks
     * dereference it.
     */
    private SingleSubscriber<? super List<M>> mSubscriber;

    private Response.Listener<String> mSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            deserializeArrayModel(s);
        }
    };

    private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // Called before mResponseError is wrapped below; keep this order.
            processError(volleyError);

            if(!mSubscriber.isUnsubscribed()){
                mSubscriber.onError(new ApiErrorException(mResponseError));
            }
        }
    };

    public ApiArraySingle(T config) {
        super(config);
    }


    @Override
    protected void parseError(ApiErrorException exception) {
        if(!mSubscriber.isUnsubscribed()) {
            mSubscriber.onError(exception);
        }
    }

    @Override
    protected void parseSuccess(Object result) {
        if(!mSubscriber.isUnsubscribed()){
            // A Single has no onCompleted, so onSuccess alone ends it. The Object result is cast
            // to ArrayList<M>.
            mSubscriber.onSuccess((ArrayList<M>) result);
        }
    }

    @Override
    public void call(SingleSubscriber<? super List<M>> subscriber) {
        mSubscriber = subscriber;

        buildRequest(mSuccessListener, mErrorListener);

        Api.getInstance().addRequestToQueue(mRequest, true);
    }


}
