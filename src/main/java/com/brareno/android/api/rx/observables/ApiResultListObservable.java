/*
 * Runs one HTTP call as an Observable that emits a ResultsModel, a wrapper holding a list of Realm
 * models and optional metadata. call keeps the subscriber, builds the request and queues it; the
 * body goes to deserializeResultsModel, and the outcome is delivered through parseSuccess,
 * parseError or the error listener.
 */
package com.brareno.android.api.rx.observables;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brareno.android.api.Api;
import com.brareno.android.api.realm.models.v2.ResultsModel;
import com.brareno.android.api.rx.ApiErrorException;
import com.brareno.android.api.rx.config.EndPointConfig;

import io.realm.RealmObject;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class ApiResultListObservable<M extends RealmObject,T extends EndPointConfig> extends RxBaseApi<T,M> implements Observable.OnSubscribe<ResultsModel<M>> {
    private static final String TAG = ApiResultListObservable.class.getSimpleName();

    /**
     * Set in call before queueing; the listeners and hooks all read it.
     */
    private Subscriber<? super ResultsModel<M>> mSubscriber;

    private Response.Listener<String> mSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            deserializeResultsModel(s);
        }
    };

    private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            processError(volleyError);
            if(!mSubscriber.isUnsubscribed()){
                mSubscriber.onError(new ApiErrorException(mResponseError));
            }
        }
    };

    public ApiResultListObservable(T config) {
        super(config);
    }

    /**
     * Delegates to ApiResultListSingle.parseJsonToList, which parses a top-level JSON array into a
     * mutable list of the given model class, or returns null when Gson returns null. It does not
     * touch the subscriber.
     */
    public static <M extends RealmObject> List<M> parseJsonToList(String json, Class<M> model){
        return ApiResultListSingle.parseJsonToList(json, model);
    }

    @Override
    protected void parseError(ApiErrorException exception) {
        if (!mSubscriber.isUnsubscribed()) {
            mSubscriber.onError(exception);
        }
    }

    @Override
    protected void parseSuccess(Object result) {
        if(!mSubscriber.isUnsubscribed()){
            // One onNext with the wrapper, then onCompleted.
            mSubscriber.onNext((ResultsModel<M>) result);
            mSubscriber.onCompleted();
        }


    }

    @Override
    public void call(Subscriber<? super ResultsModel<M>> subscriber) {
        mSubscriber = subscriber;

        buildRequest(mSuccessListener, mErrorListener);

        Api.getInstance().addRequestToQueue(mRequest, true);
    }



}
