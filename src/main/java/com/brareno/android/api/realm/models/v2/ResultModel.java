/*
 * Wrapper for a single-item response: one result plus pagination and metadata.
 */
package com.brareno.android.api.realm.models.v2;

import io.realm.RealmObject;

public class ResultModel<M extends RealmObject> {
    public Pagination pagination;
    public M result;
    public MetaData metadata;
}
