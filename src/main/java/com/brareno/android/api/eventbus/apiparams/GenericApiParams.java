/*
 * Params whose path, API and sport version flags, collection mode and result classes are all
 * chosen at run time through the nested Builder. Callers set values on the Builder and then call
 * build(). The private constructor copies those values once, so later changes to the Builder do
 * not reach an instance that is already built.
 */
package com.brareno.android.api.eventbus.apiparams;

import com.brareno.android.api.models.v2.Model;
import com.brareno.android.api.models.v2.result.EmptyCollection;
import com.brareno.android.api.models.v2.result.EmptyResponse;

import org.json.JSONObject;

public final class GenericApiParams extends ApiParams {

    private String mUrlPath;

    /**
     * Private, so the only way to create an instance is Builder.build(). The builder goes to the
     * superclass together with the two result classes it holds.
     */
    private GenericApiParams(Builder builder) {
        super(builder, builder.getSingleResponseClass(), builder.getCollectionResponseClass());

        mUrlPath = builder.getPath();

        // These run after super(...) returns, so each flag is applied on top of whatever state the
        // superclass constructor set up; a false flag makes no call.
        if (builder.getApiV1()) setApiVersionV1();
        if (builder.getSportV1()) setSportsVersionV1();
        if (builder.isCollection()) useCollectionModel();
    }

    @Override
    public String getPath(int method) {
        // Returns the builder's path whatever the method type. It is null if setPath was never
        // called.
        return mUrlPath;
    }

    public static class Builder extends ApiParamsBuilder{

        private String mPath;
        private boolean mApiV1 = false;
        private boolean mSportV1 = false;
        private boolean mCollection = false;
        /**
         * Defaults used when the caller does not set a result class: EmptyResponse for single
         * results and EmptyCollection for collections.
         */
        private Class<? extends Model> mModelClass = EmptyResponse.class;
        private Class<? extends Model> mCollectionClass = EmptyCollection.class;

        @Override
        public GenericApiParams build() {
            return new GenericApiParams(this);
        }

        @Override
        public Builder setPayload(JSONObject payload) {
            super.setPayload(payload);
            return this;
        }

        public Builder setApiV1() {
            mApiV1 = true;
            return this;
        }

        public Builder setSportV1() {
            mSportV1 = true;
            return this;
        }

        /**
         * Same result as calling both setApiV1 and setSportV1.
         */
        public Builder setApiSportV1() {
            mSportV1 = true;
            mApiV1 = true;
            return this;
        }

        public Class<? extends Model> getSingleResponseClass(){
            return mModelClass;
        }

        public Builder setSingleResponseClass(Class<? extends Model> modelClass){
            mModelClass = modelClass;
            return this;
        }

        public String getPath() {
            return mPath;
        }

        public Builder setPath(String path){
            mPath = path;
            return this;
        }

        public boolean getApiV1() {
            return mApiV1;
        }

        public boolean getSportV1() {
            return mSportV1;
        }

        public boolean isCollection() {
            return mCollection;
        }

        public Builder setCollection(boolean collection) {
            mCollection = collection;
            return this;
        }

        public Class<? extends Model> getCollectionResponseClass(){
            return mCollectionClass;
        }

        public Builder setCollectionResponseClass(Class<? extends Model> collectionClass){
            mCollectionClass = collectionClass;
            return this;
        }
    }
}
