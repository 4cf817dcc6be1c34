/*
 * Stores one side of a stream as a Realm row keyed by id, holding a name, a score, thumbnail
 * images and an update timestamp, with plain accessors only.
 */
package com.brareno.android.api.realm.models.v1;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class StreamTeam extends RealmObject {

    @PrimaryKey
    private int id;
    private String name;
    /**
     * The score is a String, not a number, so callers compare or add it only after converting it.
     */
    private String score;
    private Thumbnails thumbnails;
    /**
     * Changes only when a caller passes a date to the setter.
     */
    private Date realmUpdatedAt;


    public StreamTeam(){  }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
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

    public void setRealmUpdatedAt(Date realmUpdatedAt) {
        this.realmUpdatedAt = realmUpdatedAt;
    }
}
