/*
 * Binds each gallery to a row showing its name and creation date, and makes the whole row report
 * the gallery id to the presenter. The base adapter supplies the item list and calls the
 * overridden hooks for the layout and holder creation.
 */
package com.brareno.android.app.team.media.gallery;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brareno.android.api.realm.models.v1.MediaGallery;
import com.brareno.android.app.R;
import com.brareno.android.utils.recyclerviews.BaseAdapter;

import org.joda.time.DateTime;

class MediaGalleryAdapter extends BaseAdapter<MediaGallery, MediaGalleryAdapter.MediaGalleryHolder> {
    /**
     * Joda pattern for the full weekday name, full month name, day of month and year.
     */
    private final static String DATE_FORMAT = "EEEE MMMM d y";

    private final MediaGalleryContract.Presenter mPresenter;

    MediaGalleryAdapter(MediaGalleryContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onBindViewData(MediaGalleryHolder holder, int position, MediaGallery viewData) {
        // Reads the item from mItems by position and ignores the viewData argument; a position
        // past the end of the list leaves the row unchanged.
        if (mItems != null && mItems.size() > position) {
            MediaGallery gallery = mItems.get(position);

            // A null name is shown as empty text, so a recycled row does not keep the previous
            // gallery's name.
            if (gallery.getName() != null) {
                holder.mName.setText(gallery.getName());
            } else {
                holder.mName.setText("");
            }

            String date = "";
            if (gallery.getCreatedOn() != null) {
                date = new DateTime(gallery.getCreatedOn()).toString(DATE_FORMAT);
            }
            // createdAt is checked last and wins when both dates are set; when neither is set, the
            // date text is cleared.
            if (gallery.getCreatedAt() != null) {
                date = new DateTime(gallery.getCreatedAt()).toString(DATE_FORMAT);
            }
            holder.mDate.setText(date);


            // This is important.  Makes the click on the card work on the whole card and not just on
            // the areas where there is content.
            holder.setOnClickListener(gallery.getId());

        }

    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.row_media_gallery;
    }

    @Override
    public MediaGalleryHolder getViewHolder(View layoutView, int viewType) {
        return new MediaGalleryHolder(layoutView);
    }


    class MediaGalleryHolder extends RecyclerView.ViewHolder {

        TextView mName;
        TextView mDate;

        MediaGalleryHolder(View itemView) {
            super(itemView);
            mName = (TextView) itemView.findViewById(R.id.tv_gallery_name);
            mDate = (TextView) itemView.findViewById(R.id.tv_gallery_date);
        }

        /**
         * Called on every bind, so a recycled row gets a new listener carrying the current
         * gallery's id instead of the old one.
         */
        void setOnClickListener(final int galleryId) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.gallerySelected(galleryId);
                }
            });
        }
    }
}
