/*
 * Supplies one MediaDetailFragment per MediaItem to the detail pager, and remembers live fragments
 * by position so the activity can reach the image view of the page on screen. getItem builds each
 * fragment's arguments from its item and registers the fragment. destroyItem removes that entry
 * when the pager drops the page.
 */
package com.brareno.android.app.team.media.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brareno.android.app.team.media.MediaItem;

import java.util.ArrayList;

class MediaDetailAdapter extends FragmentStatePagerAdapter {

    ArrayList<MediaItem> mItems;
    /**
     * Contains only positions whose fragment was created through getItem and has not yet been
     * destroyed.
     */
    private SparseArrayCompat<MediaDetailFragment> mFragmentList;

    MediaDetailAdapter(final FragmentManager fm, final ArrayList<MediaItem> photos) {
        super(fm);
        mItems = photos;
        mFragmentList = new SparseArrayCompat<>();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public Fragment getItem(final int position) {
        Fragment detailFragment = new MediaDetailFragment();
        Bundle args = new Bundle();
        args.putString(MediaDetailFragment.KEY_PHOTO_URL, mItems.get(position).url);
        int mediaType = mItems.get(position).type;
        args.putInt(MediaDetailFragment.KEY_MEDIA_TYPE, mediaType);
        // Only videos get a video URL, taken from cmsUrl, which holds the playable link for video
        // items.
        if (!MediaItem.isPhoto(mediaType)) {
            args.putString(MediaDetailFragment.KEY_VIDEO_URL, mItems.get(position).cmsUrl);
        }
        detailFragment.setArguments(args);
        // Keyed by pager position; destroyItem deletes the same key.
        mFragmentList.append(position, (MediaDetailFragment) detailFragment);
        return detailFragment;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        super.destroyItem(container, position, object);
        mFragmentList.delete(position);
    }

    MediaItem getItemData(int position) {
        return mItems.get(position);
    }

    ImageView getImageView(int itemPosition) {
        MediaDetailFragment fragment = getFragment(itemPosition);
        // Null when no fragment is tracked at that position.
        return fragment != null ? fragment.getImageView() : null;

    }

    private MediaDetailFragment getFragment(int index) {
        return mFragmentList.get(index);
    }
}
