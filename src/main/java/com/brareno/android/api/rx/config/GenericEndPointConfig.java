package com.brareno.android.api.rx.config;

import com.brareno.android.api.realm.models.v2.EmptyResponse;

/**
 * This class implements the abstract path of an {@link EndPointConfig} with a path
 * supplied through its {@link Builder}
 *
 */
public final class GenericEndPointConfig extends EndPointConfig {
    private String mUrlPath;

    @SuppressWarnings("unchecked")
    private GenericEndPointConfig(Builder builder){
        // getModelClass returns a wildcard class, hence the unchecked raw super call.
        super(builder, builder.getModelClass());
        // Null if setPath was never called, and getPath then returns null.
        this.mUrlPath = builder.getPath();
        // The super constructor already derives header versions from these flags. These calls also
        // apply the base-class V1 setters.
        if(builder.getApiV1()){
            this.setApiVersionV1();
        }
        if(builder.getSportV1()){
            this.setSportsVersionV1();
        }
    }

    @Override
    public String getPath() {
        return this.mUrlPath;
    }

    public static class Builder extends EndPointConfigBuilder {
        private String mPath;

        public Builder(){
            super();
            this.mModelClass = EmptyResponse.class;
        }

        /**
         * @return A {@link com.brareno.android.api.rx.config.GenericEndPointConfig}
         */
        @Override
        @SuppressWarnings("unchecked")
        public GenericEndPointConfig build() {
            return new GenericEndPointConfig(this);
        }

        public String getPath(){
            return this.mPath;
        }

        /**
         * Required if using a generic builder.
         *
         * @param path The URL path of the endpoint
         */
        public Builder setPath(String path){
            this.mPath = path;
            return this;
        }

        @Override
        public Builder setMethod(int method){
            // Overridden to return Builder so the chain can continue with setPath.
            this.mMethod = method;
            return this;
        }
    }
}
