/*
 * Wrapper for a list response with pagination, metadata and a raw json string; a new instance
 * starts with an empty, non-null result list.
 */
package com.brareno.android.api.realm.models.v2;

import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.List;

public class ResultsModel<M extends RealmObject> {
    public List<M> result = new ArrayList<>();
    public Pagination pagination;
    public MetaData metadata;
    public String json;
}
