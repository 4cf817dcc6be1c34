/*
 * Persists an invitee's id and first and last name as a Realm object with one realmGet$/realmSet$
 * pair per field. It has no @PrimaryKey, so Realm enforces no uniqueness on id, and
 * EventInvitation links to it through its persona field.
 */
package com.brareno.android.api.realm.models.v2;

import io.realm.RealmObject;
import io.realm.EventInvitePersonaRealmProxyInterface;

public class EventInvitePersona extends RealmObject implements EventInvitePersonaRealmProxyInterface {

    public int id;
    public String first_name;
    public String last_name;

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(int value) {
        this.id = value;
    }

    @Override
    public String realmGet$last_name() {
        return last_name;
    }

    @Override
    public void realmSet$last_name(String value) {
        this.last_name = value;
    }

    @Override
    public String realmGet$first_name() {
        return first_name;
    }

    @Override
    public void realmSet$first_name(String value) {
        this.first_name = value;
    }
}
