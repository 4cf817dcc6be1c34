/*
 * Configures a request for the current user at "oauth/me/", with the result mapped to
 * UserContainer.
 */
package com.brareno.android.api.rx.config.v2;

import com.brareno.android.api.Api;
import com.brareno.android.api.realm.models.v2.UserContainer;
import com.brareno.android.api.rx.config.EndPointConfig;

public class UserEndPoint extends EndPointConfig<UserContainer> {

    private static transient final String PATH = "oauth/me/";

    public UserEndPoint() {
        super(UserContainer.class);
    }

    @Override public String getPath() {
        return PATH;
    }

    /**
     * Takes the host from the Api singleton's login host rather than the default host.
     */
    @Override public String getHost() {
        return Api.getInstance().getLoginHost();
    }
}
