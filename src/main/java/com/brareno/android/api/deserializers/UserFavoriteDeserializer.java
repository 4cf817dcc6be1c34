/*
 * Gson deserializer for UserFavorite: it first maps the whole JSON object onto UserFavorite with a
 * plain Gson, then reads resource_type and, for "Team", parses the nested resource object into a
 * FavoriteTeam stored in the team field. Only the Team case returns a value; Tournament, League
 * and any other type give null. A missing resource_type key is logged and returns null, while
 * other failures become JsonParseException.
 */
package com.brareno.android.api.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.brareno.android.api.realm.models.v2.FavoriteTeam;
import com.brareno.android.api.realm.models.v2.UserFavorite;
import com.brareno.android.utils.logging.SNLog;

import java.lang.reflect.Type;

public class UserFavoriteDeserializer implements JsonDeserializer<UserFavorite> {
    private final Gson gson = new Gson();

    // strings used to match different json types
    private static final String TEAM_TYPE = "Team";
    private static final String TOURNEY_TYPE = "Tournament";
    private static final String LEAGUE_TYPE = "League";


    @Override
    public UserFavorite deserialize(final JsonElement json, final Type type, final JsonDeserializationContext context) throws JsonParseException {
        String typeString = "";

        try {
            // Parsing happens before the type check, so a malformed object fails here even when
            // its type would have produced null.
            UserFavorite userFavorite = gson.fromJson(json, UserFavorite.class);
            typeString = json.getAsJsonObject().get("resource_type").getAsString();
            if (TEAM_TYPE.equals(typeString)) {
                // Example: {"resource_type":"Team","resource":{...}} gives a UserFavorite whose
                // team holds the nested object; if resource is absent, Gson returns null for the
                // team.
                userFavorite.team = gson.fromJson(json.getAsJsonObject().get("resource"), FavoriteTeam.class);
                return userFavorite;
            } else if (TOURNEY_TYPE.equals(typeString)) {
                return null;
            } else if (LEAGUE_TYPE.equals(typeString)) {
                return null;
            } else {
                return null;
            }
        } catch (NullPointerException e) {
            SNLog.e(this, "Missing 'type' key in context json");
        } catch (Exception e) {
            throw new JsonParseException(e.getMessage());
        }
        return null;
    }

}
