/*
 * Carries the extras that identify one media item: its type and id, plus the type and id of the
 * object it belongs to. These extras sit on top of a copy of a TeamIntent. Callers create it
 * through the nested Builder and read the values back with the static getters. The getters accept
 * any Intent, so they also work on intents copied from this one, such as MediaDetailIntent.
 */
package com.brareno.android.app.team.media;

import android.content.Intent;

import com.brareno.android.app.team.TeamIntent;
import com.brareno.android.utils.logging.SNLog;

/**
 * Base media intent.
 */
public class MediaIntent extends Intent {

    /**
     * Log tag used only by the Builder when a string id cannot be parsed.
     */
    private static final String TAG = MediaIntent.class.getSimpleName();

    private static final String MEDIA_TYPE_KEY = "media_type";
    private static final String MEDIA_ID_KEY = "media_id";
    private static final String OBJECT_ID_KEY = "object_id";
    private static final String OBJECT_TYPE_KEY = "object_type";

    /**
     * Private constructor so that only the builder can create this object.
     *
     * @param teamIntent The TeamIntent to copy data from.
     * @param mediaType  The type of media.
     * @param mediaId    Media id.
     * @param objectId   Parent object id.
     * @param objectType The type of object this media belongs to.
     */
    private MediaIntent(TeamIntent teamIntent, final int mediaType, final int mediaId,
                        final String objectType, final int objectId) {
        // Copies the team intent's action, data and extras first. The media extras below are then
        // added on top and replace any same-named keys it already held.
        super(teamIntent);

        putExtra(MEDIA_TYPE_KEY, mediaType);
        putExtra(MEDIA_ID_KEY, mediaId);
        putExtra(OBJECT_ID_KEY, objectId);
        putExtra(OBJECT_TYPE_KEY, objectType);
    }

    //region ### Getters ###

    public static int getMediaType(Intent intent) {
        // Falls back to TYPE_PHOTO when the extra is absent, so an intent without a media type is
        // treated as a photo.
        return intent.getIntExtra(MEDIA_TYPE_KEY, MediaItem.TYPE_PHOTO);
    }

    public static int getMediaId(Intent intent) {
        // Returns -1 when the extra is absent. An intent made by the Builder always carries a
        // value, which is 0 if setMediaId was never called.
        return intent.getIntExtra(MEDIA_ID_KEY, -1);
    }

    public static String getObjectType(Intent intent) {
        // Null when the extra is absent.
        return intent.getStringExtra(OBJECT_TYPE_KEY);
    }

    public static int getObjectId(Intent intent) {
        return intent.getIntExtra(OBJECT_ID_KEY, -1);
    }

    //endregion

    /**
     * Builder for MediaIntent.
     */
    public static class Builder {
        private TeamIntent mTeamIntent;
        private int mMediaType;
        private int mMediaId;
        private String mObjectType;
        private int mObjectId;

        public Builder setTeamIntent(TeamIntent teamIntent) {
            mTeamIntent = teamIntent;
            return this;
        }

        public Builder setMediaType(int mediaType) {
            mMediaType = mediaType;
            return this;
        }

        public Builder setMediaId(int mediaId) {
            mMediaId = mediaId;
            return this;
        }

        /**
         * Parses a decimal string. On failure, including a null string, the error is logged and
         * the previous id is kept, which is 0 if none was set. For example, "12" sets 12, while
         * "12a" leaves the id unchanged.
         */
        public Builder setMediaId(String mediaId) {
            try {
                mMediaId = Integer.parseInt(mediaId);
            } catch (NumberFormatException e) {
                SNLog.e(TAG, "Error parsing media id", e);
            }
            return this;
        }

        public Builder setObjectId(int objectId) {
            mObjectId = objectId;
            return this;
        }

        public Builder setObjectType(String objectType) {
            mObjectType = objectType;
            return this;
        }

        /**
         * Fields that were never set go in as their Java defaults: 0 for the type and ids, and
         * null for the object type and team intent.
         */
        public MediaIntent build() {
            return new MediaIntent(mTeamIntent, mMediaType, mMediaId, mObjectType, mObjectId);
        }
    }
}
