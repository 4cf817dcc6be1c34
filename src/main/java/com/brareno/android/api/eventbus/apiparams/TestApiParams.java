/*
 * Params with an empty path, a TestModel single result, and three public fields of different types
 * that callers can set.
 */
package com.brareno.android.api.eventbus.apiparams;

import com.brareno.android.api.models.v2.TestModel;
import com.brareno.android.api.models.v2.result.EmptyCollection;

public final class TestApiParams extends ApiParams<TestModel, EmptyCollection> {

    public TestApiParams() {
        super(TestModel.class, EmptyCollection.class);
    }

    public int mParam1;
    public String mParam2;

    public long _mIgnoredHashParam;

    @Override
    public String getPath(int methodType) {
        // Returns an empty string for every method type.
        return "";
    }
}
