package com.brareno.android.api;

import org.json.JSONObject;

/**
 * What the event bus {@link com.brareno.android.api.eventbus.apiparams.ApiParams} and the Rx
 * {@link com.brareno.android.api.rx.config.EndPointConfig} share: the payload, single or collection
 * response, paging, the API and sports version headers, a tag, the host and whether to store the model.
 *
 * The public fields {@link #per_page} and {@link #page} go into the query string like the subclasses' own
 * public fields (page 1 and 30 per page, the server's defaults, are left out).
 */
public abstract class BaseApiParams {

    public static final transient int DEFAULT_PAGE = 1;
    public static final transient int DEFAULT_PER_PAGE = 30;

    private static final transient int VERSION_V1 = 1;
    private static final transient int VERSION_V2 = 2;

    public int per_page = DEFAULT_PER_PAGE;
    public int page = DEFAULT_PAGE;

    protected transient JSONObject mPayload;
    protected transient boolean mIsSingleResponse = true;
    protected transient int mHeaderApiVersion = VERSION_V2;
    protected transient int mHeaderSportsVersion = VERSION_V2;
    protected transient boolean mStoreModel = true;
    private transient Object mTag;

    public JSONObject getPayload() {
        return mPayload;
    }

    public void setPayload(JSONObject payload) {
        mPayload = payload;
    }

    /* Paging */

    public boolean isFirstPage() {
        return page == DEFAULT_PAGE;
    }

    public void nextPage() {
        page++;
    }

    public void resetPage() {
        page = DEFAULT_PAGE;
    }

    public void setPageSize(int pageSize) {
        per_page = pageSize;
    }

    /* Version headers */

    public void setApiVersionV1() {
        mHeaderApiVersion = VERSION_V1;
    }

    public void setSportsVersionV1() {
        mHeaderSportsVersion = VERSION_V1;
    }

    public boolean isV1ApiVersion() {
        return mHeaderApiVersion == VERSION_V1;
    }

    public boolean isV2ApiVersion() {
        return mHeaderApiVersion == VERSION_V2;
    }

    public boolean isV1SportHeader() {
        return mHeaderSportsVersion == VERSION_V1;
    }

    public boolean isV2SportVersion() {
        return mHeaderSportsVersion == VERSION_V2;
    }

    /* Tag, handed back with the response and used to cancel requests */

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    /**
     * @return the host (authority) to call, or null for the API's main host
     */
    public String getHost() {
        return null;
    }

    /* Storing the response */

    public void doNotStoreModel() {
        mStoreModel = false;
    }

    public boolean isStoreModel() {
        return mStoreModel;
    }
}
