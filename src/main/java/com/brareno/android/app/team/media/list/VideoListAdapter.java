/*
 * Shows gallery videos as thumbnail rows in a RecyclerView and reports taps to the media list
 * presenter. The base adapter inflates the shared media thumbnail layout and builds a holder per
 * row, then calls onBindViewData with each video. Binding loads the video's preview image through
 * Glide and attaches a listener that sends the video's id to the presenter. A single tinted photo
 * placeholder is built in the constructor and reused for every row while previews load.
 */
package com.brareno.android.app.team.media.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brareno.android.api.realm.models.v1.MediaGalleryVideo;
import com.brareno.android.app.R;
import com.brareno.android.utils.recyclerviews.BaseAdapter;
import com.brareno.android.utils.views.ViewUtils;

class VideoListAdapter
        extends BaseAdapter<MediaGalleryVideo, VideoListAdapter.MediaGalleryVideoHolder> {

    private final MediaListContract.Presenter mPresenter;
    private final Drawable mPreviewPhotoPlaceholder;

    VideoListAdapter(Context context, MediaListContract.Presenter presenter) {
        mPresenter = presenter;
        int tintColor = ContextCompat.getColor(context, R.color.color_content_light);
        mPreviewPhotoPlaceholder = ViewUtils
                .getColoredDrawableFromVectorDrawable(context, R.drawable.photo, tintColor);
    }

    @Override
    public void onBindViewData(MediaGalleryVideoHolder viewHolder, int position, MediaGalleryVideo media) {
        // The preview image is loaded as a bitmap. centerCrop scales it to fill the ImageView and
        // trims whatever overflows.
        Glide.with(viewHolder.mThumbnail.getContext()).load(media.getPreviewImage())
                .asBitmap()
                .placeholder(mPreviewPhotoPlaceholder)
                .centerCrop()
                .into(viewHolder.mThumbnail);
        viewHolder.setOnClickListener(media.realmGet$id());
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.row_media_thumbnail;
    }

    @Override
    public MediaGalleryVideoHolder getViewHolder(View parent, int viewType) {
        // The View passed in is the inflated row that the holder wraps, despite the parameter
        // name.
        return new MediaGalleryVideoHolder(parent);
    }

    class MediaGalleryVideoHolder extends RecyclerView.ViewHolder {
        ImageView mThumbnail;

        MediaGalleryVideoHolder(View itemView) {
            super(itemView);
            mThumbnail = (ImageView) itemView.findViewById(R.id.iv_gallery_media_thumbnail);
        }

        /**
         * The parameter is named photoId, but onBindViewData passes the video's id here, and a tap
         * forwards it to the presenter.
         */
        void setOnClickListener(final int photoId) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPresenter.mediaSelected(photoId);
                }
            });
        }
    }
}
