/*
 * Declares realmGet$ and realmSet$ accessor pairs for a stored record of twelve fields. Most are
 * plain values, but user and comment_element refer to other model classes and links is a list.
 */
package io.realm;

import com.brareno.android.api.realm.models.RealmString;
import com.brareno.android.api.realm.models.v1.CommentElement;
import com.brareno.android.api.realm.models.v2.User;

import java.util.Date;

public interface MediaGalleryVideoRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$filename();
    public void realmSet$filename(String value);
    public Date realmGet$created_at();
    public void realmSet$created_at(Date value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public boolean realmGet$is_approved();
    public void realmSet$is_approved(boolean value);
    public int realmGet$video_gallery_id();
    public void realmSet$video_gallery_id(int value);
    /**
     * Returns a reference to a separate User model object, while user_name below is a plain String
     * field kept beside it.
     */
    public User realmGet$user();
    public void realmSet$user(User value);
    public String realmGet$user_name();
    public void realmSet$user_name(String value);
    public CommentElement realmGet$comment_element();
    public void realmSet$comment_element(CommentElement value);
    /**
     * The links getter and setter work on a whole RealmList of RealmString elements, so each entry
     * is an object rather than a bare String.
     */
    public RealmList<RealmString> realmGet$links();
    public void realmSet$links(RealmList<RealmString> list);
    public int realmGet$teamId();
    public void realmSet$teamId(int value);
    public Date realmGet$realmUpdatedAt();
    public void realmSet$realmUpdatedAt(Date value);
}
