/*
 * Configures a V1 request for gallery photos, either the whole collection or one photo by id.
 */
package com.brareno.android.api.rx.config.v1;

import com.brareno.android.api.realm.models.v1.MediaGalleryPhoto;
import com.brareno.android.api.rx.config.EndPointConfig;

import java.util.Locale;

public class GalleryPhotosEndPoint extends EndPointConfig<MediaGalleryPhoto> {
    private static final String PATH = "/gallery_photos";
    private static final String ITEM_PATH = "/gallery_photos/%d";
    private int $id;

    public GalleryPhotosEndPoint() {
        super(MediaGalleryPhoto.class);
        // The single-argument super constructor sets no header versions, so these calls are what
        // select V1.
        this.setApiVersionV1();
        this.setSportsVersionV1();
    }

    @Override
    public String getPath() {
        // An id above zero selects the item path, e.g. 12 gives /gallery_photos/12; the default 0
        // or a negative id falls back to /gallery_photos.
        return ($id > 0) ? String.format(Locale.US,ITEM_PATH, $id) : PATH;
    }

    public void setId(int id) {
        $id = id;
    }
}
