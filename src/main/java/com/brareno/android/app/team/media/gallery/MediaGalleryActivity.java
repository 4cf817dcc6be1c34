/*
 * Lists the photo or video galleries of a team or another object, reading the media type and an
 * optional object type and id from the intent. It builds the presenter, sets up a vertical list
 * whose adapter reports taps back to that presenter, and forwards start and destroy to it. The
 * presenter fills the list through setGalleryList and may also navigate away and finish this
 * screen.
 */
package com.brareno.android.app.team.media.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brareno.android.api.realm.models.v1.MediaGallery;
import com.brareno.android.app.R;
import com.brareno.android.app.base.BaseTeamActivity;
import com.brareno.android.app.team.media.MediaIntent;
import com.brareno.android.app.team.media.MediaItem;
import com.brareno.android.utils.recyclerviews.DividerItemDecoration;

import java.util.List;

public class MediaGalleryActivity extends BaseTeamActivity implements MediaGalleryContract.View {

    private static final String VIDEO_GALLERY_SCREEN_NAME = "Video Page";
    private static final String PHOTO_GALLERY_SCREEN_NAME = "Photo Page";

    @BindView(R.id.rv_gallery_list)
    RecyclerView mRecyclerView;

    private MediaGalleryAdapter mAdapter;
    private MediaGalleryPresenter mPresenter;
    private int mMediaType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_media_gallery);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent != null) {
            mMediaType = MediaIntent.getMediaType(intent);
            // A negative media type is rejected: the screen shows an error and exits before a
            // presenter or list is built.
            if (mMediaType < 0) {
                showErrorExit(R.string.media_list_arg_error, 3000);
                return;
            }

            String objectType = MediaIntent.getObjectType(intent);
            // Without an object type, the two-argument constructor scopes the galleries to the
            // team instance.
            if (objectType != null) {
                mPresenter = new MediaGalleryPresenter(this, mMediaType, objectType, MediaIntent.getObjectId(intent));
            } else {
                mPresenter = new MediaGalleryPresenter(this, mMediaType);
            }
        } else {
            showErrorExit(R.string.media_list_arg_error, 3000);
        }

        setupRecycler();
    }


    private void setupRecycler() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is given the presenter so that row taps reach gallerySelected.
        mAdapter = new MediaGalleryAdapter(mPresenter);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The presenter is absent when onCreate stopped early with an error, so each lifecycle
        // forward checks for null.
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
        // Dropping the reference after onDestroy stops any later call from reaching a presenter
        // whose Realm is closed.
        mPresenter = null;
    }

    @Override
    protected String getScreenName() {
        return MediaItem.isPhoto(mMediaType) ? PHOTO_GALLERY_SCREEN_NAME : VIDEO_GALLERY_SCREEN_NAME;
    }

    @Override
    public void showError(int error) {
        super.showError(error);
    }

    @Override
    public void showZeroState() {
        hideProgressIndicator();
    }


    @Override
    public void setGalleryList(List<MediaGallery> galleryList) {
        mAdapter.setItems(galleryList, true);
    }
}
