/*
 * Configures a request for one user's personas, with results mapped to UserProfile, sent to the
 * login host.
 */
package com.brareno.android.api.rx.config.v2;

import com.brareno.android.api.Api;
import com.brareno.android.api.realm.models.v2.UserProfile;
import com.brareno.android.api.rx.config.EndPointConfig;

import java.util.Locale;

public class UserProfilesEndPoint extends EndPointConfig<UserProfile> {
    private static final transient String PATH_FORMAT = "users/%s/personas/";

    String $userId;

    public UserProfilesEndPoint(int userId) {
        super(UserProfile.class);

        // The id is stored as a string for the path format, so userId 314 gives
        // "users/314/personas/".
        this.$userId = String.valueOf(userId);
    }

    @Override public String getPath() {
        return String.format(Locale.US, PATH_FORMAT, $userId);
    }

    /**
     * Overrides the host, so this request goes to the Api singleton's login host rather than the
     * default one.
     */
    @Override public String getHost() {
        return Api.getInstance().getLoginHost();
    }
}
