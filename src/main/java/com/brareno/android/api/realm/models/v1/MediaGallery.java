/*
 * Holds a media gallery as a Realm object with a primary-key id. It records creation dates, name,
 * description, a primary flag, the kind and id of the object the gallery belongs to, and an int
 * media type. Most fields are public. Some have getters (name, creation dates, id), and others
 * have setters (owner kind and id, media type). All of them route through the realmGet$/realmSet$
 * accessors, which read and write the fields directly. isGameGallery checks a string against the
 * "game" owner kind.
 */
package com.brareno.android.api.realm.models.v1;

import io.realm.MediaGalleryRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class MediaGallery extends RealmObject implements MediaGalleryRealmProxyInterface {

    /**
     * Known values for objectType; isGameGallery compares against GAME_OBJECT_TYPE.
     */
    public static final String GAME_OBJECT_TYPE = "game";
    public static final String TEAM_INSTANCE_OBJECT_TYPE = "team_instance";

    /**
     * Primary key: each stored gallery must have a distinct id.
     */
    @PrimaryKey
    public int id;
    /**
     * created_at and created_on are separate fields with separate getters; nothing here relates
     * one to the other.
     */
    public Date created_at;
    public Date created_on;
    public String name;
    public String description;
    /**
     * Defaults to false until set.
     */
    public boolean primary;
    /**
     * Together with objectId, names the owning object, for example objectType "game" with objectId
     * 42. Neither is a Realm link.
     */
    public String objectType;
    public int objectId;
    /**
     * A bare int code with no constants defined for it in this class.
     */
    public int mediaType;

    /**
     * Private, and reached only through the getter and setter below.
     */
    private Date realmUpdatedAt;

    /**
     * Calling equals on the constant makes this null-safe: null and "team_instance" return false,
     * and only the exact lowercase "game" returns true.
     */
    public static boolean isGameGallery(String type) {
        return GAME_OBJECT_TYPE.equals(type);
    }

    public Date getRealmUpdatedAt() {
        return realmGet$realmUpdatedAt();
    }

    public void setRealmUpdatedAt(Date realmUpdatedAt) {
        realmSet$realmUpdatedAt(realmUpdatedAt);
    }

    @Override
    public Date realmGet$created_at() {
        return created_at;
    }

    @Override
    public Date realmGet$created_on() {
        return created_on;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public int realmGet$mediaType() {
        return mediaType;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public int realmGet$objectId() {
        return objectId;
    }

    @Override
    public String realmGet$objectType() {
        return objectType;
    }

    @Override
    public boolean realmGet$primary() {
        return primary;
    }

    @Override
    public Date realmGet$realmUpdatedAt() {
        return realmUpdatedAt;
    }

    @Override
    public void realmSet$created_at(Date created_at) {
        this.created_at = created_at;
    }

    @Override
    public void realmSet$created_on(Date created_on) {
        this.created_on = created_on;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$mediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$objectId(int objectId) {
        this.objectId = objectId;
    }

    @Override
    public void realmSet$objectType(String objectType) {
        this.objectType = objectType;
    }

    @Override
    public void realmSet$primary(boolean primary) {
        this.primary = primary;
    }

    @Override
    public void realmSet$realmUpdatedAt(Date realmUpdatedAt) {
        this.realmUpdatedAt = realmUpdatedAt;
    }

    /**
     * These getters go through the realmGet$ accessors. name and the dates may be null, while id
     * defaults to 0 when unset.
     */
    public String getName() {
        return realmGet$name();
    }

    public Date getCreatedOn() {
        return realmGet$created_on();
    }

    public Date getCreatedAt() {
        return realmGet$created_at();
    }

    public int getId() {
        return realmGet$id();
    }

    /**
     * Only the owner kind and id and the media type have setters; the other public fields are
     * assigned directly or through the realmSet$ accessors.
     */
    public void setObjectId(int objectId) {
        realmSet$objectId(objectId);
    }

    public void setObjectType(String objectType) {
        realmSet$objectType(objectType);
    }

    public void setMediaType(int mediaType) {
        realmSet$mediaType(mediaType);
    }
}
