/*
 * Gson deserializer that picks the concrete ContextModel subclass from the JSON object's "type"
 * field, parses the whole object into that class with a plain Gson, and then sets its type field
 * to the matching ContextType. An unrecognised type value gives null. A missing "type" key is
 * logged and also yields null, while any other failure is rethrown as JsonParseException.
 */
package com.brareno.android.api.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.brareno.android.api.constants.ContextType;
import com.brareno.android.api.models.v2.ContextModel;
import com.brareno.android.api.models.v2.LeagueContext;
import com.brareno.android.api.models.v2.TeamContext;
import com.brareno.android.api.models.v2.TournamentContext;
import com.brareno.android.utils.logging.SNLog;

import java.lang.reflect.Type;

public class ContextModelDeserializer implements JsonDeserializer<ContextModel> {
    /**
     * Plain Gson with no adapters registered, so parsing a subclass here never calls back into
     * this deserializer.
     */
    private final Gson gson = new Gson();

    // strings used to match different json types
    private static final String TEAM_TYPE = "TEAM";
    private static final String TOURNEY_TYPE = "TOURNAMENT";
    private static final String LEAGUE_TYPE = "LEAGUE";


    @Override
    public ContextModel deserialize(final JsonElement json, final Type type, final JsonDeserializationContext context) throws JsonParseException {
        String typeString = "";

        try {
            // Example: {"type":"TEAM", ...} becomes a TeamContext; matching is case-sensitive, so
            // "team" falls through to null. When the key is absent, get returns null and
            // getAsString throws the NullPointerException caught below.
            typeString = json.getAsJsonObject().get("type").getAsString();
            // if this is a team context json object, construct appropriately and return.
            if (TEAM_TYPE.equals(typeString)) {
                TeamContext teamContext = gson.fromJson(json, TeamContext.class);
                teamContext.type = ContextType.TEAM;
                return teamContext;
            } else if (TOURNEY_TYPE.equals(typeString)) {
                TournamentContext tourneyContext = gson.fromJson(json, TournamentContext.class);
                tourneyContext.type = ContextType.TOURNAMENT;
                return tourneyContext;
            } else if (LEAGUE_TYPE.equals(typeString)) {
                LeagueContext leagueContext = gson.fromJson(json, LeagueContext.class);
                leagueContext.type = ContextType.LEAGUE;
                return leagueContext;
            } else {
                return null;
            }
        } catch (NullPointerException e) {
            SNLog.e(this, "Missing 'type' key in context json");
        } catch (Exception e) {
            // Covers, for example, input that is not a JSON object, where getAsJsonObject throws
            // IllegalStateException.
            throw new JsonParseException(e.getMessage());
        }
        return null;
    }

}
