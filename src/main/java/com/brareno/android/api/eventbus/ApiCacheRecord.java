/*
 * Plain holder for one cached API response, one field per model_cache column.
 */
package com.brareno.android.api.eventbus;

public class ApiCacheRecord {
    public int id;
    public long timestamp;
    public String modelName;
    public int paramHashCode;
    public String json;
}
