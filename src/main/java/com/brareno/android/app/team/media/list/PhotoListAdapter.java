/*
 * Shows gallery photos as thumbnail rows in a RecyclerView and reports taps to the media list
 * presenter. The base adapter asks for the row layout and a holder, then calls onBindViewData with
 * each photo. Binding starts a Glide load of the photo's thumbnail URL and attaches a click
 * listener that carries that photo's id. A single tinted placeholder is built in the constructor
 * and shared by every row while its image loads.
 */
package com.brareno.android.app.team.media.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brareno.android.api.realm.models.v1.MediaGalleryPhoto;
import com.brareno.android.app.R;
import com.brareno.android.utils.recyclerviews.BaseAdapter;
import com.brareno.android.utils.views.ViewUtils;

class PhotoListAdapter extends BaseAdapter<MediaGalleryPhoto, PhotoListAdapter.PhotoGalleryPhotoHolder> {

    private final MediaListContract.Presenter mPresenter;
    private final Drawable mPhotoPlaceholder;

    PhotoListAdapter(Context context, MediaListContract.Presenter presenter) {
        mPresenter = presenter;
        // The tint is resolved once here, so each bind reuses one drawable instead of building a
        // new one per row.
        int tintColor = ContextCompat.getColor(context, R.color.color_content_light);
        mPhotoPlaceholder = ViewUtils.getColoredDrawableFromVectorDrawable(context, R.drawable.photo, tintColor);
    }

    @Override
    public void onBindViewData(PhotoGalleryPhotoHolder viewHolder, int position, MediaGalleryPhoto photo) {
        // Holders are recycled, so the image request and the click listener are both set again on
        // every bind. The Glide request targets the same ImageView each time, and the new listener
        // reports the item bound now, not the one the holder showed before.
        Glide.with(viewHolder.mThumbnail.getContext()).load(photo.getThumbnailUrl())
                .asBitmap()
                .placeholder(mPhotoPlaceholder)
                .centerCrop()
                .into(viewHolder.mThumbnail);
        viewHolder.setOnClickListener(photo.realmGet$id());
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.row_media_thumbnail;
    }

    @Override
    public PhotoGalleryPhotoHolder getViewHolder(View v, int viewType) {
        return new PhotoGalleryPhotoHolder(v);
    }

    class PhotoGalleryPhotoHolder extends RecyclerView.ViewHolder {

        ImageView mThumbnail;

        PhotoGalleryPhotoHolder(View view) {
            super(view);
            mThumbnail = (ImageView) view.findViewById(R.id.iv_gallery_media_thumbnail);
        }

        /**
         * Each call replaces the row's earlier listener. The captured id is the one from the
         * latest bind, and it is passed to mediaSelected on tap.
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
