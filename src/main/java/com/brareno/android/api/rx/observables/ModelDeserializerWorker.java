/*
 * Parses a JSON response body into Realm model objects on a background thread and reports the
 * outcome to a Handler. run picks one of four parse paths from the type code given to the
 * constructor. Each path uses Gson with the model class from the endpoint config, copies raw JSON
 * text into the models through a setJson setter when the class has a json field, and posts a
 * Message whose what is that same type code and whose obj is the result. A parse failure is posted
 * instead under DESERIALIZE_ERROR, with the exception as obj.
 */
package com.brareno.android.api.rx.observables;

import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonSyntaxException;
import com.brareno.android.api.Api;
import com.brareno.android.api.realm.models.v2.MetaData;
import com.brareno.android.api.realm.models.v2.ResultModel;
import com.brareno.android.api.realm.models.v2.ResultsModel;
import com.brareno.android.api.rx.config.EndPointConfig;
import com.brareno.android.utils.logging.SNLog;

import io.realm.RealmObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelDeserializerWorker<T extends EndPointConfig, M extends RealmObject> implements Runnable {

    private static final String TAG = ModelDeserializerWorker.class.getSimpleName();
    /**
     * When the model class declares a field with this name, its setter below receives the JSON
     * text that each model was parsed from.
     */
    private static final String REALM_JSON_FIELD = "json";
    private static final String REALM_JSON_SETTER = "setJson";

    /**
     * These type codes double as Message.what values, so the error code must differ from all four
     * parse codes for the handler to tell them apart.
     */
    static final int DESERIALIZE_RESULTS_MODEL = 9483;
    static final int DESERIALIZE_ERROR = 92712;
    static final int DESERIALIZE_ARRAY_MODEL = 7392;
    static final int DESERIALIZE_MODEL = 2948;
    static final int DESERIALIZE_RESULT_MODEL = 3249;

    Handler mHandler;
    T mApiConfig;
    String mJson;
    int mType;

    ModelDeserializerWorker(Handler handler, T apiConfig, String json, int type) {
        mHandler = handler;
        mApiConfig = apiConfig;
        mJson = json;
        mType = type;
    }

    @Override
    public void run() {
        // Background priority keeps parsing from competing with the UI thread for CPU; it applies
        // to whichever thread calls run.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        // A type code that matches none of the cases posts no message at all.
        switch (mType) {
            case DESERIALIZE_RESULTS_MODEL: {
                deserializeResultsModel();
                break;
            }
            case DESERIALIZE_ARRAY_MODEL: {
                deserializeArrayModel();
                break;
            }
            case DESERIALIZE_MODEL: {
                deserializeModel();
                break;
            }
            case DESERIALIZE_RESULT_MODEL: {
                deserializeResultModel();
                break;
            }
        }
    }


    private void deserializeResultsModel() {
        List<M> resultList = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(mJson);
            // The body must be an object whose result is an array; otherwise a JSONException leads
            // to the error message.
            JSONArray jsonArray = jsonObject.getJSONArray("result");

            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is turned back into text and parsed by Gson, so the list keeps the
                // array's order, with one model per element.
                M model = (M) Api.getGson().fromJson(jsonArray.getJSONObject(i).toString(), mApiConfig.getModelClass());
                resultList.add(model);
            }

            ResultsModel<M> resultsModel = new ResultsModel<>();
            resultsModel.result = resultList;

            // metadata is optional. A JSONException there, such as a non-object value, is dropped
            // and metadata stays unset, while a Gson syntax error still fails the whole parse.
            if (jsonObject.has("metadata")) {
                try {
                    MetaData metaData = Api.getGson().fromJson(jsonObject.getJSONObject("metadata").toString(), MetaData.class);
                    resultsModel.metadata = metaData;
                } catch (JSONException je) {

                }
            }

            // The wrapper keeps the full response text, while each model, when its class has a
            // json field, gets only its own element. For example, result [{...},{...}] gives two
            // models, each set to its own object's text.
            resultsModel.json = mJson;
            copyJsonArrayString(resultsModel.result, mApiConfig.getModelClass(), jsonArray);

            SNLog.i(TAG, "Parsed JSON results list to model: " + mApiConfig.getModelClass().getSimpleName());
            submitSuccessResult(resultsModel);
        } catch (JsonSyntaxException | JSONException | NoSuchFieldException e) {
            submitError(e);
        }
    }

    private void deserializeArrayModel() {
        ArrayList<M> model = new ArrayList<M>();
        try {
            try {
                JSONArray jsonArray = new JSONArray(mJson);

                for (int i = 0; i < jsonArray.length(); i++) {
                    M m = (M) Api.getGson().fromJson(jsonArray.getJSONObject(i).toString(), mApiConfig.getModelClass());
                    model.add(m);
                }

                copyJsonArrayString(model, mApiConfig.getModelClass(), jsonArray);
            } catch (JSONException je) {
                je.printStackTrace();
                submitError(je);
                return;
            }
            SNLog.i(TAG, "Parsed JSON array to model: List<" + mApiConfig.getModelClass().getSimpleName() + ">");
            submitSuccessResult(model);

        } catch (JsonSyntaxException | NoSuchFieldException e) {
            submitError(e);
        }
    }

    private void deserializeModel() {
        try {
            // The whole body is one model, and the whole body is what gets copied into it.
            M model = (M) Api.getGson().fromJson(mJson, mApiConfig.getModelClass());

            copyJsonString(model, mApiConfig.getModelClass(), mJson);

            SNLog.i(TAG, "Parsed JSON to model: " + mApiConfig.getModelClass().getSimpleName());

            submitSuccessResult(model);
        } catch (JsonSyntaxException | NoSuchFieldException e) {
            submitError(e);
        }
    }

    private void deserializeResultModel() {
        ResultModel<M> resultModel = new ResultModel<>();

        try {
            JSONObject jsonObj = new JSONObject(mJson);
            // result must be a JSON object; only its text, not the full body, is copied into the
            // model below.
            String resultString = jsonObj.getJSONObject("result").toString();
            M result = (M) Api.getGson().fromJson(resultString, mApiConfig.getModelClass());
            resultModel.result = result;
            if (jsonObj.has("metadata")) {
                try {
                    MetaData metaData = Api.getGson().fromJson(jsonObj.getJSONObject("metadata").toString(),
                            MetaData.class);
                    resultModel.metadata = metaData;
                } catch (JSONException je) {

                }
            }

            copyJsonString(resultModel.result, mApiConfig.getModelClass(), resultString);

            SNLog.i(TAG, "Parsed JSON result to model: " + mApiConfig.getModelClass().getSimpleName());
            submitSuccessResult(resultModel);
        } catch (JsonSyntaxException | JSONException | NoSuchFieldException e) {
            SNLog.e(TAG, "Exception:", e);
            submitError(e);
        }
    }


    private void submitResult(int what, Object obj) {
        // The message is handled on the Handler's own thread, not on this worker thread.
        Message message = mHandler.obtainMessage();
        message.what = what;
        message.obj = obj;
        mHandler.sendMessage(message);
    }

    private void submitError(Exception e) {
        submitResult(DESERIALIZE_ERROR, e);
    }

    private void submitSuccessResult(Object result) {
        submitResult(mType, result);
    }

    private void copyJsonArrayString(List<?> modelList,
                                     Class<? extends RealmObject> clazz,
                                     JSONArray jsonArray) throws NoSuchFieldException {
        if (hasField(clazz, REALM_JSON_FIELD)) {
            // Index i pairs each model with array element i, which holds because both callers
            // built the list in array order.
            for (int i = 0; i < modelList.size(); i++) {
                try {
                    // A failure for one element, such as a missing setter, is logged and skipped;
                    // the remaining elements are still processed.
                    Method method = clazz.getDeclaredMethod(REALM_JSON_SETTER, String.class);
                    method.invoke(modelList.get(i), jsonArray.getJSONObject(i).toString());
                } catch (Exception e) {
                    SNLog.e(this, "Couldn't find method " + REALM_JSON_SETTER);
                }
            }
        }
    }

    private void copyJsonString(Object model, Class<? extends RealmObject> clazz, String json) throws NoSuchFieldException {
        if (hasField(clazz, REALM_JSON_FIELD)) {
            try {
                Method method = clazz.getDeclaredMethod(REALM_JSON_SETTER, String.class);
                method.invoke(model, json);
            } catch (Exception e) {
                SNLog.e(this, "Couldn't find method " + REALM_JSON_SETTER);
            }
        }
    }

    private boolean hasField(Class<? extends RealmObject> clazz, String field) {
        boolean fieldFound = false;
        try {
            // getDeclaredField sees only fields declared on the class itself, not inherited ones;
            // any exception means false.
            clazz.getDeclaredField(field);
            fieldFound = true;
        } catch (Exception e) {
        }
        return fieldFound;
    }
}
