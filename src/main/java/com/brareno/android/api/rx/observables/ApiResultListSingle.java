/*
 * Runs one HTTP call as a Single whose value is a ResultsModel of Realm models. call stores the
 * subscriber, builds the request with the listeners and queues it; the body is passed to
 * deserializeResultsModel, and the subscriber ends with onSuccess or onError. A static helper also
 * parses a bare JSON array into a list without any request.
 */
package com.brareno.android.api.rx.observables;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brareno.android.api.Api;
import com.brareno.android.api.realm.models.v2.ResultsModel;
import com.brareno.android.api.rx.ApiErrorException;
import com.brareno.android.api.rx.config.EndPointConfig;

import io.realm.RealmObject;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Single;
import rx.SingleSubscriber;

public class ApiResultListSingle<M extends RealmObject,T extends EndPointConfig> extends RxBaseApi<T,M> implements Single.OnSubscribe<ResultsModel<M>> {
    private static final String TAG = ApiResultListSingle.class.getSimpleName();

    private SingleSubscriber<? super ResultsModel<M>> mSubscriber;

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

    public ApiResultListSingle(T config) {
        super(config);
    }

    public static <M extends RealmObject> List<M> parseJsonToList(String json, Class<M> model){
        // Array.newInstance(model, 0).getClass() gives the runtime type M[], which lets Gson parse
        // the array without a TypeToken.
        M[] array = (M[]) Api.getGson().fromJson(json, Array.newInstance(model, 0).getClass());
        // Arrays.asList is fixed-size, so it is copied into an ArrayList that callers can modify;
        // for example, two array elements give a two-item ArrayList.
        return array == null ? null : new ArrayList<M>(Arrays.asList(array));
    }

    /**
     * Delivers a ready wrapper directly, with the same unsubscribed check as parseSuccess.
     */
    void successParseModel(ResultsModel<M> resultsModel) {
        if (!mSubscriber.isUnsubscribed()) {
            mSubscriber.onSuccess(resultsModel);
        }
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
            mSubscriber.onSuccess((ResultsModel<M>) result);
        }
    }


    @Override
    public void call(SingleSubscriber<? super ResultsModel<M>> subscriber) {
        // Must come first, because the listeners passed to buildRequest read this field.
        mSubscriber = subscriber;

        buildRequest(mSuccessListener, mErrorListener);

        Api.getInstance().addRequestToQueue(mRequest, true);
    }



}
