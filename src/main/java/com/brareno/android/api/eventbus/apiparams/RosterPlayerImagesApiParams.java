/*
 * Parameters for roster player images. The optional $id selects the item path, and a second
 * constructor lets the caller choose the single-result class.
 */
package com.brareno.android.api.eventbus.apiparams;

import android.text.TextUtils;

import com.brareno.android.api.models.v2.RosterPlayerImages;
import com.brareno.android.api.models.v2.result.EmptyCollection;

public class RosterPlayerImagesApiParams extends ApiParams<RosterPlayerImages, EmptyCollection>{

    private final static transient String PATH_FORMAT = "roster_player_images/%s";

    public String $id;

    public RosterPlayerImagesApiParams(){
        super(RosterPlayerImages.class, EmptyCollection.class);
    }

    /**
     * Replaces the default RosterPlayerImages class with the caller's class; the collection type
     * stays EmptyCollection.
     */
    public RosterPlayerImagesApiParams(Class singleResultClass) {
        super(singleResultClass, EmptyCollection.class);
    }

    @Override
    public String getPath(int methodType) {
        // The method type is ignored. Id "4" gives "roster_player_images/4", and a null or empty
        // id gives "roster_player_images/".
        if (!TextUtils.isEmpty($id)) {
            return String.format(PATH_FORMAT, $id);
        }
        return  String.format(PATH_FORMAT, "");
    }
}
