/*
 * Builds the account-creation request. The builder gathers user details, and the constructor wraps
 * them as {"user": {...}} in the payload, sent to users.json on the login host. Any payload set on
 * the builder is overwritten once the user object is built.
 */
package com.brareno.android.api.eventbus.apiparams;

import com.brareno.android.api.Api;
import com.brareno.android.api.models.v2.CreateAccount;
import com.brareno.android.api.models.v2.result.EmptyCollection;
import com.brareno.android.utils.logging.SNLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateAccountApiParams extends ApiParams {

    private static final String PATH = "users.json";

    public CreateAccountApiParams(CreateAccountApiBuilder builder) {
        // super copies the builder's payload first, and setPayload below then replaces it.
        super(builder, CreateAccount.class, EmptyCollection.class);

        JSONObject user = new JSONObject();
        try {
            // org.json drops a key whose value is null, so unset builder fields are simply absent
            // from "user".
            user.put("email", builder.email);
            user.put("user_name", builder.user_name);
            user.put("first_name", builder.first_name);
            user.put("last_name", builder.last_name);

            user.put("password", builder.password);
            user.put("password_confirmation", builder.password_confirmation);

            // The flag is sent as the string "1" or "0", not as a JSON boolean.
            if(builder.age_confirmation) {
                user.put("age_confirm", "1");
            } else {
                user.put("age_confirm", "0");
            }

            JSONObject payload = new JSONObject();
            payload.put("user",user);

            setPayload(payload);
        } catch (JSONException e) {
            // Only a warning is logged, and the payload copied from the builder stays in place.
            SNLog.w(this, "Error creating account create payload");
        }

    }

    @Override
    public String getPath(int httpCommand) {
        return PATH;
    }

    @Override
    public String getHost() {
        return Api.getInstance().getLoginHost();
    }

    /**
     * Fluent setters, each returning this. Any field left unset stays null, and age_confirmation
     * stays false, giving "age_confirm":"0".
     */
    public static class CreateAccountApiBuilder extends ApiParamsBuilder {

        protected String email;
        protected String user_name;
        protected String first_name;
        protected String last_name;
        protected String password;
        protected String password_confirmation;
        boolean age_confirmation;

        public CreateAccountApiBuilder setEmail(String email) {
            this.email = email;
            return this;
        }

        public CreateAccountApiBuilder setUserName(String user_name) {
            this.user_name = user_name;
            return this;
        }

        public CreateAccountApiBuilder setFirstName(String first_name) {
            this.first_name = first_name;
            return this;
        }

        public CreateAccountApiBuilder setLastName(String last_name) {
            this.last_name = last_name;
            return this;
        }

        public CreateAccountApiBuilder setPassword(String password) {
            this.password = password;
            return this;
        }

        public CreateAccountApiBuilder setPasswordConf(String password_confirmation) {
            this.password_confirmation = password_confirmation;
            return this;
        }

        public CreateAccountApiBuilder setAgeConf(boolean age_confirmation) {
            this.age_confirmation = age_confirmation;
            return this;
        }

        @Override
        public CreateAccountApiParams build() {
            return new CreateAccountApiParams(this);
        }
    }
}
