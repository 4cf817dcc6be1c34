/*
 * Shows a list of strings in a RecyclerView, one TextView row per string, using the platform's
 * simple_list_item_1 layout and its text1 view unless a subclass overrides getLayoutRowId and
 * getRowTextViewId. onCreateViewHolder inflates that layout and the holder finds the TextView
 * once, after which onBindViewHolder sets its text for each position. setItems and addItem change
 * mDataSet and send the matching change notice, while getItemCount and getItem read that same
 * list.
 */
package com.brareno.android.utils.recyclerviews;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brareno.android.utils.logging.SNLog;

import java.util.ArrayList;
import java.util.List;

public class StringListAdapter extends RecyclerView.Adapter<StringListAdapter.ViewHolder>  {

    protected List<String> mDataSet = new ArrayList<String>();

    public StringListAdapter(List<String> dataSet) {
        mDataSet = dataSet;
    }

    /**
     * Copies the strings into a fresh list, so later edits to the argument don't reach the
     * adapter.
     */
    public void setItems(List<String> dataSet) {
        mDataSet = new ArrayList<String>(); // not cleared: it may be the list given, or a fixed-size one

        for (String item : dataSet) {
            mDataSet.add(item);
        }

        notifyDataSetChanged();
    }

    public void addItem(String item) {
        // Null strings are dropped; for a non-null one, a list that grows to 3 reports an insert
        // at index 2.
        if (item != null) {
            mDataSet.add(item);
            notifyItemInserted(mDataSet.size() - 1);
        }
    }

    @Override
    public StringListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(getLayoutRowId(), parent, false);
        return new ViewHolder(rowView);
    }

    /**
     * Public and not final, so a subclass can swap in its own row layout, together with a matching
     * getRowTextViewId.
     */
    public int getLayoutRowId() {
        return android.R.layout.simple_list_item_1;
    }

    public int getRowTextViewId() {
        return android.R.id.text1;
    }

    /**
     * Not static, so its constructor can call getRowTextViewId, including a subclass's override.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;

        public ViewHolder(View itemView) {
            super(itemView);

            mTextView = (TextView) itemView.findViewById(getRowTextViewId());
        }
    }

    @Override
    public void onBindViewHolder(StringListAdapter.ViewHolder holder, int position) {
        if (holder != null && mDataSet != null) {
            try {
                String item = mDataSet.get(position);
                // A null entry is skipped, leaving the row's TextView as it was.
                if (item != null) {
                    holder.mTextView.setText(item);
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

    public String getItem(int position) {
        // With 4 strings, positions 0 to 3 return a string, and -1 or 4 return null.
        if (mDataSet == null || mDataSet.size() == 0 || position < 0 || position > mDataSet.size() - 1) {
            return null;
        } else {
            return mDataSet.get(position);
        }
    }
}
