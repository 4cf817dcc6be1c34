package com.brareno.android.api.realm.models.v2;

import io.realm.RealmObject;

import java.util.Date;

public class SquadLockerStore extends RealmObject {

    public int id;
    public int squad_locker_store_id;
    public String squad_locker_store_url;
    public String status;
    public Date open_date;
    public Date close_date;

    private Date realmUpdatedAt;

    public SquadLockerStore() {
    }

    public Date getRealmUpdatedAt() {
        return realmUpdatedAt;
    }

    public void setRealmUpdatedAt(Date realmUpdatedAt) {
        this.realmUpdatedAt = realmUpdatedAt;
    }
}
