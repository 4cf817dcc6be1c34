/*
 * Presenter for a detail screen that pages through the photos or the videos of one gallery, chosen
 * by the media type given at construction. The constructor opens a Realm instance and reads the
 * gallery's primary flag, which decides whether local queries match rows by team id or by gallery
 * id. onStart shows the cached rows at once, sorted by id descending, and then fetches the gallery
 * from the server. The fetched rows replace the matching local rows in an async transaction, and
 * the change listener then rebuilds the list and reselects the current item. Delete and approve
 * send network requests; share, comments, edit and report start other screens.
 */
package com.brareno.android.app.team.media.detail;

import android.content.Context;
import android.content.Intent;

import com.brareno.android.api.realm.models.v1.MediaGallery;
import com.brareno.android.api.realm.models.v1.MediaGalleryPhoto;
import com.brareno.android.api.realm.models.v1.MediaGalleryVideo;
import com.brareno.android.api.rx.RxApi;
import com.brareno.android.api.rx.config.EndPointConfig;
import com.brareno.android.api.rx.config.v1.GalleryPhotosEndPoint;
import com.brareno.android.api.rx.config.v1.GalleryVideosEndPoint;
import com.brareno.android.api.rx.config.v1.MediaGalleriesPhotosEndPoint;
import com.brareno.android.api.rx.config.v1.MediaGalleriesVideosEndPoint;
import com.brareno.android.app.R;
import com.brareno.android.app.base.BaseActivity;
import com.brareno.android.app.content.ReportContentActivity;
import com.brareno.android.app.team.TeamIntent;
import com.brareno.android.app.team.comments.CommentsActivity;
import com.brareno.android.app.team.media.MediaIntent;
import com.brareno.android.app.team.media.MediaItem;
import com.brareno.android.app.team.media.edit.MediaEditActivity;
import com.brareno.android.app.utils.ShareUtility;
import com.brareno.turtleland.android.TurtlelandLaunchManager;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.SingleSubscriber;

class MediaDetailPresenter implements MediaDetailContract.Presenter {

    /**
     * Set to null in onDestroy, so every asynchronous callback below checks it before touching the
     * view.
     */
    private MediaDetailContract.View mView;

    /**
     * Live results kept as fields so their change listeners stay attached. Only the one matching
     * the media type is ever assigned.
     */
    private RealmResults<MediaGalleryPhoto> mPhotosList;
    private RealmResults<MediaGalleryVideo> mVideosList;

    private final int mGalleryId;
    /**
     * Not final because setCurrentMediaId updates it; each list rebuild uses it to find which
     * position to show.
     */
    private int mMediaId;
    private final int mMediaType;
    private final int mTeamId;

    /**
     * One instance, opened here and closed in onDestroy, serves all reads and synchronous
     * transactions on this thread.
     */
    private final Realm mRealm;

    /**
     * Stays false when the gallery row is not in Realm, so an unknown gallery is queried by its
     * gallery id.
     */
    private boolean mPrimaryGallery = false;

    MediaDetailPresenter(MediaDetailContract.View view, int galleryId, int mediaId, int mediaType, int teamId) {
        mView = view;

        mGalleryId = galleryId;
        mMediaId = mediaId;
        mMediaType = mediaType;
        mTeamId = teamId;

        // The subtitle depends only on the media type, so it is set before any data exists.
        mView.setPageSubtitle(MediaItem.isPhoto(mMediaType) ? R.string.photo : R.string.video);

        mRealm = Realm.getDefaultInstance();
        MediaGallery gallery = mRealm.where(MediaGallery.class).equalTo("id", galleryId).findFirst();

        if (gallery != null) {
            mPrimaryGallery = gallery.realmGet$primary();
        }
    }

    @Override
    public void onStart() {
        // Photos and videos follow the same load path through separate fields and endpoints.
        if (MediaItem.isPhoto(mMediaType)) {
            loadPhotos();
        } else {
            loadVideos();
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // Detaches the listeners added in loadPhotos or loadVideos before closing the instance
        // they belong to. Nulling the view makes any network callback that is still pending return
        // early.
        mRealm.removeAllChangeListeners();
        mRealm.close();
        mView = null;
    }

    @Override
    public void onShare(MediaItem item) {
        if (item.isPhoto()) {
            // Photo sharing also needs the displayed image view and an activity, so the view's
            // context is cast to BaseActivity here. Video sharing needs only a plain context.
            ShareUtility.sharePhoto((BaseActivity) mView.getActivityContext(),
                mView.getImageView(), item.cmsUrl, item.description);
        } else {
            ShareUtility.shareVideo(mView.getActivityContext(), item.cmsUrl, item.description);
        }
    }

    @Override
    public void onComments(MediaItem item) {
        if (item.commentsDisabled()) {
            mView.showError(R.string.comments_disabled);
        } else {
            // launch comments activity
            Context context = mView.getActivityContext();
            TeamIntent intent = new TeamIntent.Builder()
                .setClass(CommentsActivity.class)
                .setTeamId(mView.getTeamId())
                .setTeamInstanceId(mView.getTeamInstanceId())
                .build(context);

            // The comments screen receives the item's comment element id as an extra, not its
            // media id.
            intent.putExtra("KEY_COMMENT_ELEMENT_ID", item.commentElementId);
            context.startActivity(intent);
        }
    }

    @Override
    public void onEdit(MediaItem item) {
        TeamIntent teamIntent = new TeamIntent.Builder()
            .setClass(MediaEditActivity.class)
            .setTeamId(mView.getTeamId())
            .setTeamInstanceId(mView.getTeamInstanceId())
            .build(mView.getActivityContext());

        // Wraps the team intent and adds the media type and the selected item's id, so the edit
        // screen knows what to load.
        MediaIntent mediaIntent = new MediaIntent.Builder()
            .setTeamIntent(teamIntent)
            .setMediaType(mMediaType)
            .setMediaId(item.id)
            .build();

        mView.getActivityContext().startActivity(mediaIntent);
    }

    @Override
    public void onDelete(MediaItem item) {
        EndPointConfig endPoint;

        if (item.isPhoto()) {
            endPoint = new GalleryPhotosEndPoint();
        } else {
            endPoint = new GalleryVideosEndPoint();
        }

        // Sets numeric method code 3 on the endpoint; onApprove uses 2 with the same endpoint
        // classes.
        endPoint.setMethod(3);

        // The progress indicator shown here is hidden by both the success and the error callback
        // of the request.
        if (item.isPhoto()) {
            mView.showProgressIndicator(R.string.deleting_photo);
            deletePhoto(item, (GalleryPhotosEndPoint) endPoint);
        } else {
            mView.showProgressIndicator(R.string.deleting_video);
            deleteVideo(item, (GalleryVideosEndPoint) endPoint);
        }
    }

    private void deletePhoto(MediaItem item, GalleryPhotosEndPoint endPoint) {
        endPoint.setId(item.id);

        RxApi.createSingle(endPoint)
            .subscribe(new SingleSubscriber<MediaGalleryPhoto>() {
                @Override
                public void onSuccess(MediaGalleryPhoto value) {
                    if (mView == null) {
                        return;
                    }
                    mView.hideProgressIndicator();
                    mView.showToast(R.string.deleted_photo, 2000);
                    // The screen is closed as soon as the server confirms, without touching Realm
                    // here. The moderation queue is then reloaded so it no longer lists the
                    // deleted item.
                    mView.finish();
                    refreshModerationQueue();
                }

                @Override
                public void onError(Throwable error) {
                    if (mView == null) {
                        return;
                    }
                    mView.hideProgressIndicator();
                    mView.showError(R.string.unable_to_delete_media);
                }
            });
    }

    private void deleteVideo(MediaItem item, GalleryVideosEndPoint endPoint) {
        endPoint.setId(item.id);

        // Mirrors deletePhoto for a video endpoint and video strings.
        RxApi.createSingle(endPoint)
            .subscribe(new SingleSubscriber<MediaGalleryVideo>() {
                @Override
                public void onSuccess(MediaGalleryVideo value) {
                    if (mView == null) {
                        return;
                    }
                    mView.hideProgressIndicator();
                    mView.showToast(R.string.deleted_video, 2000);
                    mView.finish();
                    refreshModerationQueue();
                }

                @Override
                public void onError(Throwable error) {
                    if (mView == null) {
                        return;
                    }
                    mView.hideProgressIndicator();
                    mView.showError(R.string.unable_to_delete_media);
                }
            });
    }

    @Override
    public void onApprove(MediaItem item) {
        EndPointConfig endPoint;

        if (item.isPhoto()) {
            endPoint = new GalleryPhotosEndPoint();
        } else {
            endPoint = new GalleryVideosEndPoint();
        }

        endPoint.setMethod(2);

        // Builds a body such as {"gallery_photo": {"is_approved": true}}, with "uploaded_video" as
        // the outer key for videos.
        JSONObject payload = new JSONObject();
        JSONObject approvedObject = new JSONObject();

        try {
            approvedObject.put("is_approved", true);
            payload.put(item.isPhoto() ? "gallery_photo" : "uploaded_video", approvedObject);
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON failure it returns before the progress indicator is shown, so nothing is
            // left spinning.
            return;
        }

        endPoint.setPayload(payload);

        // Shown before the request starts; both callbacks in approvePhoto and approveVideo hide
        // it.
        mView.showProgressIndicator(item.isPhoto() ? R.string.approving_photo : R.string.approving_video);

        if (item.isPhoto()) {
            approvePhoto(item, (GalleryPhotosEndPoint) endPoint);
        } else {
            approveVideo(item, (GalleryVideosEndPoint) endPoint);
        }
    }

    private void approvePhoto(final MediaItem item, GalleryPhotosEndPoint endPoint) {
        endPoint.setId(item.id);
        endPoint.doNotStoreModel(); // the local copy is updated in the transaction below

        RxApi.createSingle(endPoint)
            .subscribe(new SingleSubscriber<MediaGalleryPhoto>() {
                @Override
                public void onSuccess(MediaGalleryPhoto value) {
                    if (mView == null) {
                        return;
                    }
                    mView.hideProgressIndicator();

                    mView.showConfirm(R.string.approved_photo);

                    // Runs synchronously on this thread's Realm and flips the stored row to
                    // approved. That write also triggers the list's change listener, which
                    // rebuilds the list from Realm.
                    mRealm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            realm.where(MediaGalleryPhoto.class)
                                .equalTo("id", item.id)
                                .findFirst()
                                .realmSet$is_approved(true);
                        }
                    });
                    // The in-memory item is updated as well so the currently shown item reflects
                    // approval immediately.
                    item.isApproved = true;
                    mView.refreshCurrentMediaItem();
                    refreshModerationQueue();
                }

                @Override
                public void onError(Throwable error) {
                    if (mView == null) {
                        return;
                    }
                    mView.hideProgressIndicator();
                    mView.showError(R.string.unable_to_approve_media);
                }
            });
    }

    private void approveVideo(final MediaItem item, GalleryVideosEndPoint endPoint) {
        endPoint.setId(item.id);
        endPoint.doNotStoreModel(); // the local copy is updated in the transaction below

        RxApi.createSingle(endPoint)
            .subscribe(new SingleSubscriber<MediaGalleryVideo>() {
                @Override
                public void onSuccess(MediaGalleryVideo value) {
                    if (mView == null) {
                        return;
                    }
                    mView.hideProgressIndicator();
                    mView.showConfirm(R.string.approved_video);
                    // Same local update as approvePhoto, applied to the video row.
                    mRealm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            realm.where(MediaGalleryVideo.class)
                                .equalTo("id", item.id)
                                .findFirst()
                                .realmSet$is_approved(true);
                        }
                    });
                    item.isApproved = true;
                    mView.refreshCurrentMediaItem();
                    refreshModerationQueue();
                }

                @Override
                public void onError(Throwable error) {
                    if (mView == null) {
                        return;
                    }
                    mView.hideProgressIndicator();
                    mView.showError(R.string.unable_to_approve_media);
                }
            });
    }

    private void refreshModerationQueue() {
        // reload the moderation queue shown in the Turtleland web view
        TurtlelandLaunchManager.getInstance().
            getTurtlelandFragment().loadUrl("javascript:BrareNo.ModerationController.loadModerationQueue();");
    }

    @Override
    public void onReport(MediaItem item) {
        Context context = mView.getActivityContext();

        Intent intent = new Intent(context, ReportContentActivity.class);
        intent.putExtra("type", item.getTypeString());
        // The report screen takes the id as a string extra together with the item's type string.
        intent.putExtra("id", String.valueOf(item.id));
        context.startActivity(intent);
    }

    @Override
    public void setCurrentMediaId(int currentMediaId) {
        // Kept current as the user pages, so later list rebuilds reselect the item being viewed
        // instead of the one the screen opened with.
        mMediaId = currentMediaId;
    }

    private void loadPhotos() {
        // Cached rows are read first, so whatever was stored earlier can show without waiting for
        // the network.
        mPhotosList = getMediaGalleryPhotoRealmQuery(mRealm)
            .findAll()
            .sort("id", Sort.DESCENDING);

        // Registered before fetchPhotos, so the async write of fetched rows triggers a rebuild.
        // Calls after onDestroy are ignored.
        mPhotosList.addChangeListener(new RealmChangeListener<RealmResults<MediaGalleryPhoto>>() {
            @Override
            public void onChange(RealmResults<MediaGalleryPhoto> element) {
                if (mView != null) {
                    setPhotosList(false);
                }
            }
        });

        fetchPhotos();

        // With an empty cache only the progress indicator shows until the fetch lands. Otherwise
        // the cache is shown now, and cachedList=true keeps the indicator up if the wanted item is
        // not cached yet.
        if (mPhotosList != null && mPhotosList.isEmpty()) {
            mView.showProgressIndicator(R.string.media_getting_gallery_photos);
        } else {
            setPhotosList(true);
        }
    }

    private RealmQuery<MediaGalleryPhoto> getMediaGalleryPhotoRealmQuery(Realm realm) {
        RealmQuery<MediaGalleryPhoto> photoQuery;

        // A primary gallery shows every photo stored for the team; any other gallery shows only
        // rows with its own gallery id.
        if (mPrimaryGallery) {
            photoQuery = realm.where(MediaGalleryPhoto.class)
                .equalTo("teamId", mTeamId);
        } else {
            photoQuery = realm.where(MediaGalleryPhoto.class)
                .equalTo("photo_gallery_id", mGalleryId);
        }
        return photoQuery;
    }

    private void loadVideos() {
        // Same pattern as loadPhotos, using video results and the video fetch.
        mVideosList = getMediaGalleryVideoRealmQuery(mRealm)
            .findAll()
            .sort("id", Sort.DESCENDING);

        mVideosList.addChangeListener(new RealmChangeListener<RealmResults<MediaGalleryVideo>>() {
            @Override
            public void onChange(RealmResults<MediaGalleryVideo> element) {
                if (mView != null) {
                    setVideosList(false);
                }
            }
        });

        fetchVideos();

        if (mVideosList != null && mVideosList.isEmpty()) {
            mView.showProgressIndicator(R.string.media_getting_gallery_videos);
        } else {
            setVideosList(true);
        }
    }

    private RealmQuery<MediaGalleryVideo> getMediaGalleryVideoRealmQuery(Realm realm) {
        RealmQuery<MediaGalleryVideo> videoQuery;

        // Same team-or-gallery filter as the photo query, applied to the video gallery id column.
        if (mPrimaryGallery) {
            videoQuery = realm.where(MediaGalleryVideo.class)
                .equalTo("teamId", mTeamId);
        } else {
            videoQuery = realm.where(MediaGalleryVideo.class)
                .equalTo("video_gallery_id", mGalleryId);
        }
        return videoQuery;
    }

    private void fetchPhotos() {
        MediaGalleriesPhotosEndPoint endPoint = new MediaGalleriesPhotosEndPoint();
        endPoint.setGalleryId(mGalleryId);
        endPoint.doNotStoreModel(); // we store the list in its entirety

        RxApi.createArraySingle(endPoint)
            .subscribe(new SingleSubscriber<List<MediaGalleryPhoto>>() {
                @Override
                public void onSuccess(final List<MediaGalleryPhoto> value) {
                    if (mView != null) {
                        mView.hideProgressIndicator();

                        // The transaction runs on a background Realm, which is why the query
                        // helper receives that instance instead of using mRealm.
                        mRealm.executeTransactionAsync(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                // Deletes every local row the screen's query matches before
                                // inserting, so items removed on the server disappear locally. For
                                // a primary gallery this clears all of the team's photos.
                                getMediaGalleryPhotoRealmQuery(realm).findAll().deleteAllFromRealm();

                                for (MediaGalleryPhoto photo:value) {
                                    // Each fetched row is stamped with the team id so the
                                    // team-based query for a primary gallery finds it later.
                                    photo.realmSet$teamId(mTeamId);
                                }

                                // Inserts new rows and overwrites existing ones with the same
                                // primary key.
                                realm.copyToRealmOrUpdate(value);
                            }
                        });
                    }
                }

                @Override
                public void onError(Throwable error) {
                    if (mView != null) {
                        // On failure the cached list, if any, stays on screen and an error message
                        // is shown.
                        mView.hideProgressIndicator();
                        mView.showError(R.string.error_media_gallery_photos_message);
                    }
                }
            });
    }

    private void fetchVideos() {
        MediaGalleriesVideosEndPoint endPoint = new MediaGalleriesVideosEndPoint();
        endPoint.setGalleryId(mGalleryId);
        endPoint.doNotStoreModel(); // we store the list in its entirety

        RxApi.createArraySingle(endPoint)
            .subscribe(new SingleSubscriber<List<MediaGalleryVideo>>() {
                @Override
                public void onSuccess(final List<MediaGalleryVideo> value) {
                    if (mView != null) {
                        mView.hideProgressIndicator();

                        // Same replace-and-stamp write as fetchPhotos, for videos.
                        mRealm.executeTransactionAsync(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                getMediaGalleryVideoRealmQuery(realm).findAll().deleteAllFromRealm();

                                for (MediaGalleryVideo video:value) {
                                    video.realmSet$teamId(mTeamId);
                                }

                                realm.copyToRealmOrUpdate(value);
                            }
                        });
                    }
                }

                @Override
                public void onError(Throwable error) {
                    if (mView != null) {
                        mView.hideProgressIndicator();
                        // As for photos, any cached videos remain on screen after a fetch error.
                        mView.showError(R.string.error_media_gallery_videos_message);
                    }
                }
            });
    }

    private void setPhotosList(boolean cachedList) {
        // The list is rebuilt in id-descending order. For ids 9, 7 and 4 with mMediaId 7, the loop
        // selects index 1 and returns.
        RealmResults<MediaGalleryPhoto> photos = mPhotosList.sort("id", Sort.DESCENDING);
        mView.setMediaList(getPhotoMediaList(photos));
        int index = 0;

        for (MediaGalleryPhoto photo:photos) {
            if (photo.realmGet$id() == mMediaId) {
                mView.setCurrentMediaItem(index);
                return;
            }

            index++;
        }

        // Only the cached first pass passes true. When the wanted item is missing from the cache,
        // progress stays visible until the fetch write fires the listener, which passes false.
        if (cachedList) {
            mView.showProgressIndicator(R.string.media_getting_gallery_photos);
        }
    }

    private void setVideosList(boolean cachedList) {
        // Same rebuild and selection as setPhotosList, over the video results.
        RealmResults<MediaGalleryVideo> videos = mVideosList.sort("id", Sort.DESCENDING);
        mView.setMediaList(getVideoMediaList(videos));
        int index = 0;

        for (MediaGalleryVideo video:videos) {
            if (video.realmGet$id() == mMediaId) {
                mView.setCurrentMediaItem(index);
                return;
            }

            index++;
        }

        // As for photos, a missing item in the cached pass keeps the progress indicator up.
        if (cachedList) {
            mView.showProgressIndicator(R.string.media_getting_gallery_videos);
        }
    }

    /**
     * Conversion keeps the sorted order, so a list index equals the position found in
     * setPhotosList.
     */
    private ArrayList<MediaItem> getPhotoMediaList(RealmResults<MediaGalleryPhoto> photos) {
        ArrayList<MediaItem> items = new ArrayList<>();

        for (MediaGalleryPhoto photo:photos) {
            items.add(new MediaItem(photo));
        }

        return items;
    }

    /**
     * Same order-preserving conversion for videos, matching the index found in setVideosList.
     */
    private ArrayList<MediaItem> getVideoMediaList(RealmResults<MediaGalleryVideo> videos) {
        ArrayList<MediaItem> items = new ArrayList<>();

        for (MediaGalleryVideo video:videos) {
            items.add(new MediaItem(video));
        }

        return items;
    }

}
