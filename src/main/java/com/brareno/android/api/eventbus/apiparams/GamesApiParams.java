/*
 * Chooses among the games paths by method type, with the optional $id deciding between the list
 * form and the item form.
 */
package com.brareno.android.api.eventbus.apiparams;

import android.text.TextUtils;

import com.brareno.android.api.models.v2.result.EmptyCollection;
import com.brareno.android.api.models.v2.result.NginGameResponse;

import java.util.Locale;

public class GamesApiParams extends ApiParams<NginGameResponse, EmptyCollection>{

    private final static transient String PATH = "/games";
    private final static transient String PATH_FORMAT = "/games/%s";

    public String $id;

    public GamesApiParams() {
        super(NginGameResponse.class, EmptyCollection.class);
    }

    @Override
    public String getPath(int methodType) {
        // Type 0 uses "/games" when $id is null or empty, and otherwise "/games/12" for id "12".
        // Type 1 always uses "/games". Type 2 always appends $id, so a null id gives
        // "/games/null". Any other type gets an empty path.
        if (methodType == 0) {
            return TextUtils.isEmpty($id) ? PATH : String.format(Locale.US, PATH_FORMAT, $id);
        } else if (methodType == 1) {
            return PATH;
        } else if (methodType == 2) {
            return String.format(Locale.US, PATH_FORMAT, $id);
        } else {
            return "";
        }
    }
}
