/*
 * Holds an event's title, all-day flag, type and description as a Realm object, plus a
 * realmUpdatedAt timestamp. Every field is private and reached through a public getter and setter,
 * each of which calls the matching realmGet$/realmSet$ accessor. Those accessors in turn read or
 * write the field directly. The class has no id or primary key, so stored events are told apart
 * only by their contents.
 */
package com.brareno.android.api.realm.models.v1;

import io.realm.EventRealmProxyInterface;
import io.realm.RealmObject;

import java.util.Date;

public class Event extends RealmObject implements EventRealmProxyInterface {
    private String title;
    /**
     * Defaults to false, so an event is timed rather than all-day unless this is set.
     */
    private boolean all_day;
    /**
     * A free-form string; nothing here limits which values it may hold.
     */
    private String type;
    private String description;

    private Date realmUpdatedAt;

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    /**
     * The getter keeps the field's underscore name, so callers use isAll_day and setAll_day.
     */
    public boolean isAll_day() {
        return realmGet$all_day();
    }

    public void setAll_day(boolean all_day) {
        realmSet$all_day(all_day);
    }

    public String getType() {
        return realmGet$type();
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    public String getDescription() {
        return realmGet$description();
    }

    public void setDescription(String description) {
        realmSet$description(description);
    }

    public Date getRealmUpdatedAt() {
        return realmGet$realmUpdatedAt();
    }

    public void setRealmUpdatedAt(Date realmUpdatedAt) {
        realmSet$realmUpdatedAt(realmUpdatedAt);
    }

    /**
     * The realmGet$/realmSet$ pairs below do no conversion or validation; a null title, type or
     * description is stored and returned as-is.
     */
    @Override
    public boolean realmGet$all_day() {
        return all_day;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public Date realmGet$realmUpdatedAt() {
        return realmUpdatedAt;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$all_day(boolean all_day) {
        this.all_day = all_day;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public void realmSet$realmUpdatedAt(Date realmUpdatedAt) {
        this.realmUpdatedAt = realmUpdatedAt;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }
}
