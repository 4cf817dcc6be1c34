/*
 * Holds one comment as a Realm object with a primary-key id. It stores the poster id, the comment
 * element id, the creation time, the text, the commenter's name and an approval flag, all in
 * public fields. Besides these it keeps a private realmUpdatedAt timestamp. Public getters and
 * setters exist only for realmUpdatedAt; the other fields are reached directly or through the
 * realmGet$/realmSet$ accessors, which simply read and write the fields.
 */
package com.brareno.android.api.realm.models.v1;

import io.realm.CommentRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class Comment extends RealmObject implements CommentRealmProxyInterface {
    /**
     * Primary key: each stored comment must have a distinct id.
     */
    @PrimaryKey
    public int id;
    /**
     * These ids are plain ints, not Realm links, so nothing checks that a matching object exists.
     */
    public int persona_id;
    public int comment_element_id;
    /**
     * The creation time may be null; it is separate from realmUpdatedAt.
     */
    public Date created_at;
    public String comment_text;
    public String commenters_name;
    /**
     * Defaults to false, so a new comment counts as unapproved until set.
     */
    public boolean approved;

    /**
     * The only private field, and the only one with a getter and setter.
     */
    private Date realmUpdatedAt;

    public Date getRealmUpdatedAt() {
        return realmGet$realmUpdatedAt();
    }

    public void setRealmUpdatedAt(Date realmUpdatedAt) {
        realmSet$realmUpdatedAt(realmUpdatedAt);
    }

    @Override
    public boolean realmGet$approved() {
        return approved;
    }

    @Override
    public int realmGet$comment_element_id() {
        return comment_element_id;
    }

    @Override
    public String realmGet$comment_text() {
        return comment_text;
    }

    @Override
    public String realmGet$commenters_name() {
        return commenters_name;
    }

    @Override
    public Date realmGet$created_at() {
        return created_at;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public int realmGet$persona_id() {
        return persona_id;
    }

    @Override
    public Date realmGet$realmUpdatedAt() {
        return realmUpdatedAt;
    }

    @Override
    public void realmSet$approved(boolean approved) {
        this.approved = approved;
    }

    @Override
    public void realmSet$comment_element_id(int comment_element_id) {
        this.comment_element_id = comment_element_id;
    }

    @Override
    public void realmSet$comment_text(String comment_text) {
        this.comment_text = comment_text;
    }

    @Override
    public void realmSet$commenters_name(String commenters_name) {
        this.commenters_name = commenters_name;
    }

    @Override
    public void realmSet$created_at(Date created_at) {
        this.created_at = created_at;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$persona_id(int persona_id) {
        this.persona_id = persona_id;
    }

    @Override
    public void realmSet$realmUpdatedAt(Date realmUpdatedAt) {
        this.realmUpdatedAt = realmUpdatedAt;
    }
}
