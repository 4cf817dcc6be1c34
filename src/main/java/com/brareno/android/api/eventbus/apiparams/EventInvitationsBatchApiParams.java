/*
 * Builds a batch invitation request. The builder gathers team, event, inviter and persona ids, the
 * private constructor copies them, and getPayload assembles fresh JSON from those copies on each
 * call. All fields are private, so hashString ignores them.
 */
package com.brareno.android.api.eventbus.apiparams;

import com.brareno.android.api.models.v2.result.EmptyCollection;
import com.brareno.android.api.models.v2.result.EventInvitationBatchResponse;
import com.brareno.android.api.realm.models.v2.RosterPlayer;
import com.brareno.android.utils.logging.SNLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventInvitationsBatchApiParams extends ApiParams<EventInvitationBatchResponse, EmptyCollection> {

    private static final String PATH = "event_invitations/batch";

    private int $team_id;
    private int $event_id;
    private int $inviter_user_id;
    private JSONArray $persona_ids;

    private EventInvitationsBatchApiParams(EventInvitationsBatchParamsBuilder builder) {
        super(EventInvitationBatchResponse.class, EmptyCollection.class);
        this.$team_id = builder.mTeamId;
        this.$event_id = builder.mEventId;
        this.$inviter_user_id = builder.mUserId;
        // A null or empty list leaves $persona_ids null, and getPayload then omits "persona_ids".
        setPersonaIds(builder.getPersonaList());
    }

    @Override
    public String getPath(int httpCommand) {
        return PATH;
    }

    private void setPersonaIds(ArrayList<Integer> personaIds) {
        if(personaIds != null && personaIds.size() != 0) {
            this.$persona_ids = new JSONArray();

            // The ids are copied into a JSONArray here, so changes to the builder's list after
            // build do not reach the payload.
            for(Integer pid : personaIds) {
                this.$persona_ids.put(pid);
            }
        }
    }

    @Override
    public JSONObject getPayload() {
        JSONObject payload = new JSONObject();

        try {
            payload.put("persona_ids", this.$persona_ids);
            payload.put("event_id", this.$event_id);
            payload.put("team_id", this.$team_id);
            payload.put("inviter_user_id", this.$inviter_user_id);
        } catch (JSONException e) {
            SNLog.e(this, "Error building batch invitation json payload", e);
        }

        return payload;
    }

    public static class EventInvitationsBatchParamsBuilder extends ApiParamsBuilder {
        private int mTeamId;
        private int mEventId;
        private int mUserId;
        /**
         * Both setRosterPlayers and setPersonaIds assign this list, and the later call wins.
         * setRosterPlayers with a null or empty list leaves any earlier list in place.
         */
        private ArrayList<Integer> mPersonaList; //instantiate as a list of personas -- build will serialize as JSONArray

        @Override
        public EventInvitationsBatchApiParams build() {
            return new EventInvitationsBatchApiParams(this);
        }

        public EventInvitationsBatchParamsBuilder setTeamId(int teamId) {
            mTeamId = teamId;
            return this;
        }

        public EventInvitationsBatchParamsBuilder setEventId(int eventId) {
            mEventId = eventId;
            return this;
        }

        public EventInvitationsBatchParamsBuilder setUserId(int userId) {
            mUserId = userId;
            return this;
        }

        public EventInvitationsBatchParamsBuilder setRosterPlayers(List<RosterPlayer> rosterList) {
            if(rosterList != null && rosterList.size() != 0) {

                mPersonaList = new ArrayList<>();

                for(RosterPlayer player : rosterList) {
                    // One entry per roster player, in list order; duplicates are kept.
                    mPersonaList.add(player.getPersona_id());
                }
            }

            return this;
        }

        public EventInvitationsBatchParamsBuilder setPersonaIds(ArrayList<Integer> inviteList) {
            // Stores the caller's list itself, so edits to it before build() show up in the
            // request.
            mPersonaList = inviteList;
            return this;
        }

        public ArrayList<Integer> getPersonaList() {
            return this.mPersonaList;
        }
    }

}
