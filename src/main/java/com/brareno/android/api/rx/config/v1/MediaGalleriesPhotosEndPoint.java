/*
 * Configures a V1 request for the photos of one photo gallery, addressed only through the path.
 */
package com.brareno.android.api.rx.config.v1;

import com.brareno.android.api.realm.models.v1.MediaGalleryPhoto;
import com.brareno.android.api.rx.config.EndPointConfig;

import java.util.Locale;

public class MediaGalleriesPhotosEndPoint extends EndPointConfig<MediaGalleryPhoto> {
    private static final String PATH = "/photo_galleries/%d";
    private int $galleryId;


    public MediaGalleriesPhotosEndPoint() {
        super(MediaGalleryPhoto.class);
        this.setApiVersionV1();
        this.setSportsVersionV1();
    }

    @Override
    public String getPath() {
        // The gallery id is always formatted in, so without setGalleryId the path is
        // /photo_galleries/0; set it before buildUrl.
        return String.format(Locale.US,PATH, $galleryId);
    }

    public void setGalleryId(int id) {
        $galleryId = id;
    }

}
