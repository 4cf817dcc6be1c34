/*
 * Declares the two sides of the upload screen. The View is what the presenter drives: progress,
 * errors, keyboard, the Done item, the final notify-and-exit step and the team logo. The Presenter
 * is what the activity calls with upload parameters.
 */
package com.brareno.android.app.team.media.upload;

import android.graphics.Bitmap;
import android.net.Uri;

import com.brareno.android.app.base.BasePresenterContract;
import com.brareno.android.app.base.BaseTeamContract;

interface MediaUploadContract {
    interface View extends BaseTeamContract.View {
        void hideProgressIndicator();
        void showError(int resourceId);
        void hideKeyboard();
        void disableDoneMenuItem();
		void enableDoneMenuItem();
		void notifyUserAndExit();
        Bitmap getTeamLogo();
    }

    interface Presenter  extends BasePresenterContract {
        /**
         * Both upload methods take the gallery id, object type and id, content URI and
         * description. The shown presenter forwards all of them to the uploader.
         */
        void uploadPhoto(int galleryId, String objectType, int objectId, Uri uri, String description);
        void uploadVideo(int galleryId, String objectType, int objectId, Uri uri, String description);
    }
}
