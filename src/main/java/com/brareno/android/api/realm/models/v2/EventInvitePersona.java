package com.brareno.android.api.realm.models.v2;

import io.realm.RealmObject;

public class EventInvitePersona extends RealmObject {

    public int id;
    public String first_name;
    public String last_name;
}
