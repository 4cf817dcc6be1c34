/*
 * Parameters for search. The path is always "/search", the single result is SearchResults, and
 * getHost sends the request to the host from the Api singleton's getMockHost.
 */
package com.brareno.android.api.eventbus.apiparams;

import com.brareno.android.api.Api;
import com.brareno.android.api.models.v2.SearchResults;
import com.brareno.android.api.models.v2.result.EmptyCollection;

public class SearchApiParams extends ApiParams<SearchResults, EmptyCollection> {

    private final static transient String PATH = "/search";

    public SearchApiParams() {
        super(SearchResults.class, EmptyCollection.class);
    }

    @Override
    public String getPath(int methodType) {
        return PATH;
    }

    @Override
    public String getHost() {
        return Api.getInstance().getMockHost();
    }
}
