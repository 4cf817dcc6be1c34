/*
 * Loads one photo or video record by id from the default Realm, passes its thumbnail and caption
 * to the view on start, and saves a new caption through a PUT request. The type picks the Realm
 * model, the endpoint and the JSON wrapper used for saving. A save hides the keyboard, disables
 * done and shows progress; both callbacks then hide progress and re-enable done, and success also
 * exits. onDestroy releases the Realm, cancels any pending request and drops the view.
 */
package com.brareno.android.app.team.media.edit;

import com.brareno.android.api.realm.models.v1.MediaGalleryPhoto;
import com.brareno.android.api.realm.models.v1.MediaGalleryVideo;
import com.brareno.android.api.rx.RxApi;
import com.brareno.android.api.rx.config.v1.GalleryPhotosEndPoint;
import com.brareno.android.api.rx.config.v1.GalleryVideosEndPoint;
import com.brareno.android.app.R;
import com.brareno.android.app.team.media.MediaItem;
import com.brareno.android.utils.logging.SNLog;

import io.realm.Realm;

import org.json.JSONException;
import org.json.JSONObject;

import rx.SingleSubscriber;
import rx.Subscription;

public class MediaEditPresenter implements MediaEditContract.Presenter {

    private MediaEditContract.View mView;
    private final int mType;
    /**
     * Stays open from construction until onDestroy, because the records looked up here are read
     * again in onStart.
     */
    private Realm mRealm;
    private MediaGalleryVideo mVideo = null;
    private MediaGalleryPhoto mPhoto = null;
    private final int mMediaId;
    private Subscription mSubscription;

    MediaEditPresenter(int type, int id, MediaEditContract.View view) {
        mType = type;
        mView = view;
        mMediaId = id;

        mView.setPageSubtitle(MediaItem.isPhoto(mType) ? R.string.edit_photo : R.string.edit_video);

        mRealm = Realm.getDefaultInstance();
        // 1 = photo
        if (1 == type) {
            // Realm's findFirst returns null when no row has this id, and onStart then leaves the
            // view empty.
            mPhoto = mRealm.where(MediaGalleryPhoto.class).equalTo("id", id).findFirst();
        } else {
            mVideo = mRealm.where(MediaGalleryVideo.class).equalTo("id", id).findFirst();
        }

        // stays disabled until text is modified
        mView.disableDoneMenuItem();
    }

    @Override
    public void onStart() {
        // The constructor sets at most one of the two records, so one branch runs, or neither when
        // the lookup found nothing.
        if (mPhoto != null) {
            mView.setViewData(mPhoto.getThumbnailUrl(), mPhoto.getDescription());
        } else if (mVideo != null) {
            mView.setViewData(mVideo.getPreviewImage(), mVideo.getDescription());
        }
    }

    @Override
    public void onStop() {
        // Do nothing
    }

    @Override
    public void onDestroy() {
        mRealm.removeAllChangeListeners();
        mRealm.close();
        if (mSubscription != null) {
            // Cancelling the pending request keeps its callbacks from reaching the view after it
            // has been set to null below.
            mSubscription.unsubscribe();
        }
        mView = null;
    }

    @Override
    public void saveDescription(String newDescription) {
        if (MediaItem.isPhoto(mType)) {
            savePhotoDescription(newDescription);
        } else {
            saveVideoDescription(newDescription);
        }
    }

    private void savePhotoDescription(String newDescription) {
        // The body sent is {"gallery_photo": {"description": text}} for the item chosen by setId.
        JSONObject json = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            data.put("description", newDescription);
            json.put("gallery_photo", data);
        } catch (JSONException e) {
        }

        GalleryPhotosEndPoint endPoint = new GalleryPhotosEndPoint();
        endPoint.setId(mMediaId);
        // PUT
        endPoint.setMethod(2);
        endPoint.setPayload(json);

        // Done is disabled before the request so a second save cannot start while this one is in
        // flight.
        mView.hideKeyboard();
        mView.disableDoneMenuItem();
        mView.showProgressIndicator(R.string.media_editing_message);

        // The subscription is kept so onDestroy can cancel it; each new save replaces the
        // reference.
        mSubscription = RxApi.createSingle(endPoint)
                .subscribe(new SingleSubscriber<MediaGalleryPhoto>() {
                    @Override
                    public void onSuccess(MediaGalleryPhoto value) {
                        // The screen closes only after the delay, so done is re-enabled for the
                        // short time it stays open.
                        mView.showSuccessAndExit(R.string.media_edit_success, 2000);
                        mView.hideProgressIndicator();
                        mView.enableDoneMenuItem();
                    }

                    @Override
                    public void onError(Throwable error) {
                        // On failure the screen stays open with done enabled, so the same text can
                        // be sent again.
                        SNLog.e(this, "error saving photo desc");
                        mView.hideProgressIndicator();
                        mView.enableDoneMenuItem();
                        mView.showError(R.string.error_photo_edit);
                    }
                });
    }

    private void saveVideoDescription(String newDescription) {
        JSONObject json = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            data.put("description", newDescription);
            // Uses the same request shape as photos, wrapped under "uploaded_video" and sent to
            // the videos endpoint.
            json.put("uploaded_video", data);
        } catch (JSONException e) {
        }

        GalleryVideosEndPoint endPoint = new GalleryVideosEndPoint();
        endPoint.setId(mMediaId);
        // PUT
        endPoint.setMethod(2);
        endPoint.setPayload(json);

        mView.hideKeyboard();
        mView.disableDoneMenuItem();
        mView.showProgressIndicator(R.string.media_editing_message);

        mSubscription = RxApi.createSingle(endPoint)
                .subscribe(new SingleSubscriber<MediaGalleryVideo>() {
                    @Override
                    public void onSuccess(MediaGalleryVideo value) {
                        mView.showSuccessAndExit(R.string.media_edit_success, 2000);
                        mView.hideProgressIndicator();
                        mView.enableDoneMenuItem();
                    }

                    @Override
                    public void onError(Throwable error) {
                        SNLog.e(this, "error saving video desc");
                        mView.hideProgressIndicator();
                        mView.enableDoneMenuItem();
                        mView.showError(R.string.error_video_edit);
                    }
                });
    }
}
