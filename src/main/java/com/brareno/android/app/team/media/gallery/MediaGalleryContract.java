package com.brareno.android.app.team.media.gallery;

import com.brareno.android.api.realm.models.v1.MediaGallery;
import com.brareno.android.app.base.BasePresenterContract;
import com.brareno.android.app.base.BaseTeamContract;

import java.util.List;

/**
 * Defines the gallery list screen and its presenter: the view shows errors, progress and the
 * gallery list, and the presenter adds one handler for a selected gallery id.
 */
interface MediaGalleryContract {
    interface View extends BaseTeamContract.View {

        void showError(int error);

        void showZeroState();

        void setGalleryList(List<MediaGallery> mediaGalleries);

        void hideProgressIndicator();
    }

    interface Presenter extends BasePresenterContract {

        void gallerySelected(int id);
    }
}
