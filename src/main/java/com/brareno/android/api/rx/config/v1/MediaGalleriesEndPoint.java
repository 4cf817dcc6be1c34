package com.brareno.android.api.rx.config.v1;

import com.brareno.android.api.realm.models.v1.MediaGallery;
import com.brareno.android.api.rx.config.EndPointConfig;

public class MediaGalleriesEndPoint extends EndPointConfig<MediaGallery> {
    private static final String PHOTOS_PATH = "/photo_galleries";
    private static final String VIDEOS_PATH = "/video_galleries";
    /**
     * Primitive, so it is always sent, "0" if setObject was never called.
     */
    public int object_id;
    /**
     * Left out of the query while null.
     */
    public String object_type;

    /**
     * Private, so not sent. The default 0 matches neither constant and falls through to the photos
     * path.
     */
    private int mediaType;

    private static final int PHOTOS = 1;
    private static final int VIDEOS = 2;


    public MediaGalleriesEndPoint() {
        super(MediaGallery.class);
        this.setApiVersionV1();
        this.setSportsVersionV1();
    }

    @Override
    public String getPath() {
        // Only VIDEOS picks the video path; any other value requests photo galleries.
        return (mediaType == VIDEOS) ? VIDEOS_PATH : PHOTOS_PATH;
    }

    public void setPhotos() {
        mediaType = PHOTOS;
    }

    public void setVideos() {
        mediaType = VIDEOS;
    }

    /**
     * Set the type and id of the object whose galleries are requested
     *
     * @param objectType type of the owning object
     * @param objectId id of the owning object
     */
    public void setObject(String objectType, int objectId) {
        object_type = objectType;
        object_id = objectId;
    }
}
