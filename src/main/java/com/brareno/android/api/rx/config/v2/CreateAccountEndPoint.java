/*
 * Builds a sign-up request to "users.json" on the login host, with the response mapped to a
 * UserProfile. Callers fill CreateAccountEndPointConfigBuilder through its chained setters, then
 * build() passes the builder to the constructor. The constructor copies the builder's fields into
 * a JSON payload of the form {"user": {...}} under the server's key names, and turns the age flag
 * into the string "1" or "0".
 */
package com.brareno.android.api.rx.config.v2;

import com.brareno.android.api.Api;
import com.brareno.android.api.realm.models.v2.UserProfile;
import com.brareno.android.api.rx.config.EndPointConfig;
import com.brareno.android.api.rx.config.EndPointConfigBuilder;
import com.brareno.android.utils.logging.SNLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateAccountEndPoint extends EndPointConfig<UserProfile> {

    private static transient final String PATH_FORMAT = "users.json";

    @Override public String getPath() {
        return PATH_FORMAT;
    }

    /**
     * Overrides the host, so this request goes to the login host from the Api singleton rather
     * than the default host.
     */
    @Override public String getHost() {
        return Api.getInstance().getLoginHost();
    }

    public static class CreateAccountEndPointConfigBuilder extends EndPointConfigBuilder {

        protected String email;
        protected String user_name;
        protected String first_name;
        protected String last_name;
        protected String password;
        protected String password_confirmation;

        /**
         * A boolean field defaults to false, so a builder that never calls setAgeConf sends
         * "age_confirm" as "0".
         */
        boolean age_confirmation;

        public CreateAccountEndPointConfigBuilder setEmail(String email) {
            this.email = email;
            return this;
        }

        public CreateAccountEndPointConfigBuilder setUserName(String user_name) {
            this.user_name = user_name;
            return this;
        }

        public CreateAccountEndPointConfigBuilder setFirstName(String first_name) {
            this.first_name = first_name;
            return this;
        }

        public CreateAccountEndPointConfigBuilder setLastName(String last_name) {
            this.last_name = last_name;
            return this;
        }

        public CreateAccountEndPointConfigBuilder setPassword(String password) {
            this.password = password;
            return this;
        }

        public CreateAccountEndPointConfigBuilder setPasswordConf(String password_confirmation) {
            this.password_confirmation = password_confirmation;
            return this;
        }

        public CreateAccountEndPointConfigBuilder setAgeConf(boolean age_conf) {
            this.age_confirmation = age_conf;
            return this;
        }

        @Override public CreateAccountEndPoint build() {
            return new CreateAccountEndPoint(this);
        }
    }

    public CreateAccountEndPoint(CreateAccountEndPointConfigBuilder configBuilder) {
        super(UserProfile.class);

        // org.json's put drops a key whose value is null, so builder fields that were never set
        // are left out of the user object rather than sent as null.
        JSONObject userJsonObject = new JSONObject();
        try {
            userJsonObject.put("email", configBuilder.email);
            userJsonObject.put("user_name", configBuilder.user_name);
            userJsonObject.put("first_name", configBuilder.first_name);
            userJsonObject.put("last_name", configBuilder.last_name);
            userJsonObject.put("password", configBuilder.password);
            userJsonObject.put("password_confirmation", configBuilder.password_confirmation);

            // For example, setAgeConf(true) gives "age_confirm":"1" and setAgeConf(false) gives
            // "0".
            if (configBuilder.age_confirmation) {
                userJsonObject.put("age_confirm", "1");
            } else {
                userJsonObject.put("age_confirm", "0");
            }

            JSONObject sendObject = new JSONObject();
            sendObject.put("user", userJsonObject);
            // The payload is set only if every put succeeds. On JSONException a warning is logged
            // and no payload is set, but the method and version below are still applied.
            setPayload(sendObject);
        }
        catch(JSONException e){
            SNLog.w(this,"Error creating account create payload");
        }

        setMethod(1);
        setSportsVersionV1();
    }
}
