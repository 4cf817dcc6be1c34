/*
 * Configures a V1 request for uploaded videos, either the whole collection or one video by id.
 */
package com.brareno.android.api.rx.config.v1;

import com.brareno.android.api.realm.models.v1.MediaGalleryVideo;
import com.brareno.android.api.rx.config.EndPointConfig;

import java.util.Locale;

public class GalleryVideosEndPoint extends EndPointConfig<MediaGalleryVideo> {
    private static final String PATH = "/uploaded_videos";
    private static final String ITEM_PATH = "/uploaded_videos/%d";
    private int $id;

    public GalleryVideosEndPoint() {
        super(MediaGalleryVideo.class);
        this.setApiVersionV1();
        this.setSportsVersionV1();
    }

    @Override
    public String getPath() {
        // An id above zero selects the item path, e.g. 5 gives /uploaded_videos/5; the default 0
        // or a negative id falls back to /uploaded_videos.
        return ($id > 0) ? String.format(Locale.US,ITEM_PATH, $id) : PATH;
    }

    public void setId(int id) {
        $id = id;
    }
}
