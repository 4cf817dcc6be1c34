/*
 * Feeds a RecyclerView from BaseSimpleListItem entries, with each row showing the title in a
 * TextView and the icon in a separate ImageView. Subclasses give the row layout and the ids of
 * both views. onCreateViewHolder inflates the layout and the holder finds the two views once, then
 * onBindViewHolder fills them per position. setItems and addItem change mDataSet and send the
 * matching change notice, while getItemCount and getItem read the same list and treat null as
 * empty.
 */
package com.brareno.android.utils.recyclerviews;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brareno.android.utils.logging.SNLog;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSimpleListWithIconAdapter extends RecyclerView.Adapter<BaseSimpleListWithIconAdapter.ViewHolder> {

    protected List<BaseSimpleListItem> mDataSet = new ArrayList<BaseSimpleListItem>();

    /**
     * Keeps the caller's list object itself, not a copy, until setItems replaces it.
     */
    public BaseSimpleListWithIconAdapter(List<BaseSimpleListItem> dataSet) {
        mDataSet = dataSet;
    }

    /**
     * Builds a fresh list from the argument's entries so later edits to the argument don't reach
     * the adapter; null gives an empty list.
     */
    public void setItems(List<BaseSimpleListItem> dataSet) {
        mDataSet = new ArrayList<BaseSimpleListItem>(); // not cleared: it may be the list given, or a fixed-size one

        if (dataSet != null) {
            for (BaseSimpleListItem item : dataSet) {
                mDataSet.add(item);
            }
        }

        notifyDataSetChanged();
    }

    public void addItem(BaseSimpleListItem item) {
        if (item != null) {
            mDataSet.add(item);
            // The added entry sits at the end, so a list that now holds 5 reports an insert at
            // index 4.
            notifyItemInserted(mDataSet.size() - 1);
        }
    }

    @Override
    public BaseSimpleListWithIconAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(getLayoutRowId(), parent, false);
        // RecyclerView passes its view-type argument as this second parameter, and that value is
        // what the holder stores in mPosition.
        return new BaseSimpleListWithIconAdapter.ViewHolder(rowView, position);
    }

    public abstract int getLayoutRowId();

    public abstract int getRowTextViewId();

    /**
     * Id of the ImageView inside the row layout; findViewById returns null when the layout has no
     * view with that id.
     */
    public abstract int getRowImageViewId();

    /**
     * Not static, so the constructor can reach this adapter's id getters.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        public ImageView mImageView;
        public int mPosition;


        public ViewHolder(View itemView, int position) {
            super(itemView);

            mTextView = (TextView) itemView.findViewById(getRowTextViewId());
            mImageView = (ImageView) itemView.findViewById(getRowImageViewId());
            mPosition = position;
        }

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder != null && mDataSet != null) {
            try {
                BaseSimpleListItem item = mDataSet.get(position);
                if (item != null) {
                    holder.mTextView.setText(item.title);

                    // A Drawable is shown as given and a resource id is loaded by id; with
                    // neither, the image is cleared so a recycled row doesn't show the previous
                    // entry's picture.
                    if (item.icon != null) {
                        holder.mImageView.setImageDrawable(item.icon);
                    } else if (item.iconResource != 0) {
                        holder.mImageView.setImageResource(item.iconResource);
                    } else {
                        holder.mImageView.setImageDrawable(null);
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                SNLog.e(this, "onBindViewHolder index out of bounds", e);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataSet == null ? 0 : mDataSet.size();
    }

    public BaseSimpleListItem getItem(int position) {
        // For a list of 2, only positions 0 and 1 return an entry; anything else returns null.
        if (mDataSet == null || mDataSet.size() == 0 || position < 0 || position > mDataSet.size() - 1) {
            return null;
        } else {
            return mDataSet.get(position);
        }
    }

}
