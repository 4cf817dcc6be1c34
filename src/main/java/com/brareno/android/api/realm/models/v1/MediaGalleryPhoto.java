/*
 * Realm-persisted record of one gallery photo, keyed by id, with two URL pickers that choose among
 * the sizes held in its Thumbnails. Public helpers such as getDescription and getRealmUpdatedAt
 * read through the realmGet$/realmSet$ pair rather than the fields, so a Realm-managed instance
 * answers from its stored row and an unmanaged one answers from its own fields. getThumbnailUrl
 * and getImageUrl follow one rule: walk the sizes in a fixed order and return the first non-empty
 * one, else the empty string.
 */
package com.brareno.android.api.realm.models.v1;

import android.text.TextUtils;

import io.realm.MediaGalleryPhotoRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class MediaGalleryPhoto extends RealmObject implements MediaGalleryPhotoRealmProxyInterface {

    public int photo_gallery_id;
    @PrimaryKey
    public int id;
    public String user_name;
    public String description;
    public boolean is_approved;
    public Date created_on;
    public Thumbnails thumbnails;
    public int teamId;
    public String self_location;
    /**
     * Private, so it is reached only through getRealmUpdatedAt and setRealmUpdatedAt. Both pass
     * through the Realm accessors, and this class only stores and returns the date.
     */
    private Date realmUpdatedAt;
    public CommentElement comment_element;

    public MediaGalleryPhoto() {
    }

    public Date getRealmUpdatedAt() {
        return realmGet$realmUpdatedAt();
    }

    public void setRealmUpdatedAt(Date realmUpdatedAt) {
        realmSet$realmUpdatedAt(realmUpdatedAt);
    }

    /**
     * Tries medium, then small, then thumb, and takes large only when all three are empty.
     * TextUtils.isEmpty treats null and "" alike, so a null size is skipped. Example: medium "",
     * small null and thumb "t.jpg" give "t.jpg".
     */
    public String getThumbnailUrl() {
        // A null Thumbnails skips every size check and falls through to "", so no exception is
        // thrown.
        if (realmGet$thumbnails() != null) {
            if (!TextUtils.isEmpty(realmGet$thumbnails().getMedium())) {
                return realmGet$thumbnails().getMedium();
            } else if (!TextUtils.isEmpty(realmGet$thumbnails().getSmall())) {
                return realmGet$thumbnails().getSmall();
            } else if (!TextUtils.isEmpty(realmGet$thumbnails().getThumb())) {
                return realmGet$thumbnails().getThumb();
            } else if (!TextUtils.isEmpty(realmGet$thumbnails().getLarge())) {
                return realmGet$thumbnails().getLarge();
            }
        }
        // The result is never null: a missing Thumbnails and four empty sizes both end here with
        // "".
        return "";
    }

    /**
     * Uses the same walk as getThumbnailUrl but puts large first: large, medium, small, thumb.
     * Example: large "" and medium "m.jpg" give "m.jpg". With all four empty, or no Thumbnails at
     * all, the result is "".
     */
    public String getImageUrl() {
        if (realmGet$thumbnails() != null) {
            if (!TextUtils.isEmpty(realmGet$thumbnails().getLarge())) {
                return realmGet$thumbnails().getLarge();
            } else if (!TextUtils.isEmpty(realmGet$thumbnails().getMedium())) {
                return realmGet$thumbnails().getMedium();
            } else if (!TextUtils.isEmpty(realmGet$thumbnails().getSmall())) {
                return realmGet$thumbnails().getSmall();
            } else if (!TextUtils.isEmpty(realmGet$thumbnails().getThumb())) {
                return realmGet$thumbnails().getThumb();
            }
        }
        return "";
    }

    /**
     * These realmGet$/realmSet$ methods implement the proxy interface by reading and writing the
     * plain fields. A Realm-managed proxy overrides them to use the stored row instead.
     */
    @Override
    public CommentElement realmGet$comment_element() {
        return comment_element;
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
    public boolean realmGet$is_approved() {
        return is_approved;
    }

    @Override
    public int realmGet$photo_gallery_id() {
        return photo_gallery_id;
    }

    @Override
    public Date realmGet$realmUpdatedAt() {
        return realmUpdatedAt;
    }

    @Override
    public String realmGet$self_location() {
        return self_location;
    }

    @Override
    public int realmGet$teamId() {
        return teamId;
    }

    @Override
    public Thumbnails realmGet$thumbnails() {
        return thumbnails;
    }

    @Override
    public String realmGet$user_name() {
        return user_name;
    }

    @Override
    public void realmSet$comment_element(CommentElement comment_element) {
        this.comment_element = comment_element;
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
    public void realmSet$is_approved(boolean is_approved) {
        this.is_approved = is_approved;
    }

    @Override
    public void realmSet$photo_gallery_id(int photo_gallery_id) {
        this.photo_gallery_id = photo_gallery_id;
    }

    @Override
    public void realmSet$realmUpdatedAt(Date realmUpdatedAt) {
        this.realmUpdatedAt = realmUpdatedAt;
    }

    @Override
    public void realmSet$self_location(String self_location) {
        this.self_location = self_location;
    }

    @Override
    public void realmSet$teamId(int teamId) {
        this.teamId = teamId;
    }

    @Override
    public void realmSet$thumbnails(Thumbnails thumbnails) {
        this.thumbnails = thumbnails;
    }

    @Override
    public void realmSet$user_name(String user_name) {
        this.user_name = user_name;
    }

    /**
     * Reads via realmGet$description, not the field, so a managed instance returns the persisted
     * text.
     */
    public String getDescription() {
        return realmGet$description();
    }
}
