package com.brareno.android.app.team.media.list;

import com.brareno.android.api.realm.models.v1.MediaGalleryPhoto;
import com.brareno.android.api.realm.models.v1.MediaGalleryVideo;
import com.brareno.android.api.rx.RxApi;
import com.brareno.android.api.rx.config.v1.MediaGalleriesPhotosEndPoint;
import com.brareno.android.api.rx.config.v1.MediaGalleriesVideosEndPoint;
import com.brareno.android.app.R;
import com.brareno.android.app.team.media.MediaIntent;
import com.brareno.android.app.team.media.MediaItem;
import com.brareno.android.app.team.media.detail.MediaDetailActivity;
import com.brareno.android.app.team.media.detail.MediaDetailIntent;
import com.brareno.android.utils.logging.SNLog;

import io.realm.Realm;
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
        mRealm.removeAllChangeListeners();
        mRealm.close();
        mView = null;
    }

    @Override
    public void mediaSelected(int mediaId) {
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
        if (mPhotos == null) {
            mPhotos = mRealm.where(MediaGalleryPhoto.class).equalTo("photo_gallery_id", mGalleryId)
                    .findAll().sort("id", Sort.DESCENDING);
            mPhotos.addChangeListener(new RealmChangeListener<RealmResults<MediaGalleryPhoto>>() {
                @Override
                public void onChange(RealmResults<MediaGalleryPhoto> element) {
                    if (mView != null) {
                        setPhotos();
                    }
                }
            });
        }

        if (mPhotos.isEmpty()) {
            mView.showProgressIndicator(R.string.media_getting_gallery_photos);
        } else {
            setPhotos();
        }

        MediaGalleriesPhotosEndPoint endPoint = new MediaGalleriesPhotosEndPoint();
        endPoint.setGalleryId(mGalleryId);
        endPoint.doNotStoreModel(); // we store the list in its entirety

        RxApi.createArraySingle(endPoint).subscribe(new SingleSubscriber<List<MediaGalleryPhoto>>() {
            @Override
            public void onSuccess(final List<MediaGalleryPhoto> value) {
                SNLog.v(TAG, "We have gallery photos: " + value.size());
                if (mView != null) {
                    mView.hideProgressIndicator();
                    if (value.isEmpty()) {
                        mView.showZeroState();
                    }
                    final int teamId = mView.getTeamId();
                    mRealm.executeTransactionAsync(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            realm.where(MediaGalleryPhoto.class).equalTo("photo_gallery_id", mGalleryId)
                                    .findAll().deleteAllFromRealm();
                            for (MediaGalleryPhoto photo : value) {
                                photo.realmSet$teamId(teamId);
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
                    mView.showError(R.string.error_media_gallery_photos_message);
                }
            }
        });
    }

    private void loadVideos() {
        if (mVideos == null) {
            mVideos = mRealm.where(MediaGalleryVideo.class).equalTo("video_gallery_id", mGalleryId)
                    .findAll().sort("id", Sort.DESCENDING);
            mVideos.addChangeListener(new RealmChangeListener<RealmResults<MediaGalleryVideo>>() {
                @Override
                public void onChange(RealmResults<MediaGalleryVideo> element) {
                    if (mView != null) {
                        setVideos();
                    }
                }
            });
        }

        if (mVideos.isEmpty()) {
            mView.showProgressIndicator(R.string.media_getting_gallery_videos);
        } else {
            setVideos();
        }

        MediaGalleriesVideosEndPoint endPoint = new MediaGalleriesVideosEndPoint();
        endPoint.setGalleryId(mGalleryId);
        endPoint.doNotStoreModel(); // we store the list in its entirety

        RxApi.createArraySingle(endPoint).subscribe(new SingleSubscriber<List<MediaGalleryVideo>>() {
            @Override
            public void onSuccess(final List<MediaGalleryVideo> value) {
                SNLog.v(TAG, "We have gallery videos: " + value.size());
                if (mView != null) {
                    mView.hideProgressIndicator();
                    if (value.isEmpty()) {
                        mView.showZeroState();
                    }
                    final int teamId = mView.getTeamId();
                    mRealm.executeTransactionAsync(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            realm.where(MediaGalleryVideo.class).equalTo("video_gallery_id", mGalleryId)
                                    .findAll().deleteAllFromRealm();
                            for (MediaGalleryVideo video : value) {
                                video.realmSet$teamId(teamId);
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
                    mView.showError(R.string.error_media_gallery_videos_message);
                }
            }
        });
    }

    private void setPhotos() {
        mView.setPhotoList(mPhotos);
        setZeroState(mPhotos.isEmpty());
    }

    private void setVideos() {
        mView.setVideoList(mVideos);
        setZeroState(mVideos.isEmpty());
    }

    private void setZeroState(boolean empty) {
        if (empty) {
            mView.showZeroState();
        } else {
            mView.hideZeroState();
        }
    }
}
