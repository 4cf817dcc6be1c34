/*
 * Groups a sport's id and name with a list of StandingsElement entries and a realmUpdatedAt date
 * as a Realm object. Each field has a plain getter and setter.
 */
package com.brareno.android.api.realm.models.v2;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.Date;

public class StandingsModule extends RealmObject {

    private int sport_id;
    private String sport_name;
    /**
     * Stored as a RealmList, so the elements keep the order in which they were added.
     */
    private RealmList<StandingsElement> standings_elements;
    private Date realmUpdatedAt;

    /**
     * Public no-argument constructor that Realm needs to create instances.
     */
    public StandingsModule() {

    }

    public int getSport_id() {
        return sport_id;
    }

    public void setSport_id(int sport_id) {
        this.sport_id = sport_id;
    }

    public String getSport_name() {
        return sport_name;
    }

    public void setSport_name(String sport_name) {
        this.sport_name = sport_name;
    }


    public RealmList<StandingsElement> getStandings_elements() {
        return standings_elements;
    }

    public void setStandings_elements(RealmList<StandingsElement> standings_elements) {
        this.standings_elements = standings_elements;
    }

    public Date getRealmUpdatedAt() {
        return realmUpdatedAt;
    }

    public void setRealmUpdatedAt(Date realmUpdatedAt) {
        this.realmUpdatedAt = realmUpdatedAt;
    }

}
