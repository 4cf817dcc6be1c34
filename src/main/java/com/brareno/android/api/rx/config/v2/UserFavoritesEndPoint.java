/*
 * Configures a request for user favorites mapped to UserFavorite, filtered by app_name and
 * following. The path can point at a single favorite by id.
 */
package com.brareno.android.api.rx.config.v2;

import com.brareno.android.api.realm.models.v2.UserFavorite;
import com.brareno.android.api.rx.config.EndPointConfig;

import java.util.Locale;

public class UserFavoritesEndPoint extends EndPointConfig<UserFavorite> {
    private static final String PATH = "/user_favorites";
    private static final String PATH_TO_ID = "/user_favorites/%d";

    private int $id;

    public String app_name;
    public String following;

    public UserFavoritesEndPoint() {
        super(UserFavorite.class);
    }

    @Override
    public String getPath() {
        // Zero means no id has been set. Only method code 2 with a non-zero id gives an id path,
        // so setId(9) yields "/user_favorites/9"; every other case uses "/user_favorites".
        if (getMethod() == 2  && $id != 0) {
            return String.format(Locale.US, PATH_TO_ID, $id);
        } else {
            return PATH;
        }
    }

    public void setId(int id) {
        this.$id = id;
    }
}
