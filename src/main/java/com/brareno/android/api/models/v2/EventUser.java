/*
 * A user's id and names; getFullName joins first and last name with one space, and the copy
 * constructor copies all three fields.
 */
package com.brareno.android.api.models.v2;

public class EventUser extends Model {
    public int id;
    public String first_name;
    public String last_name;

    public EventUser(EventUser eu) {
        first_name = eu.first_name;
        last_name = eu.last_name;
        id = eu.id;
    }

    public EventUser() {}

    public String getFullName() {
        return first_name + " " + last_name;
    }
}
