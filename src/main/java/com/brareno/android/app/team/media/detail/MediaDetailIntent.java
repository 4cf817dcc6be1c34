/*
 * Adds the id of the gallery to page through on top of a copied MediaIntent, producing the intent
 * that opens the media detail activity. The gallery id is read back with the package-private
 * getGalleryId. The activity uses it to reject launches whose id is not positive.
 */
package com.brareno.android.app.team.media.detail;

import android.content.Intent;

import com.brareno.android.app.team.media.MediaIntent;
import com.brareno.android.utils.logging.SNLog;

/**
 * Intent to launch the Photo Viewer. Intent creation can be done using the Builder.
 */
public final class MediaDetailIntent extends Intent {

    private static final String TAG = MediaDetailIntent.class.getSimpleName();
    private static final String GALLERY_ID_KEY = "gallery_id";

    private MediaDetailIntent(final MediaIntent mediaIntent, final int galleryId) {
        super(mediaIntent);

        putExtra(GALLERY_ID_KEY, galleryId);
    }

    static int getGalleryId(Intent intent) {
        // Returns -1 when absent. A builder that never got a gallery id writes 0, and the activity
        // treats both values as invalid.
        return intent.getIntExtra(GALLERY_ID_KEY, -1);
    }

    public static class Builder {
        private MediaIntent mMediaIntent;
        private int mGalleryId;

        public Builder setMediaIntent(MediaIntent mediaIntent) {
            mMediaIntent = mediaIntent;
            return this;
        }

        public Builder setGalleryId(int galleryId) {
            mGalleryId = galleryId;
            return this;
        }

        /**
         * On text that is not a decimal integer, including null, the error is logged and the
         * previous gallery id is kept, which is 0 if unset.
         */
        public Builder setGalleryId(String galleryId) {
            try {
                mGalleryId = Integer.parseInt(galleryId);
            } catch (NumberFormatException e) {
                SNLog.e(TAG, "Error parsing media id", e);
            }
            return this;
        }

        public MediaDetailIntent build() {
            return new MediaDetailIntent(mMediaIntent, mGalleryId);
        }
    }
}
