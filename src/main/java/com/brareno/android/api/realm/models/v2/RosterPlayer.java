/*
 * Stores one roster member as a Realm object, keyed by a string id and holding name, jersey,
 * positions, team, season and invite fields. The member kind is kept as a string in type, and
 * getType(int) and getTypeCode() translate between that string and the int codes 0, 1 and 2. The
 * invite checks read invite_status and compare it to the accepted and pending constants. compareTo
 * orders members case-insensitively by the full name that PersonUtils builds. getByPersona
 * searches a list of these objects by persona id.
 */
package com.brareno.android.api.realm.models.v2;

import android.text.TextUtils;

import com.brareno.android.api.realm.models.RealmString;
import com.brareno.android.api.realm.models.v1.Thumbnails;
import com.brareno.android.api.realm.utils.PersonUtils;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RosterPlayer extends RealmObject implements Comparable<RosterPlayer> {

    /**
     * Invite status strings that the invite checks below compare against; any other value,
     * including null, counts as neither accepted nor pending.
     */
    public static final String INVITE_STATUS_ACCEPTED = "accepted";
    public static final String INVITE_STATUS_PENDING = "pending";

    public static final String TYPE_COACH_VALUE = "coach";
    public static final String TYPE_PLAYER_VALUE = "player";
    public static final String TYPE_STAFF_VALUE = "staff";

    /**
     * Int codes that pair with the type strings above: getType(int) maps a code to its string and
     * getTypeCode() maps the string back, so getType(getTypeCode()) returns coach for a stored
     * coach.
     */
    public static final int TYPE_COACH = 1;
    public static final int TYPE_PLAYER = 0;
    public static final int TYPE_STAFF = 2;

    /**
     * Realm primary key for the stored row, so each stored member needs a distinct id.
     */
    @PrimaryKey
    private String id;
    private String first_name;
    private String last_name;
    private String jersey_number;
    private RealmList<RealmString> positions;
    private int persona_id;
    private String status;
    private String type; // player, staff, coach
    private int org_id;
    private int season_id;
    private String roster_id;
    private String invite_status;
    private String invite_email;
    private int invite_id;
    private String title;
    private Thumbnails thumbnails;
    private int team_id;
    private Date realmUpdatedAt;
    private String json;

    /**
     * Returns null for any code other than 0, 1 or 2, so getType(5) is null, and a caller that
     * stores the result would set type to null.
     */
    public static String getType(int typeCode) {
        String type = null;
        switch (typeCode) {
            case TYPE_PLAYER:
                type = TYPE_PLAYER_VALUE;
                break;
            case TYPE_COACH:
                type = TYPE_COACH_VALUE;
                break;
            case TYPE_STAFF:
                type = TYPE_STAFF_VALUE;
                break;
        }
        return type;
    }

    /**
     * Scans the list in order and returns the first member whose persona id equals personaId, or
     * null when none match or the list is empty; a null list throws NullPointerException from the
     * for-each loop.
     */
    public static RosterPlayer getByPersona(List<RosterPlayer> rosterPlayers, int personaId) {
        RosterPlayer p = null;
        for (RosterPlayer player : rosterPlayers) {
            if (player.getPersona_id() == personaId) {
                p = player;
                break;
            }
        }
        return p;
    }

    // Getters and Setters

    public int getTypeCode() {
        // A null type makes the string switch throw NullPointerException, so type must be set
        // first; any unrecognised string, such as an empty one, falls to the default and reads as
        // TYPE_PLAYER (0).
        switch (getType()) {
            case TYPE_COACH_VALUE:
                return TYPE_COACH;
            case TYPE_PLAYER_VALUE:
            default:
                return TYPE_PLAYER;
            case TYPE_STAFF_VALUE:
                return TYPE_STAFF;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getJersey_number() {
        // Null and empty both come back as the empty string, so callers never receive null here.
        return TextUtils.isEmpty(jersey_number)? "" : jersey_number;
    }

    public void setJersey_number(String jersey_number) {
        this.jersey_number = jersey_number;
    }

    public RealmList<RealmString> getPositions() {
        return positions;
    }

    public void setPositions(RealmList<RealmString> positions) {
        this.positions = positions;
    }

    public int getPersona_id() {
        return persona_id;
    }

    public void setPersona_id(int persona_id) {
        this.persona_id = persona_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getOrg_id() {
        return org_id;
    }

    public void setOrg_id(int org_id) {
        this.org_id = org_id;
    }

    public String getRoster_id() {
        return roster_id;
    }

    public void setRoster_id(String roster_id) {
        this.roster_id = roster_id;
    }

    public int getSeason_id() {
        return season_id;
    }

    public void setSeason_id(int season_id) {
        this.season_id = season_id;
    }

    public String getInvite_status() {
        return invite_status;
    }

    public void setInvite_status(String invite_status) {
        this.invite_status = invite_status;
    }

    public String getInvite_email() {
        return invite_email;
    }

    public void setInvite_email(String invite_email) {
        this.invite_email = invite_email;
    }

    public int getInvite_id() {
        return invite_id;
    }

    public void setInvite_id(int invite_id) {
        this.invite_id = invite_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTeam_id() {
        return team_id;
    }

    public void setTeam_id(int team_id) {
        this.team_id = team_id;
    }

    public Thumbnails getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(Thumbnails thumbnails) {
        this.thumbnails = thumbnails;
    }

    public Date getRealmUpdatedAt() {
        return realmUpdatedAt;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setRealmUpdatedAt(Date realmUpdatedAt) {
        this.realmUpdatedAt = realmUpdatedAt;
    }

    public boolean isActive() {
        // This is an exact, case-sensitive match, so a null status or "Active" gives false.
        return ("active".equals(getStatus()));
    }

    public boolean hasClaimedPersona() {
        // Same test as isInviteAccepted: true only when invite_status is exactly accepted.
        return (getInvite_status() != null && INVITE_STATUS_ACCEPTED.equals(getInvite_status()));
    }

    public boolean hasBeenInvited() {
        // True for accepted or pending, so a member whose status is null or any other string
        // counts as not invited.
        return (getInvite_status() != null && (INVITE_STATUS_ACCEPTED.equals(getInvite_status()) || INVITE_STATUS_PENDING.equals(getInvite_status())));
    }

    public boolean isInvitePending() {
        return (getInvite_status() != null && INVITE_STATUS_PENDING.equals(getInvite_status()));
    }

    public boolean isInviteAccepted() {
        return (getInvite_status() != null && INVITE_STATUS_ACCEPTED.equals(getInvite_status()));
    }

    public String getFullName() {
        return PersonUtils.getFullName(getFirst_name(), getLast_name());
    }

    @Override
    public int compareTo(RosterPlayer rosterPlayer) {
        // Orders case-insensitively by getFullName, so "ann lee" and "Ann Lee" compare as equal
        // and sort together.
        return getFullName().compareToIgnoreCase(rosterPlayer.getFullName());
    }

    public String getJerseyNumberWithPound() {
        // Jersey 12 becomes "#12"; a null or empty jersey gives "" because getJersey_number
        // already turns null into the empty string.
        return TextUtils.isEmpty(getJersey_number()) ? "" :
                String.format(Locale.getDefault(), "#%s", getJersey_number());
    }

}
