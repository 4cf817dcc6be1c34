/*
 * Realm-persisted record of one gallery video, keyed by id. Its media URLs sit in a list of
 * RealmString links, and getPreviewImage and getVideoUrl scan that list by file ending to pick a
 * still image and a playable file. Helpers read through the realmGet$/realmSet$ accessors, so
 * managed instances use their stored row. Both scanners treat a null list and a list with no match
 * the same way and return the empty string.
 */
package com.brareno.android.api.realm.models.v1;

import android.text.TextUtils;

import com.brareno.android.api.realm.models.RealmString;
import com.brareno.android.api.realm.models.v2.User;

import io.realm.MediaGalleryVideoRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class MediaGalleryVideo extends RealmObject implements MediaGalleryVideoRealmProxyInterface {

    public int video_gallery_id;
    @PrimaryKey
    public int id;
    public String user_name;
    public String description;
    public boolean is_approved;
    public String filename;
    public Date created_at;
    /**
     * All URLs for the video share this one list. Entries are told apart only by how they end, as
     * the two scanners below show.
     */
    public RealmList<RealmString> links;
    public User user;
    public int teamId;
    private Date realmUpdatedAt;
    public CommentElement comment_element;

    public MediaGalleryVideo() {
    }

    public Date getRealmUpdatedAt() {
        return realmGet$realmUpdatedAt();
    }

    public void setRealmUpdatedAt(Date realmUpdatedAt) {
        realmSet$realmUpdatedAt(realmUpdatedAt);
    }

    /**
     * Returns the first link ending in ".png", in list order, and ignores any later ones. Example:
     * ["v.mp4", "p1.png", "p2.png"] gives "p1.png". Null or empty values are skipped before the
     * suffix test.
     */
    public String getPreviewImage() {
        if (realmGet$links() != null) {
            // The cast is needed because realmGet$links returns a raw RealmList.
            for (RealmString link : (RealmList<RealmString>) realmGet$links()) {
                if (!TextUtils.isEmpty(link.getVal()) && link.getVal().endsWith(".png")) {
                    return link.getVal();
                }
            }
        }
        return "";
    }

    /**
     * Picks an ".mp4" link and prefers one ending in "_720.mp4". Such a link returns at once;
     * otherwise the last ".mp4" seen wins. Example: ["a.mp4", "b_360.mp4"] gives "b_360.mp4", and
     * adding "c_720.mp4" anywhere in the list gives "c_720.mp4". With no ".mp4" at all the result
     * stays "".
     */
    public String getVideoUrl() {
        String videoUrl = "";
        if (realmGet$links() != null) {
            for (RealmString link : (RealmList<RealmString>) realmGet$links()) {
                if (!TextUtils.isEmpty(link.getVal())) {
                    // This test must come before the general ".mp4" one. A "_720.mp4" name also
                    // ends in ".mp4", so in the other order it would only be stored and the loop
                    // would keep going.
                    if (link.getVal().endsWith("_720.mp4")) {
                        videoUrl = link.getVal();
                        return videoUrl;
                    } else if (link.getVal().endsWith(".mp4")) {
                        videoUrl = link.getVal();
                    }
                }
            }
        }
        return videoUrl;
    }

    @Override
    public CommentElement realmGet$comment_element() {
        return comment_element;
    }

    @Override
    public Date realmGet$created_at() {
        return created_at;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public String realmGet$filename() {
        return filename;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$is_approved() {
        return is_approved;
    }

    /**
     * The return type is a raw RealmList, which is why the typed readers above cast it.
     */
    @Override
    public RealmList realmGet$links() {
        return links;
    }

    @Override
    public Date realmGet$realmUpdatedAt() {
        return realmUpdatedAt;
    }

    @Override
    public int realmGet$teamId() {
        return teamId;
    }

    @Override
    public User realmGet$user() {
        return user;
    }

    @Override
    public String realmGet$user_name() {
        return user_name;
    }

    @Override
    public int realmGet$video_gallery_id() {
        return video_gallery_id;
    }

    @Override
    public void realmSet$comment_element(CommentElement comment_element) {
        this.comment_element = comment_element;
    }

    @Override
    public void realmSet$created_at(Date created_at) {
        this.created_at = created_at;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public void realmSet$filename(String filename) {
        this.filename = filename;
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
    public void realmSet$links(RealmList links) {
        this.links = links;
    }

    @Override
    public void realmSet$realmUpdatedAt(Date realmUpdatedAt) {
        this.realmUpdatedAt = realmUpdatedAt;
    }

    @Override
    public void realmSet$teamId(int teamId) {
        this.teamId = teamId;
    }

    @Override
    public void realmSet$user(User user) {
        this.user = user;
    }

    @Override
    public void realmSet$user_name(String user_name) {
        this.user_name = user_name;
    }

    @Override
    public void realmSet$video_gallery_id(int video_gallery_id) {
        this.video_gallery_id = video_gallery_id;
    }

    public String getDescription() {
        return realmGet$description();
    }
}
