/*
 * Keeps two lists: the unfiltered recipients, stored by reference, and the shown items, a copy
 * handed to the base adapter. getFilter keeps the recipients whose name contains the typed text,
 * ignoring case and surrounding spaces, and publishes them as the shown items. Each row shows the
 * name plus either the activity's roster icon for a team list or the recipient's image loaded with
 * Glide.
 */
package com.brareno.turtleland.android.messaging.compose;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brareno.android.utils.recyclerviews.BaseAdapter;
import com.brareno.turtleland.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The recipients still available to a new message, filtered by the name typed in the "to" field.
 * The unfiltered list is the compose screen's own list of available recipients.
 */
public class RecipientListAdapter extends BaseAdapter<RecipientListItem, RecipientListAdapter.ViewHolder>
        implements Filterable {

    private final MessageComposeActivity mActivity;
    private List<RecipientListItem> mUnfilteredItems = new ArrayList<>();

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIcon;
        TextView mName;

        public ViewHolder(View itemView) {
            super(itemView);
            mIcon = (ImageView) itemView.findViewById(R.id.iv_recipient_icon);
            mName = (TextView) itemView.findViewById(R.id.tv_recipient_name);
        }
    }

    RecipientListAdapter(MessageComposeActivity activity) {
        mActivity = activity;
    }

    public void setUnfilteredItems(List<RecipientListItem> items) {
        // Changes the caller later makes to this list reach the next filtering, but not the shown
        // items until then.
        mUnfilteredItems = items;
        setItems(new ArrayList<>(items));
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.row_message_recipient;
    }

    @Override
    public ViewHolder getViewHolder(View itemView, int viewType) {
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewData(ViewHolder viewHolder, int position, RecipientListItem data) {
        viewHolder.mName.setText(data.getName());
        if (data.mIsTeamList) {
            // Cancels any pending image load into this recycled view, so a late user picture
            // cannot overwrite the roster icon.
            Glide.clear(viewHolder.mIcon);
            viewHolder.mIcon.setImageDrawable(mActivity.mRosterIcon);
        } else {
            Glide.with(mActivity)
                    .load(data.mImageUrl)
                    .placeholder(mActivity.mDefaultUser)
                    .into(viewHolder.mIcon);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Null or blank input becomes "", which every name contains, so clearing the field
                // shows all recipients. Example: "  Ann " becomes "ann" and matches "Joanne".
                String typed = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
                List<RecipientListItem> filtered = new ArrayList<>();
                // Filtering runs on a background thread, so it iterates over a copy of the
                // unfiltered list.
                for (RecipientListItem item : new ArrayList<>(mUnfilteredItems)) {
                    if (item.getName().toLowerCase(Locale.getDefault()).contains(typed)) {
                        filtered.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = filtered;
                results.count = filtered.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread and replaces the shown items with the filtered list.
                setItems((List<RecipientListItem>) results.values);
            }
        };
    }
}
