/*
 * Serializes a ContextModel by reading its type and letting a plain Gson write it as TeamContext,
 * TournamentContext or LeagueContext.
 */
package com.brareno.android.api.serializers;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.brareno.android.api.models.v2.ContextModel;
import com.brareno.android.api.models.v2.LeagueContext;
import com.brareno.android.api.models.v2.TeamContext;
import com.brareno.android.api.models.v2.TournamentContext;

import java.lang.reflect.Type;

public class ContextModelSerializer implements JsonSerializer<ContextModel> {

    /**
     * This Gson has no serializer registered for ContextModel, so it never passes back through
     * this class.
     */
    private final Gson gson = new Gson();

    @Override
    public JsonElement serialize(ContextModel src, Type typeOfSrc, JsonSerializationContext context) {
        JsonElement element = null;
        // Any other type value leaves element null, and null is returned.
        switch (src.type) {

            case TEAM:
                element = gson.toJsonTree(src, TeamContext.class);
                break;
            case TOURNAMENT:
                element = gson.toJsonTree(src, TournamentContext.class);
                break;
            case LEAGUE:
                element = gson.toJsonTree(src, LeagueContext.class);
                break;
        }
        return element;
    }
}
