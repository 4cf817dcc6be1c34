/*
 * Enum of feed item kinds; SerializedName lets Gson map the lowercase JSON strings to these
 * constants, and toString returns the same lowercase string.
 */
package com.brareno.android.api.constants;

import com.google.gson.annotations.SerializedName;

public enum FeedType {

    @SerializedName("game") GAME("game") {},
    @SerializedName("post") POST("post") {},
    @SerializedName("news") NEWS("news") {},
    @SerializedName("event") EVENT("event") {};

    private String mName;
    FeedType(String tabTitle) {
        mName = tabTitle;
    }

    @Override
    public String toString() {
        return mName;
    }


}
