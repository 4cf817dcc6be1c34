/*
 * Runs one HTTP call as a Single that yields one Realm model parsed from the whole response body.
 * call stores the subscriber, builds the request with these listeners and queues it;
 * deserializeModel gets the body, and the Single ends through onSuccess or onError.
 */
package com.brareno.android.api.rx.observables;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brareno.android.api.Api;
import com.brareno.android.api.rx.ApiErrorException;
import com.brareno.android.api.rx.config.EndPointConfig;

import io.realm.RealmObject;

import rx.Single;
import rx.SingleSubscriber;

public class ApiSingle<M extends RealmObject,T extends EndPointConfig> extends RxBaseApi<T,M> implements Single.OnSubscribe<M> {
    private static final String TAG = ApiSingle.class.getSimpleName();

    /**
     * Must be assigned before the request is queued, because the listeners read it.
     */
    private SingleSubscriber<? super M> mSubscriber;

    private Response.Listener<String> mSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            deserializeModel(s);
        }
    };

    private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            processError(volleyError);
            // Delivery is skipped when the subscriber has already unsubscribed.
            if(!mSubscriber.isUnsubscribed()){
                mSubscriber.onError(new ApiErrorException(mResponseError));
            }
        }

    };


    public ApiSingle(T config) {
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
            // Unchecked cast of the Object result to M.
            mSubscriber.onSuccess((M) result);
        }
    }


    @Override
    public void call(SingleSubscriber<? super M> subscriber) {
        mSubscriber = subscriber;

        buildRequest(mSuccessListener, mErrorListener);

        Api.getInstance().addRequestToQueue(mRequest, true);
    }




}
