/*
 * Shows the galleries of one object for one media type, first from the Realm cache and then from a
 * network fetch that replaces the cache. Cached and fetched rows are matched on the same object
 * id, object type and media type, so the query helper and the tagging loop must stay in step. Game
 * galleries, and non-game objects with no galleries, skip the list: the presenter opens the media
 * list activity and finishes this screen. Selecting a gallery opens the media list for that
 * gallery id.
 */
package com.brareno.android.app.team.media.gallery;

import com.brareno.android.api.realm.models.v1.MediaGallery;
import com.brareno.android.api.rx.RxApi;
import com.brareno.android.api.rx.config.v1.MediaGalleriesEndPoint;
import com.brareno.android.app.R;
import com.brareno.android.app.team.media.MediaIntent;
import com.brareno.android.app.team.media.MediaItem;
import com.brareno.android.app.team.media.list.MediaListActivity;
import com.brareno.android.utils.logging.SNLog;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.List;

import rx.SingleSubscriber;

class MediaGalleryPresenter implements MediaGalleryContract.Presenter {
    private static final String TAG = MediaGalleryPresenter.class.getSimpleName();

    private MediaGalleryContract.View mView;
    private final int mMediaType;
    private final String mObjectType;
    private final int mObjectId;
    private final Realm mRealm;

    MediaGalleryPresenter(MediaGalleryContract.View view, int mediaType) {
        // With no object given, the galleries belong to the current team instance.
        this(view, mediaType, "team_instance", view.getTeamInstanceId());
    }

    MediaGalleryPresenter(MediaGalleryContract.View view, int mediaType, String objectType, int objectId) {
        mView = view;
        mMediaType = mediaType;
        mObjectType = objectType;
        mObjectId = objectId;

        mView.setPageSubtitle(isPhoto() ? R.string.photo_galleries : R.string.video_galleries);

        // Opened here and closed in onDestroy; onStart queries it, and the fetch result is written
        // through it.
        mRealm = Realm.getDefaultInstance();
    }

    private boolean isPhoto() {
        return MediaItem.isPhoto(mMediaType);
    }

    @Override
    public void onStart() {

        final RealmResults<MediaGallery> realmGalleries = getMediaGalleryRealmQuery(mRealm).findAll();
        // An empty cache shows progress and waits for the network; otherwise the cached rows are
        // shown at once and the fetch still refreshes them.
        if (realmGalleries != null && realmGalleries.isEmpty()) {
            mView.showProgressIndicator(isPhoto() ? R.string.photos_getting_galleries
                    : R.string.videos_getting_galleries);
        } else {
            // Deal with game galleries immediately?
            if (MediaGallery.isGameGallery(mObjectType)) {
                // A cached game gallery navigates straight away, and the network request is
                // skipped.
                jumpToGameGallery(realmGalleries);
                return;
            } else {
                mView.setGalleryList(realmGalleries);
            }
        }

        MediaGalleriesEndPoint endPoint = new MediaGalleriesEndPoint();
        endPoint.setObject(mObjectType, mObjectId);

        //dont load data into RealmModel update in transaction. Done below.
        endPoint.doNotStoreModel();

        if (isPhoto()) {
            endPoint.setPhotos();
        } else {
            endPoint.setVideos();
        }

        RxApi.createArraySingle(endPoint).subscribe(new SingleSubscriber<List<MediaGallery>>() {
            @Override
            public void onSuccess(final List<MediaGallery> value) {
                SNLog.v(TAG, "We have media galleries: " + value.size());
                // A response that arrives after onDestroy is dropped, and the cache update is
                // skipped with it.
                if (mView != null) {
                    mView.hideProgressIndicator();
                    mRealm.executeTransactionAsync(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            // delete any cached ones that are no longer in the list
                            // it is possible the user has no gallery and that will be fine
                            getMediaGalleryRealmQuery(realm).findAll().deleteAllFromRealm();

                            for (MediaGallery pg : value) {
                                // Tagging each row with this screen's keys lets
                                // getMediaGalleryRealmQuery find these rows on the next start.
                                pg.setObjectId(mObjectId);
                                pg.setObjectType(mObjectType);
                                pg.setMediaType(mMediaType);
                            }

                            // we have the latest copy in memory so lets copy to realm
                            realm.copyToRealmOrUpdate(value);
                        }
                    });

                    // Deal with game galleries immediately
                    if (MediaGallery.isGameGallery(mObjectType)) {
                        jumpToGameGallery(value);
                    } else {
                        // A non-game object with no galleries opens the media list without a
                        // gallery id and closes this screen.
                        if (value.size() == 0) {
                            // No galleries so go to media list
                            mView.launchActivity(getMediaIntentBuilder().build());
                            mView.finish();
                        } else {
                            mView.setGalleryList(value);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                SNLog.v(TAG, "Error getting media galleries");
                if (mView != null) {
                    mView.hideProgressIndicator();
                    // An error leaves any cached list on screen and only adds the message.
                    mView.showError(isPhoto() ? R.string.error_photo_galleries_message
                            : R.string.error_video_galleries_message);
                }
            }
        });
    }

    /**
     * The three filters must match the fields set in the success transaction; otherwise cached
     * rows are never found or deleted.
     */
    private RealmQuery<MediaGallery> getMediaGalleryRealmQuery(Realm realm) {
        return realm.where(MediaGallery.class).equalTo("objectId", mObjectId)
                .equalTo("objectType", mObjectType)
                .equalTo("mediaType", mMediaType);
    }

    /**
     * Accepts either cached or fetched lists. When several galleries are present, only the first
     * is opened. Both branches end in finish, so going back skips this screen.
     */
    private void jumpToGameGallery(List<MediaGallery> galleries) {
        if (galleries.size() == 0) {
            // No game galleries so go to media list
            mView.launchActivity(getMediaIntentBuilder().build());
        } else {
            // Should be just one game gallery
            gallerySelected(galleries.get(0).getId());
        }
        mView.finish();
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        mRealm.removeAllChangeListeners();
        mRealm.close();
        mView = null;
    }

    @Override
    public void gallerySelected(int galleryId) {
        // Opens the media list filtered to this gallery; this screen stays open unless the caller
        // finishes it.
        mView.launchActivity(getMediaIntentBuilder().setMediaId(galleryId).build());
    }

    private MediaIntent.Builder getMediaIntentBuilder() {
        // Each intent carries the team intent plus the object type, object id and media type, so
        // the media list works in the same scope as this screen.
        return new MediaIntent.Builder().setTeamIntent(mView.createTeamIntent(MediaListActivity.class))
                .setObjectType(mObjectType).setObjectId(mObjectId).setMediaType(mMediaType);
    }
}
