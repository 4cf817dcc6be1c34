/*
 * Configures a V1 request for the videos of one video gallery, addressed only through the path.
 */
package com.brareno.android.api.rx.config.v1;

import com.brareno.android.api.realm.models.v1.MediaGalleryVideo;
import com.brareno.android.api.rx.config.EndPointConfig;

import java.util.Locale;

public class MediaGalleriesVideosEndPoint extends EndPointConfig<MediaGalleryVideo> {
    private static final String PATH = "/video_galleries/%d";
    private int $galleryId;


    public MediaGalleriesVideosEndPoint() {
        super(MediaGalleryVideo.class);
        this.setApiVersionV1();
        this.setSportsVersionV1();
    }

    @Override
    public String getPath() {
        // The gallery id is always formatted in, so without setGalleryId the path is
        // /video_galleries/0; set it before buildUrl.
        return String.format(Locale.US,PATH, $galleryId);
    }

    public void setGalleryId(int id) {
        $galleryId = id;
    }
}
