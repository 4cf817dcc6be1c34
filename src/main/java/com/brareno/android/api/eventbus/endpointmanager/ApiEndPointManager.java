/*
 * Generic client for one API resource. It turns an ApiParams object into a URL and auth headers,
 * queues GET, POST, PUT and DELETE requests on the shared Api queue, and publishes results and
 * errors as events on the shared Otto bus. Successful responses are serialized back to JSON and
 * cached in two places: a static in-memory table keyed by model name and params hash, and the
 * cache database. Reads try memory first, then the database. The get variants combine cache reads
 * and network calls under different freshness rules, and subclasses bind T to one params type.
 */
package com.brareno.android.api.eventbus.endpointmanager;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brareno.android.api.Api;
import com.brareno.android.api.baserequest.GsonRequest;
import com.brareno.android.api.bus.ResponseError;
import com.brareno.android.api.eventbus.ApiCacheRecord;
import com.brareno.android.api.eventbus.ApiDatabase;
import com.brareno.android.api.eventbus.EventBusApi;
import com.brareno.android.api.eventbus.apiparams.ApiParams;
import com.brareno.android.api.eventbus.bus.ApiBusProvider;
import com.brareno.android.api.loginmanager.LoginManager;
import com.brareno.android.api.models.v2.Model;
import com.brareno.android.api.utils.AuthKeyGenerator;
import com.brareno.android.utils.datetime.DateUtils;
import com.brareno.android.utils.logging.SNLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONObject;

public class ApiEndPointManager<T extends ApiParams> {
    protected static final String TAG = ApiEndPointManager.class.getSimpleName();

    final EventBusApi mEventBusApi;
    final Api mApi;
    final Gson mGson;
    /**
     * These are compared with field names in buildUrl after any leading underscore has been
     * stripped.
     */
    private static final String PER_PAGE_API_PARAM = "per_page";
    private static final String PAGE_API_PARAM = "page";
    /**
     * Sent as the Cache-Control header on every request this instance builds; the constructor sets
     * it to no-cache and setCacheControl changes it.
     */
    private String mCacheControl;

    /**
     * Public params fields whose names start with $ are left out of the query string, and a
     * leading _ is stripped from a field name before it is added.
     */
    public static final String IGNORE_API_PARAM_PREPEND = "$";
    public static final String IGNORE_PARAM_HASH_PREPEND = "_";

    public static final String NO_CACHE = "no-cache";
    /**
     * Method codes passed to GsonRequest and to ApiParams.getPath; the values 0 to 3 match
     * Volley's Request.Method GET, POST, PUT and DELETE.
     */
    public static final int GET = 0;
    public static final int POST = 1;
    public static final int PUT = 2;
    public static final int DELETE = 3;

    public static final String APPLICATION_JSON = "application/json";
    public static final String KEY_AUTH_KEY = "auth-key";
    public static final String KEY_AUTH_CLIENT_ID = "auth-client-id";
    public static final String KEY_AUTH_TIMESTAMP = "auth-timestamp";
    public static final String KEY_CONTENT_TYPE = "Content-Type";
    public static final String KEY_CACHE_CONTROL = "Cache-Control";
    public static final String KEY_ACCEPT = "Accept";
    public static final String KEY_SPORTS_VERSION = "x-sports-version";

    public static final String KEY_AUTHORIZATION = "Authorization";


    /**
     * Every setHeaders call replaces this with a new map, so it holds only the headers of the
     * request this instance prepared most recently.
     */
    private HashMap<String, String> mHeaders;

    /**
     * Static, so all endpoint instances share it: model name maps to a table from params hash to
     * the JSON last stored for those params.
     */
    protected static Hashtable<String, Hashtable<Integer, String>> mLocalCache = new Hashtable<>();
    /**
     * Static and shared; the first constructor that gets a non-null database from EventBusApi sets
     * it, and later instances keep that value.
     */
    private static ApiDatabase sDatabase;

    public ApiEndPointManager() {

        mEventBusApi = EventBusApi.getInstance();
        mApi = Api.getInstance();
        mGson = Api.getGson();

        mCacheControl = NO_CACHE;

        if (sDatabase == null) {
            sDatabase = mEventBusApi.getDatabase();
        }

        // The missing database is only logged, so construction still succeeds.
        if (sDatabase == null) {
            SNLog.e(TAG, "api cache database is null! make sure to call Api.setContext");
        }
    }

    /**
     * Empties the memory table for every model but leaves the database records, so getFromCache
     * can still find entries there.
     */
    public static void clearLocalCache() {
        mLocalCache.clear();
    }


    public void setCacheControl (String cacheControl) {
        mCacheControl = cacheControl;
    }

    /**
     *
     * Get will always make an API call but return the cached version (memory first then database)
     * if there is one.
     * @param apiParams ApiParams the parameters you wish to pass the call
     * @return Model the cached model
     */
    public Model get(T apiParams) {
        // Results of this request reach subscribers through the bus via the default listener. The
        // returned value is read from the cache after the request has been handed to Api.
        makeGetApiCall(apiParams);
        return getFromCache(apiParams);
    }

    /**
     * Returns the cached version if it is still fresh. If the cache is stale (timeout occurred)
     * then get it from the API and return null.
     * @param cacheTimeoutInSeconds - see above
     */
    public Model getIfStale(T apiParams, int cacheTimeoutInSeconds) {
        Model model = getFromCache(apiParams);
        // A missing model counts as stale, so a cache miss always triggers a request and the
        // method returns null.
        if (isStale(model, cacheTimeoutInSeconds)) {
            makeGetApiCall(apiParams);
            model = null;
        }
        return model;
    }

    /**
     * Delivers through the bus in both cases: a fresh cached model, already marked fromCache, is
     * posted at once; otherwise the default listener posts the network response.
     */
    public void getIfStaleAsync(T apiParams, int cacheTimeoutInSeconds) {
        Model model = getFromCache(apiParams);
        if (isStale(model, cacheTimeoutInSeconds)) {
            makeGetApiCall(apiParams);
        } else {
            ApiBusProvider.getInstance().post(model);
        }

    }

    /**
     * Get the cached version (memory first then database) without making API call even if it is
     * stale.
     */
    public Model getLocal(T apiParams) {
        return getFromCache(apiParams);
    }

    /**
     * Makes GET API call.
     */
    protected void makeGetApiCall(T params) {
        performGetApiCall(params.getPath(GET), params);
    }

    /**
     * Performs POST call
     */
    public void post(T params){
        performPutPostApiCall(POST, params.getPath(POST), params);
    }

    /**
     * Performs PUT CALL
     */
    public void put(T params){
        performPutPostApiCall(PUT, params.getPath(PUT), params);
    }

    /**
     * Performs DELETE CALL
     */
    public void delete(T params) {
        performDeleteApiCall(params.getPath(DELETE), params);
    }

    /**
     * Writes the JSON into the memory table under model.getModelName() and the params hash, then
     * creates or updates the database record. A null model stores nothing. The record's timestamp
     * comes from the model, and isStale later compares against it.
     */
    public void storeModel(Model model, T params, String json) {
        if (model != null) {

            Hashtable<Integer, String> modelHash;

            // Reuses the existing inner table for this model so that entries for other params
            // survive.
            if (mLocalCache.containsKey(model.getModelName())) {
                modelHash = mLocalCache.get(model.getModelName());
            } else {
                modelHash = new Hashtable<>();
            }

            modelHash.put(hashParams(params), json);
            mLocalCache.put(model.getModelName(), modelHash);


            ApiCacheRecord cacheDb = getModelCacheFromDb(model.getModelName(), params);

            // An existing record is updated in place; createModelCacheRecord is called in both the
            // update and the insert branch.
            if (cacheDb != null) {
                cacheDb.timestamp = model.getTimestamp();
                cacheDb.json = json;
                sDatabase.createModelCacheRecord(cacheDb);
            } else {
                cacheDb = new ApiCacheRecord();
                cacheDb.modelName = model.getModelName();
                cacheDb.timestamp = model.getTimestamp();
                cacheDb.json = json;
                cacheDb.paramHashCode = hashParams(params);
                sDatabase.createModelCacheRecord(cacheDb);
            }

        }
    }

    /**
     * Removes the same key from both layers, so a later getFromCache cannot fall back to the
     * database copy.
     */
    protected void deleteModelCacheRecords(String modelName, ApiParams params) {
        sDatabase.deleteModelCacheRecord(modelName, hashParams(params));
        Hashtable<Integer, String> modelHash = mLocalCache.get(modelName);
        if (modelHash != null) {
            modelHash.remove(hashParams(params));
        }
    }

    public ApiCacheRecord getModelCacheFromDb(String modelName, ApiParams params) {
        return sDatabase.getModelCacheRecord(modelName, hashParams(params));
    }

    /**
     * The timestamp is compared with milliseconds and the timeout is given in seconds. Example:
     * with a timestamp of 1,000,000 and 60 seconds the limit is 1,060,000 ms, so at a current time
     * of 1,060,001 the model is stale and at exactly 1,060,000 it is not.
     */
    public boolean isStale(Model model, long seconds) {
        return (model == null) || model.getTimestamp() + 1000 * seconds < System.currentTimeMillis();
    }

    /**
     * Tries memory and then the database. A database hit is not copied back into the memory table,
     * and every model returned is flagged with fromCache.
     */
    protected Model getFromCache(T apiParams) {
        Model m = getFromMemoryCache(apiParams);

        if (m == null) {
            m = getFromDbCache(apiParams);
        }

        // mark the model as having come from the cache
        if (m != null) {
            m.fromCache();
        }

        return m;
    }

    protected Model getFromMemoryCache(T apiParams) {
        Model model = null;

        // The outer table is looked up by the model class's simple name, so this only finds
        // entries whose getModelName at store time equals that name.
        Hashtable<Integer, String> modelHash = mLocalCache.get(apiParams.getModelClass().getSimpleName());

        if (modelHash != null) {
            // A missing inner entry gives null JSON, which getFromJson turns into a null model.
            String json = modelHash.get(hashParams(apiParams));
            model = getFromJson(json, apiParams);
        }

        return model;
    }



    protected Model getFromDbCache(T apiParams) {

        ApiCacheRecord cache = getModelCacheFromDb(apiParams.getModelClass().getSimpleName(), apiParams);
        return (cache == null) ? null : getFromJson(cache.json, apiParams);
    }

    private Model getFromJson(String json, T apiParams) {
        Model model = null;

        if (json != null) {
            // Malformed JSON is logged and yields null, so callers treat it like a cache miss.
            try {
                model = apiParams.getFromJson(mGson, json);

            } catch (JsonSyntaxException e) {
                SNLog.e(TAG, "Error creating model from json string " + json);
            }
        }

        return model;
    }

    public String buildUrl(String path, T paramsObject) {

        Uri.Builder builder = new Uri.Builder();
        String server;

        // A host set on the params overrides the default Api host.
        if (paramsObject.getHost() == null) {
            server = getHost();
        } else {
            server = paramsObject.getHost();
        }
        try {
            builder.scheme(mApi.getScheme())
                    .encodedAuthority(server)
                    .path(path);
            if (paramsObject != null) {
                // getFields returns only public fields, including inherited ones; transient fields
                // among them are skipped below.
                Field[] fields = paramsObject.getClass().getFields();
                for (Field f : fields) {
                    if (!Modifier.isTransient(f.getModifiers())) {
                        String fname = f.getName();
                        if (!fname.startsWith(IGNORE_API_PARAM_PREPEND)) {
                            if (fname.startsWith(IGNORE_PARAM_HASH_PREPEND)) {
                                fname = fname.substring(IGNORE_PARAM_HASH_PREPEND.length());
                            }
                            Object foutput = f.get(paramsObject);
                            boolean skip = false;
                            // don't include page if it's the first page
                            if (fname.equals(PAGE_API_PARAM) && paramsObject.isFirstPage()) {
                                skip = true;
                            // don't include per_page if it's the default of 30
                            } else if (fname.equals(PER_PAGE_API_PARAM) && ((int) foutput == 30)) {
                                skip = true;
                            } else if (f.getType() == ArrayList.class) {
                                fname += "[]";
                                ArrayList<?> values = (ArrayList<?>) f.get(paramsObject);
                                if (values != null) {
                                    for (Object item : values) {
                                        builder.appendQueryParameter(fname, item.toString());
                                    }
                                }
                                skip = true;
                            }
                            // Null values are left out rather than sent as text.
                            if (!skip && foutput != null) {
                                builder.appendQueryParameter(fname, f.get(paramsObject).toString());
                            }
                        }
                    }
                }
            }

        } catch (UnsupportedOperationException e) {
            // Either reflection failure yields null instead of a partially built URL.
            return null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }

        return builder.build().toString();
    }

    String getHost() {
        return mApi.getHost();
    }

    /**
     * Chooses between the params' response model and collection model. Both branches go to the
     * overload that uses the default listener, so results are posted on the bus.
     */
    void performGetApiCall(String urlPath, final T apiParams) {
        if(apiParams.usingResponseModel()) {
            performGetApiCall(urlPath, apiParams, apiParams.<Model>getResponseModel());
        } else {
            performGetApiCall(urlPath, apiParams, apiParams.<Model>getCollectionModel());
        }
    }

    <M extends Model> void performGetApiCall(String urlPath, final T apiParams, M model) {
        // The headers are built before the request so that mHeaders holds this call's values when
        // it is attached below.
        setHeaders(apiParams);

        GsonRequest<M> request = new GsonRequest<>(GET, buildUrl(urlPath, apiParams),
                (Class<M>) apiParams.getModelClass(),
                getDefaultResponseListener((Class<M>) apiParams.getModelClass(), apiParams),
                getDefaultErrorListener(apiParams));

        request.setHeaders(mHeaders);
        mApi.addRequestToQueue(request);
    }

    <M extends Model> void performGetApiCall(String urlPath, final T apiParams, final Response.Listener<M> listener){
        setHeaders(apiParams);

        GsonRequest<M> request = new GsonRequest<>(GET, buildUrl(urlPath, apiParams),
                (Class<M>) apiParams.getModelClass(),
                new Response.Listener<M>() {
                    @Override
                    public void onResponse(M response) {
                        storeModel(response, apiParams, mGson.toJson(response));
                        response.setTag(apiParams.getTag());
                        listener.onResponse(response);
                    }
                },
                getDefaultErrorListener(apiParams));

        request.setHeaders(mHeaders);
        mApi.addRequestToQueue(request);
    }

     <M extends Model> void performPutPostApiCall(final int method, String urlPath, final T apiParams){
        // Sends the params payload as a JSON body. A missing payload is replaced by an empty JSON
        // object, so the body becomes {}.
        final Response.Listener<M> listener = getDefaultResponseListener((Class<M>) apiParams.getModelClass(), apiParams);
        String url = buildUrl(urlPath, apiParams);
        setHeaders(apiParams);
        SNLog.i(TAG, "API post url: " + url);
        if(apiParams.getPayload() == null) {
            apiParams.setPayload(new JSONObject());
        }
        SNLog.i(TAG, "post payload: " + apiParams.getPayload().toString());

        // Added after setHeaders, because setHeaders replaces mHeaders with a new map and would
        // drop this entry if it ran later.
        mHeaders.put(KEY_CONTENT_TYPE, APPLICATION_JSON);
        GsonRequest<M> request = new GsonRequest<>(method, url,
                (Class<M>) apiParams.getModelClass(),
                apiParams.getPayload(),
                listener,
                getDefaultErrorListener(apiParams));

        request.setHeaders(mHeaders);
        mApi.addRequestToQueue(request);
    }

    <M extends Model> void performDeleteApiCall(String urlPath, final T apiParams) {
        // Uses the default listener, so a non-null DELETE response is cached and posted like any
        // other result.
        setHeaders(apiParams);

        GsonRequest<M> request = new GsonRequest<>(DELETE, buildUrl(urlPath, apiParams),
                (Class<M>) apiParams.getModelClass(),
                getDefaultResponseListener((Class<M>) apiParams.getModelClass(), apiParams),
                getDefaultErrorListener(apiParams));

        request.setHeaders(mHeaders);
        mApi.addRequestToQueue(request);

    }

    <M extends Model> Response.Listener<M> getDefaultResponseListener(final Class<M> clazz, final T apiParams) {
        // A null response is ignored, with nothing cached or posted. Otherwise the model is
        // reserialized with the shared Gson, stored, tagged with the params tag and posted on the
        // bus.
        return new Response.Listener<M>() {
            @Override
            public void onResponse(M response) {

                if (response != null) {
                    storeModel(response, apiParams, mGson.toJson(response));
                    response.setTag(apiParams.getTag());

                    ApiBusProvider.getInstance().post(response);
                }
            }
        };
    }

    private Response.ErrorListener getDefaultErrorListener(final T apiParams) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An auth failure also asks LoginManager to refresh the token. Either way the
                // error is posted, wrapped with the model class so subscribers can match it to a
                // resource.
                if(error instanceof AuthFailureError) {
                    LoginManager.getInstance().refreshOAuthToken();
                }
                ResponseError responseError = new ResponseError(error, apiParams.getModelClass());
                ApiBusProvider.getInstance().post(responseError);
            }
        };
    }

    /**
     * Cache key for a params object is the hashCode of its hashString; null params map to key 0.
     */
    private int hashParams(ApiParams params) {
        return (params == null) ? 0 : params.hashString().hashCode();
    }

    /**
     * Rebuilds the headers for these params and returns the instance's map itself.
     */
    public HashMap<String, String> getHeaders(ApiParams apiParams) {
        setHeaders(apiParams);
        return mHeaders;
    }

    protected void setHeaders(ApiParams apiParams) {
        mHeaders = new HashMap<String, String>();
        Api api = Api.getInstance();
        // An authenticated session sends a bearer token. Otherwise the request carries the client
        // id, a Unix timestamp in seconds and a key generated from the client id, the secret and
        // that same timestamp string.
        if(api.isAuthenticated()) {
            mHeaders.put(KEY_AUTHORIZATION, "Bearer " + api.getToken());
        } else {
            String timestamp = Integer.toString(DateUtils.getUnixTimeInSeconds());
            mHeaders.put(KEY_AUTH_CLIENT_ID, mApi.getClientId());
            mHeaders.put(KEY_AUTH_TIMESTAMP, timestamp);
            mHeaders.put(KEY_AUTH_KEY, AuthKeyGenerator.generateAuthKey2(mApi.getClientId(), mApi.getClientSecret(), timestamp));
        }

        mHeaders.put(KEY_CACHE_CONTROL, mCacheControl);

        // The four flags are checked independently. If both version flags are set, the V2 setter
        // runs last and its value wins, for the Accept header and for the sport version header
        // alike.
        if(apiParams.isV1ApiVersion()){
            setV1AcceptHeader();
        }
        if(apiParams.isV2ApiVersion()){
            setV2AcceptHeader();
        }
        if(apiParams.isV1SportHeader()){
            setSportVersionV1();
        }
        if(apiParams.isV2SportVersion()){
            setSportVersionV2();
        }

    }

    private void setV2AcceptHeader() {
        mHeaders.put(KEY_ACCEPT,"application/vnd.stat-ngin.v2,application/vnd.ngin-api.v2,application/json");
    }

    private void setV1AcceptHeader() {
        mHeaders.put(KEY_ACCEPT,"application/vnd.stat-ngin.v1,application/vnd.ngin-api.v1,application/json");
    }

    private void setSportVersionV2(){
        mHeaders.put(KEY_SPORTS_VERSION, "v2");
    }

    private void setSportVersionV1() {
        mHeaders.put(KEY_SPORTS_VERSION, "v1");
    }
}
