/*
 * Pairs the media list screen with its presenter. The view receives the photo list or the video
 * list and toggles an empty-state message. Besides the base lifecycle calls, the presenter reacts
 * to the user picking an item by its id.
 */
package com.brareno.android.app.team.media.list;

import com.brareno.android.api.realm.models.v1.MediaGalleryPhoto;
import com.brareno.android.api.realm.models.v1.MediaGalleryVideo;
import com.brareno.android.app.base.BasePresenterContract;
import com.brareno.android.app.base.BaseTeamContract;

import java.util.List;

/**
 * Contract for the list of photos or videos in one media gallery
 */
interface MediaListContract {
    interface View extends BaseTeamContract.View {

        void setPhotoList(List<MediaGalleryPhoto> photos);

        void setVideoList(List<MediaGalleryVideo> videos);

        void showZeroState();

        void hideZeroState();
    }

    interface Presenter extends BasePresenterContract {

        void mediaSelected(int mediaId);
    }
}
