/*
 * Lists, for one sport, its standings elements, each a key with its display name, abbreviation,
 * description, format and tooltip text.
 */
package com.brareno.android.api.models.v2;

import java.util.List;

public class StandingsModule extends Model{

    /**
     * Declared as an inner non-static class, so each instance is tied to an enclosing
     * StandingsModule.
     */
    public class StandingsElement{
        public String key;
        public String name;
        public String abbrev;
        public String description;
        public String format;
        public String tooltip;
    }

    public String sport_name;
    public int sport_id;
    public List<StandingsElement> standings_elements;
}
