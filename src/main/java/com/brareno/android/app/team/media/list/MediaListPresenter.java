/*
 * Feeds one gallery's photos or videos to the list screen from the local Realm store, then
 * refreshes that store from the server. onStart picks the photo or video path. That path queries
 * Realm by gallery id, shows what is stored, registers a change listener and subscribes to the
 * endpoint. On success the gallery's stored rows are replaced in an async transaction, and the
 * change listener then pushes the new rows to the view. The Realm instance opened in the
 * constructor serves all of this and is closed in onDestroy, after which every view callback is
 * ignored.
 */
package com.brareno.android.app.team.media.list;

import com.brareno.android.api.realm.models.v1.MediaGalleryPhoto;
import com.brareno.android.api.realm.models.v1.MediaGalleryVideo;
import com.brareno.android.api.rx.RxApi;
import com.brareno.android.api.rx.config.EndPointConfig;
import com.brareno.android.api.rx.config.v1.MediaGalleriesPhotosEndPoint;
import com.brareno.android.api.rx.config.v1.MediaGalleriesVideosEndPoint;
import com.brareno.android.app.R;
import com.brareno.android.app.team.media.MediaIntent;
import com.brareno.android.app.team.media.MediaItem;
import com.brareno.android.app.team.media.detail.MediaDetailActivity;
import com.brareno.android.app.team.media.detail.MediaDetailIntent;
import com.brareno.android.utils.logging.SNLog;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

import rx.SingleSubscriber;

/**
 * Presenter for {@link MediaListActivity}: shows the cached photos or videos of a gallery, fetches
 * the fresh list and opens the one the user picks.
 */
class MediaListPresenter implements MediaListContract.Presenter {
    private static final String TAG = MediaListPresenter.class.getSimpleName();

    private MediaListContract.View mView;
    private final int mMediaType;
    private final int mGalleryId;
    private final String mObjectType;
    private final int mObjectId;
    private final Realm mRealm;

    private RealmResults<MediaGalleryPhoto> mPhotos;
    private RealmResults<MediaGalleryVideo> mVideos;

    /**
     * Opens a Realm instance on the calling thread; onDestroy must close it.
     */
    MediaListPresenter(MediaListContract.View view, int mediaType, int galleryId, String objectType, int objectId) {
        mView = view;
        mMediaType = mediaType;
        mGalleryId = galleryId;
        mObjectType = objectType;
        mObjectId = objectId;

        mView.setPageSubtitle(isPhoto() ? R.string.photo : R.string.video);

        mRealm = Realm.getDefaultInstance();
    }

    private boolean isPhoto() {
        return MediaItem.isPhoto(mMediaType);
    }

    @Override
    public void onStart() {
        if (mGalleryId <= 0) {
            // There is no gallery, so there is no media
            mView.showZeroState();
            return;
        }

        if (isPhoto()) {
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
        // Listeners are removed before the instance closes, and the null view makes any pending
        // subscriber callback do nothing.
        mRealm.removeAllChangeListeners();
        mRealm.close();
        mView = null;
    }

    @Override
    public void mediaSelected(int mediaId) {
        // The detail screen gets this list's media type, object type and object id plus the picked
        // item's id; the gallery id goes alongside it.
        MediaIntent mediaIntent = new MediaIntent.Builder()
                .setTeamIntent(mView.createTeamIntent(MediaDetailActivity.class))
                .setMediaType(mMediaType)
                .setMediaId(mediaId)
                .setObjectType(mObjectType)
                .setObjectId(mObjectId)
                .build();
        mView.launchActivity(new MediaDetailIntent.Builder()
                .setMediaIntent(mediaIntent)
                .setGalleryId(mGalleryId)
                .build());
    }

    private void loadPhotos() {
        MediaGalleriesPhotosEndPoint endPoint = new MediaGalleriesPhotosEndPoint();
        endPoint.setGalleryId(mGalleryId);
        // Passing the current results back means a second onStart reuses the query and its
        // listener instead of adding another.
        mPhotos = load(MediaGalleryPhoto.class, "photo_gallery_id", endPoint, mPhotos,
                R.string.media_getting_gallery_photos, R.string.error_media_gallery_photos_message);
    }

    private void loadVideos() {
        MediaGalleriesVideosEndPoint endPoint = new MediaGalleriesVideosEndPoint();
        endPoint.setGalleryId(mGalleryId);
        mVideos = load(MediaGalleryVideo.class, "video_gallery_id", endPoint, mVideos,
                R.string.media_getting_gallery_videos, R.string.error_media_gallery_videos_message);
    }

    /**
     * Shows the gallery's cached photos or videos, and again each time they change; then fetches the
     * list afresh and stores it in its entirety for the team.
     */
    private <M extends RealmObject> RealmResults<M> load(final Class<M> type, final String galleryField, EndPointConfig<M> endPoint,
                                                         RealmResults<M> cached, int progressMessage, final int errorMessage) {
        // Only the first call builds the query and its listener, so repeated loads never stack
        // listeners.
        if (cached == null) {
            cached = mRealm.where(type).equalTo(galleryField, mGalleryId).findAll().sort("id", Sort.DESCENDING);
            cached.addChangeListener(new RealmChangeListener<RealmResults<M>>() {
                @Override
                public void onChange(RealmResults<M> element) {
                    if (mView != null) {
                        show(element);
                    }
                }
            });
        }
        final RealmResults<M> items = cached;

        // With nothing stored, a progress message shows until the fetch ends; otherwise the stored
        // rows appear at once.
        if (items.isEmpty()) {
            mView.showProgressIndicator(progressMessage);
        } else {
            show(items);
        }

        // The fetched models are not written by the endpoint, so the transaction below can first
        // delete the gallery's old rows and drop items the server no longer returns.
        endPoint.doNotStoreModel(); // we store the list in its entirety

        RxApi.createArraySingle(endPoint).subscribe(new SingleSubscriber<List<M>>() {
            @Override
            public void onSuccess(final List<M> value) {
                SNLog.v(TAG, "We have gallery media: " + value.size());
                if (mView != null) {
                    mView.hideProgressIndicator();
                    // The zero state shows right away here; the transaction still empties the
                    // gallery, and the change listener then shows the empty list too.
                    if (value.isEmpty()) {
                        mView.showZeroState();
                    }
                    // The team id is read here, outside the transaction, which Realm runs on a
                    // background thread.
                    final int teamId = mView.getTeamId();
                    mRealm.executeTransactionAsync(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            // Delete, then copy: for example, stored ids 1, 2, 3 and fetched ids
                            // 2, 4 leave 2 and 4.
                            realm.where(type).equalTo(galleryField, mGalleryId).findAll().deleteAllFromRealm();
                            for (M media : value) {
                                // Every fetched item is stamped with the current team id before it
                                // is written; any model that is not a photo is cast as a video.
                                if (media instanceof MediaGalleryPhoto) {
                                    ((MediaGalleryPhoto) media).realmSet$teamId(teamId);
                                } else {
                                    ((MediaGalleryVideo) media).realmSet$teamId(teamId);
                                }
                            }
                            realm.copyToRealmOrUpdate(value);
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable error) {
                // On failure the progress indicator is hidden, an error shows, and any stored rows
                // stay on screen.
                if (mView != null) {
                    mView.hideProgressIndicator();
                    mView.showError(errorMessage);
                }
            }
        });
        // Returned before the fetch finishes; the caller keeps it in mPhotos or mVideos for the
        // next load.
        return items;
    }

    @SuppressWarnings("unchecked")
    private void show(RealmResults<? extends RealmObject> items) {
        if (isPhoto()) {
            mView.setPhotoList((List<MediaGalleryPhoto>) items);
        } else {
            mView.setVideoList((List<MediaGalleryVideo>) items);
        }
        setZeroState(items.isEmpty());
    }

    private void setZeroState(boolean empty) {
        if (empty) {
            mView.showZeroState();
        } else {
            mView.hideZeroState();
        }
    }
}
