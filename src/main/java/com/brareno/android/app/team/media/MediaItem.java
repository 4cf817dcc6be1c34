/*
 * Builds one plain value object from either a gallery photo or a gallery video model, so the
 * detail screens can page through both kinds using the same fields. Each constructor records which
 * kind it came from in type. It also reduces the model's comment element to a single id, where -1
 * marks comments as off.
 */
package com.brareno.android.app.team.media;

import com.brareno.android.api.realm.models.v1.CommentElement;
import com.brareno.android.api.realm.models.v1.MediaGalleryPhoto;
import com.brareno.android.api.realm.models.v1.MediaGalleryVideo;

/**
 * Object to hold media fields common to {@link MediaGalleryPhoto} and {@link MediaGalleryVideo}
 */
public class MediaItem {

    /**
     * Sentinel stored in commentElementId; commentsDisabled compares against it.
     */
    private static final int COMMENTS_DISABLED = -1;
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_VIDEO = 2;

    public final int id;
    public final String description;
    /**
     * For photos this is the image itself; for videos it is only a preview image.
     */
    public final String url;
    /**
     * Holds the photo's self location for photos, but the playable video URL for videos. The
     * detail adapter passes this on as the video link.
     */
    public final String cmsUrl;
    public final String creator;
    /**
     * Not final, so it can change after construction. The detail screen reads it for the
     * moderation banner and the approve menu item.
     */
    public boolean isApproved;
    public final int type;
    public int commentElementId;

    public MediaItem(final MediaGalleryPhoto photo) {
        this.id = photo.realmGet$id();
        this.description = photo.realmGet$description();
        this.url = photo.getImageUrl();
        this.cmsUrl = photo.realmGet$self_location();
        this.creator = photo.realmGet$user_name();
        this.isApproved = photo.realmGet$is_approved();
        this.type = TYPE_PHOTO;
        setCommentElementId(photo.realmGet$comment_element());
    }

    public MediaItem(final MediaGalleryVideo video) {
        this.id = video.realmGet$id();
        this.description = video.realmGet$description();
        this.url = video.getPreviewImage();
        this.cmsUrl = video.getVideoUrl();
        this.creator = video.realmGet$user_name();
        this.isApproved = video.realmGet$is_approved();
        this.type = TYPE_VIDEO;
        setCommentElementId(video.realmGet$comment_element());
    }

    public static boolean isPhoto(int mediaType) {
        return mediaType == TYPE_PHOTO;
    }

    private void setCommentElementId(CommentElement commentElement) {
        // A null element and a disabled element both map to -1. For example, an enabled element
        // with id 42 stores 42, while a disabled one stores -1.
        commentElementId = (commentElement != null && commentElement.realmGet$enabled())
                ? commentElement.realmGet$id() : COMMENTS_DISABLED;
    }

    public boolean isPhoto() {
        return type == TYPE_PHOTO;
    }

    public String getTypeString() {
        // Any type other than the two constants keeps the Unknown label.
        String typeString = "Unknown";
        switch (type) {
            case TYPE_PHOTO:
                typeString = "GalleryPhoto";
                break;
            case TYPE_VIDEO:
                typeString = "GalleryVideo";
                break;
        }
        return typeString;
    }

    public boolean commentsDisabled() {
        return commentElementId == COMMENTS_DISABLED;
    }
}
