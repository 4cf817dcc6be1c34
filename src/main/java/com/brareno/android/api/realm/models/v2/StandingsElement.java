/*
 * Holds the text attributes of one standings entry as a Realm object, with a plain getter and
 * setter for each field and no other logic. StandingsModule keeps these objects in a list.
 */
package com.brareno.android.api.realm.models.v2;

import io.realm.RealmObject;

public class StandingsElement extends RealmObject {

    private String id;
    private String key;
    private String name;
    private String format;
    private String abbrev;
    private String tooltip;
    private String description;

    /**
     * Public no-argument constructor that Realm needs to create instances.
     */
    public StandingsElement() {

    }

    public String getAbbrev() {
        return abbrev;
    }

    public void setAbbrev(String abbrev) {
        this.abbrev = abbrev;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
