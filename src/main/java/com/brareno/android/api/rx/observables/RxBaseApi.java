/*
 * Turns an endpoint config into a Volley request, then turns a response string into models on a
 * new thread and delivers them on the main thread. buildRequest takes the caller's listeners. Each
 * deserialize method starts a ModelDeserializerWorker with the shared handler and a code that
 * names the result shape. The handler matches that code to a cast, then calls cacheModel and then
 * parseSuccess, or parseError when the cast or caching fails. When caching applies, models get
 * realmId and realmUpdatedAt set by reflection before RxApi stores them.
 */
package com.brareno.android.api.rx.observables;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brareno.android.api.baserequest.Headers;
import com.brareno.android.api.baserequest.JsonStringRequest;
import com.brareno.android.api.bus.ResponseError;
import com.brareno.android.api.loginmanager.LoginManager;
import com.brareno.android.api.realm.models.v2.ResultModel;
import com.brareno.android.api.realm.models.v2.ResultsModel;
import com.brareno.android.api.rx.ApiErrorException;
import com.brareno.android.api.rx.RxApi;
import com.brareno.android.api.rx.config.EndPointConfig;
import com.brareno.android.utils.logging.SNLog;

import io.realm.RealmObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * T supplies everything about the call (method, URL, payload, tag, model class, store flag), and M
 * is the Realm model type the results are cast to.
 */
public abstract class RxBaseApi<T extends EndPointConfig, M extends RealmObject> {
    /**
     * These names are looked up by reflection, so they must match the model classes' declared
     * field and setter names exactly.
     */
    private static final String REALM_ID_FIELD_NAME = "realmId";
    private static final String REALM_ID_SETTER = "setRealmId";
    private static final String REALM_UPDATED_AT_FIELD = "realmUpdatedAt";
    private static final String REALM_UPDATED_AT_SETTER = "setRealmUpdatedAt";
    final T mApiConfig;
    /**
     * Bound to the main looper, so handleMessage, and therefore parseSuccess and parseError, run
     * on the main thread.
     */
    Handler mHandler;
    /**
     * Set by processError and not read in this class.
     */
    ResponseError mResponseError;
    /**
     * Replaced on every buildRequest call.
     */
    JsonStringRequest mRequest;

    RxBaseApi(T apiConfig) {
        mApiConfig = apiConfig;
        setupHandler();
    }

    @SuppressWarnings("unchecked")
    private void setupHandler() {
        mHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                // Each code matches the one passed by a deserialize method: 9483 ResultsModel,
                // 7392 list, 2948 single model, 3249 ResultModel.
                switch (msg.what) {
                    case 9483:
                        try {
                            ResultsModel<M> rm = (ResultsModel<M>) msg.obj;
                            // Caching runs before parseSuccess, so a NoSuchFieldException from a
                            // model class without realmUpdatedAt skips success and reports an
                            // error instead. This happens only when storing is enabled and the
                            // method is not DELETE.
                            cacheModel(rm);
                            parseSuccess(rm);
                        } catch (ClassCastException | NoSuchFieldException e) {
                            parseError(new ApiErrorException(e));
                        }
                        break;
                    case 7392:
                        try {
                            // The cast checks only the raw class; the element type M is not
                            // checked here.
                            ArrayList<M> model = (ArrayList<M>) msg.obj;
                            cacheModel(model);
                            parseSuccess(model);
                        } catch (ClassCastException | NoSuchFieldException e) {
                            parseError(new ApiErrorException(e));
                        }
                        break;
                    case 2948:
                        try {
                            M model = (M) msg.obj;
                            cacheModel(model);
                            parseSuccess(model);
                        } catch (ClassCastException | NoSuchFieldException e) {
                            parseError(new ApiErrorException(e));
                        }
                        break;
                    case 3249:
                        try {
                            ResultModel<M> model = (ResultModel<M>) msg.obj;
                            cacheModel(model);
                            parseSuccess(model);
                        } catch (ClassCastException | NoSuchFieldException e) {
                            parseError(new ApiErrorException(e));
                        }
                        break;
                    case 92712:
                        // For this code obj must hold an Exception; this cast is outside any try.
                        parseError(new ApiErrorException((Exception) msg.obj));
                        break;
                    default:
                        super.handleMessage(msg);
                }
            }
        };
    }

    /**
     * Only runs when the model class itself declares realmId, and always passes 0.
     * getDeclaredMethod sees only methods declared on that class, not inherited ones. A failed
     * lookup or invoke is logged, not thrown.
     */
    protected void setRealmId(Object model, Class<? extends RealmObject> realmModelClass) {
        if (isIdAble(realmModelClass)) {
            try {
                Method setRealmId = realmModelClass.getDeclaredMethod(REALM_ID_SETTER, int.class);
                setRealmId.invoke(model, 0);
            } catch (Exception e) {
                SNLog.e(this, "Couldn't find method " + REALM_ID_SETTER);
            }
        }
    }

    void setRealmIds(List<?> models, Class<? extends RealmObject> realmModelClass) {
        for (Object model : models) {
            setRealmId(model, realmModelClass);
        }
    }

    /**
     * Each call stamps the current time.
     */
    void setRealmUpdatedDate(Object model, Class<? extends RealmObject> realmModelClass) throws NoSuchFieldException {
        setRealmUpdatedDate(model, realmModelClass, new Date());
    }

    /**
     * Unlike setRealmId, a class without realmUpdatedAt throws. A missing setter or a failed
     * invoke is only logged.
     */
    void setRealmUpdatedDate(Object model, Class<? extends RealmObject> realmModelClass, Date date) throws NoSuchFieldException {
        if (hasUpdatedAt(realmModelClass)) {
            try {
                Method setRealmUpdatedAt = realmModelClass.getDeclaredMethod(REALM_UPDATED_AT_SETTER, Date.class);
                setRealmUpdatedAt.invoke(model, date);
            } catch (Exception e) {
                SNLog.e(this, "Couldn't find method " + REALM_UPDATED_AT_SETTER);
            }
        } else {
            throw new NoSuchFieldException("Realm database missing realmUpdatedAt Date field");
        }
    }

    void setRealmUpdatedDates(List<?> models, Class<? extends RealmObject> realmModelClass) throws NoSuchFieldException {
        // One Date for the whole batch, so every model in the list gets the same timestamp.
        final Date date = new Date();
        for (Object model : models) {
            setRealmUpdatedDate(model, realmModelClass, date);
        }
    }

    private boolean isIdAble(Class<? extends RealmObject> realmModelClass) {
        return hasField(realmModelClass, REALM_ID_FIELD_NAME);
    }

    private boolean hasUpdatedAt(Class<? extends RealmObject> realmModelClass) {
        return hasField(realmModelClass, REALM_UPDATED_AT_FIELD);
    }

    /**
     * The second argument is a field name. getDeclaredField ignores superclass fields, and any
     * exception counts as absent.
     */
    private boolean hasField(Class<? extends RealmObject> realmModelClass, String className) {
        boolean hasField = false;
        try {
            realmModelClass.getDeclaredField(className);
            hasField = true;
        } catch (Exception e) {
        }
        return hasField;
    }

    void buildRequest(
            Response.Listener<String> responseListener,
            Response.ErrorListener errorListener) {
        final JSONObject payload = mApiConfig.getPayload();
        // With no payload the request is built without a body; otherwise the payload is passed to
        // the request.
        if (payload == null) {
            mRequest = new JsonStringRequest(mApiConfig.getMethod(),
                    mApiConfig.buildUrl(),
                    responseListener, errorListener);
        } else {
            mRequest = new JsonStringRequest(mApiConfig.getMethod(),
                    mApiConfig.buildUrl(), mApiConfig.getPayload(),
                    responseListener, errorListener);
        }
        // Headers and tag are set after construction, on whichever request was built.
        mRequest.setHeaders(new Headers(mApiConfig).getHeaders());
        mRequest.setTag(mApiConfig.getTag());
    }

    void processError(VolleyError error) {
        // An auth failure starts a token refresh, but the error is still recorded; nothing here
        // retries the request.
        if (error instanceof AuthFailureError) {
            LoginManager.getInstance().refreshOAuthToken();
        }
        mResponseError = new ResponseError(error, mApiConfig.getModelClass());
    }

    /**
     * Nothing is stored when the config disables storing or the method is DELETE; otherwise the id
     * and timestamp are set before storage.
     */
    void cacheModel(M model) throws NoSuchFieldException {
        if (mApiConfig.isStoreModel() && mApiConfig.getMethod() != Request.Method.DELETE) {
            setRealmId(model, mApiConfig.getModelClass());
            setRealmUpdatedDate(model, mApiConfig.getModelClass());
            RxApi.getInstance().storeModel(model, mApiConfig);
        }
    }

    void cacheModel(List<M> models) throws NoSuchFieldException {
        if (mApiConfig.isStoreModel() && mApiConfig.getMethod() != Request.Method.DELETE) {
            // Each model goes through the single-model setter, so each gets its own new Date,
            // unlike the ResultsModel path.
            for (M model : models) {
                setRealmId(model, mApiConfig.getModelClass());
                setRealmUpdatedDate(model, mApiConfig.getModelClass());
            }
            RxApi.getInstance().storeModel(models, mApiConfig);
        }
    }

    /**
     * Only the result list is stamped and stored, not the wrapper.
     */
    void cacheModel(ResultsModel<M> results) throws NoSuchFieldException {
        if (mApiConfig.isStoreModel() && mApiConfig.getMethod() != Request.Method.DELETE) {
            setRealmIds(results.result, mApiConfig.getModelClass());
            setRealmUpdatedDates(results.result, mApiConfig.getModelClass());
            RxApi.getInstance().storeModel(results.result, mApiConfig);
        }
    }

    void cacheModel(ResultModel<M> result) throws NoSuchFieldException {
        if (mApiConfig.isStoreModel() && mApiConfig.getMethod() != Request.Method.DELETE) {
            setRealmId(result.result, mApiConfig.getModelClass());
            setRealmUpdatedDate(result.result, mApiConfig.getModelClass());
            RxApi.getInstance().storeModel(result.result, mApiConfig);
        }
    }

    /**
     * Deserializes the response into a ResultsModel on a worker thread.
     *
     * @param response
     */
    void deserializeResultsModel(String response) {
        // Every call starts a new thread; code 9483 sends the result to the ResultsModel branch of
        // the handler.
        new Thread(new ModelDeserializerWorker(mHandler, mApiConfig,
                response, 9483)).start();
    }

    /**
     * Deserializes the response into a list of models on a worker thread.
     *
     * @param response
     */
    void deserializeArrayModel(String response) {
        // Code 7392 selects the list branch.
        new Thread(new ModelDeserializerWorker(mHandler, mApiConfig,
                response, 7392)).start();
    }

    /**
     * Deserializes the response into a single model on a worker thread.
     *
     * @param response
     */
    void deserializeModel(String response) {
        // Code 2948 selects the single-model branch.
        new Thread(new ModelDeserializerWorker(mHandler, mApiConfig,
                response, 2948)).start();
    }

    /**
     * Deserializes the response into a ResultModel on a worker thread.
     *
     * @param response
     */
    void deserializeResultModel(String response) {
        // Code 3249 selects the ResultModel branch.
        new Thread(new ModelDeserializerWorker(mHandler, mApiConfig,
                response, 3249)).start();
    }

    /**
     * Called on the main thread with the deserialized model.
     */
    protected abstract void parseSuccess(Object model);

    /**
     * Called on the main thread when deserializing or caching failed.
     */
    protected abstract void parseError(ApiErrorException apiErrorException);
}
