/*
 * Holds a favorite as a type string and an integer id, and converts it to and from a JSON object
 * with the keys type and id.
 */
package com.brareno.android.app.favorites;

import com.brareno.android.utils.logging.SNLog;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteItem {
    public String mType;
    public int mId;

    public FavoriteItem(String type, int id) {
        mType = type;
        mId = id;
    }

    /**
     * Returns null when either key is missing or holds the wrong kind of value; the error is
     * logged, not thrown, so callers must check for null.
     */
    public static FavoriteItem deserialize(JSONObject obj) {
        FavoriteItem favorite = null;
        try {
            String type = obj.getString("type");
            int id = obj.getInt("id");
            favorite = new FavoriteItem(type, id);

        } catch (JSONException e) {
            SNLog.e(FavoriteItem.class.getSimpleName(), "error parsing favorite item json");
        }

        return favorite;
    }

    /**
     * Returns an empty string if building the JSON fails.
     */
    public String serialize() {
        String fiJson = "";
        JSONObject obj = new JSONObject();

        try {
            obj.put("type", mType);
            obj.put("id", mId);

            fiJson = obj.toString(0);
        } catch (JSONException e) {
            SNLog.e(this, "error creating favorite item json string");
        }

        return fiJson;
    }
}
