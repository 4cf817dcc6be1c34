/*
 * Wraps one typed Model under result while keeping envelope metadata.
 */
package com.brareno.android.api.models.v2;

public class ResultModel<M extends Model> extends Model {
    public M result;
}
