/*
 * Realm getter and setter pairs for a gallery photo. It holds int id, photo_gallery_id and teamId,
 * the description, the is_approved flag, user_name, self_location, the created_on and
 * realmUpdatedAt dates, and two linked objects.
 */
package io.realm;

import com.brareno.android.api.realm.models.v1.CommentElement;
import com.brareno.android.api.realm.models.v1.Thumbnails;

import java.util.Date;

public interface MediaGalleryPhotoRealmProxyInterface {
    /**
     * comment_element and thumbnails are typed as model objects from the v1 realm models package,
     * not as plain values.
     */
    public CommentElement realmGet$comment_element();
    public void realmSet$comment_element(CommentElement value);
    public Date realmGet$created_on();
    public void realmSet$created_on(Date value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public int realmGet$id();
    public void realmSet$id(int value);
    public boolean realmGet$is_approved();
    public void realmSet$is_approved(boolean value);
    public int realmGet$photo_gallery_id();
    public void realmSet$photo_gallery_id(int value);
    public Date realmGet$realmUpdatedAt();
    public void realmSet$realmUpdatedAt(Date value);
    public String realmGet$self_location();
    public void realmSet$self_location(String value);
    public int realmGet$teamId();
    public void realmSet$teamId(int value);
    public Thumbnails realmGet$thumbnails();
    public void realmSet$thumbnails(Thumbnails value);
    public String realmGet$user_name();
    public void realmSet$user_name(String value);
}
