/*
 * Shows a three-column grid of either a gallery's photos or its videos, chosen by the media type
 * in the launching intent. onCreate builds the presenter from the intent's media type, gallery id,
 * object type and object id, and attaches only the adapter for that type. The presenter then
 * drives the screen through setPhotoList or setVideoList and the zero-state calls. Its work starts
 * in onStart and is released in onDestroy. Without an intent, no presenter or adapter is made and
 * an error is shown instead.
 */
package com.brareno.android.app.team.media.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brareno.android.api.realm.models.v1.MediaGalleryPhoto;
import com.brareno.android.api.realm.models.v1.MediaGalleryVideo;
import com.brareno.android.app.R;
import com.brareno.android.app.base.BaseTeamActivity;
import com.brareno.android.app.team.media.MediaIntent;
import com.brareno.android.app.team.media.MediaItem;

import java.util.List;

/**
 * Grid of the photos or videos of one media gallery (the gallery id comes as the media id of the
 * {@link MediaIntent}).
 */
public class MediaListActivity extends BaseTeamActivity implements MediaListContract.View {

    /**
     * Screen names returned by getScreenName, one per media type.
     */
    private static final String PHOTO_LIST_SCREEN_NAME = "Photo List Page";
    private static final String VIDEO_LIST_SCREEN_NAME = "Video List Page";
    private static final int GRID_COLUMNS = 3;

    private RecyclerView mRecyclerView;
    private TextView mZeroState;

    private MediaListPresenter mPresenter;
    private PhotoListAdapter mPhotoAdapter;
    private VideoListAdapter mVideoAdapter;
    /**
     * Set only when an intent is present and stays 0 otherwise; getScreenName and showZeroState
     * read it to choose the photo or the video text.
     */
    private int mMediaType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_media_list);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_media_list);
        mZeroState = (TextView) findViewById(R.id.tv_media_list_empty);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, GRID_COLUMNS));

        Intent intent = getIntent();
        if (intent != null) {
            mMediaType = MediaIntent.getMediaType(intent);
            mPresenter = new MediaListPresenter(this, mMediaType, MediaIntent.getMediaId(intent),
                    MediaIntent.getObjectType(intent), MediaIntent.getObjectId(intent));

            // Only one adapter is created and the other stays null, so setPhotoList needs a photo
            // type and setVideoList needs the other type.
            if (MediaItem.isPhoto(mMediaType)) {
                mPhotoAdapter = new PhotoListAdapter(this, mPresenter);
                mRecyclerView.setAdapter(mPhotoAdapter);
            } else {
                mVideoAdapter = new VideoListAdapter(this, mPresenter);
                mRecyclerView.setAdapter(mVideoAdapter);
            }
        } else {
            // mPresenter stays null on this path, so onStart and onDestroy skip it.
            showErrorExit(R.string.media_list_arg_error, 3000);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mPresenter != null) {
            mPresenter.onStart();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        // Dropping the reference makes any later lifecycle call skip the already destroyed
        // presenter.
        mPresenter = null;
    }

    @Override
    protected String getScreenName() {
        return MediaItem.isPhoto(mMediaType) ? PHOTO_LIST_SCREEN_NAME : VIDEO_LIST_SCREEN_NAME;
    }

    @Override
    public void setPhotoList(List<MediaGalleryPhoto> photos) {
        mPhotoAdapter.setItems(photos, true);
    }

    @Override
    public void setVideoList(List<MediaGalleryVideo> videos) {
        mVideoAdapter.setItems(videos, true);
    }

    @Override
    public void showZeroState() {
        // The empty message follows the media type, so a photo grid and a video grid each name
        // their own kind.
        mZeroState.setText(MediaItem.isPhoto(mMediaType) ? R.string.media_list_no_photos
                : R.string.media_list_no_videos);
        mZeroState.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideZeroState() {
        mZeroState.setVisibility(View.GONE);
    }
}
