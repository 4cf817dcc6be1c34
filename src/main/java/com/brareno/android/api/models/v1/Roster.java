/*
 * Describes one roster entry with name, jersey number, images, status and positions, and
 * classifies it by roster_type.
 */
package com.brareno.android.api.models.v1;

import java.util.List;

public class Roster {

    private static final String TYPE_COACH = "coach";
    private static final String TYPE_PLAYER = "player";

    public int id;
    public int roster_id;
    public String first_name;
    public String last_name;
    public String jersey_number;
    public String image;
    public int image_id;
    public String playerimage;
    public String url_string;
    public boolean active_status;
    public String title;
    public String status;
    public List<Position> positions;
    public Thumbnails thumbnails;
    public String roster_type;

    /**
     * Calling equals on the constant means a null roster_type yields false instead of throwing; a
     * value matching neither constant makes isCoach and isPlayer both false.
     */
    public boolean isCoach() {
        return TYPE_COACH.equals(roster_type);
    }

    public boolean isPlayer() {
        return TYPE_PLAYER.equals(roster_type);
    }

    /**
     * Inner, non-static class, so each Position instance is tied to an enclosing Roster.
     */
    public class Position {
        public int id;
        public int sport_id;
        public String name;
        public String abbreviation;
        public int position;
    }

}
