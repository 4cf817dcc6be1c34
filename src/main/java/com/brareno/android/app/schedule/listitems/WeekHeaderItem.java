/*
 * A week header row in the schedule list, holding a start time used as its sort key and a title to
 * display. Two headers are the same item when their start times match, and have the same content
 * when their titles also match. createViewHolder inflates the layout and bind only sets the title
 * text.
 */
package com.brareno.android.app.schedule.listitems;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brareno.android.app.R;
import com.brareno.android.utils.recyclerviews.SortedListItem;

import org.joda.time.DateTime;

public class WeekHeaderItem extends ScheduleListItem<WeekHeaderItem, WeekHeaderItem.ViewHolder> {

    /**
     * Must differ from other item types' view types, since the callback only compares items whose
     * view types are equal.
     */
    public static final int VIEW_TYPE = 103;

    public String mTitle;

    public WeekHeaderItem(DateTime startTime, String title) {
        mStartDateTime = startTime;
        mTitle = title;
    }

    public static ViewHolder createViewHolder(ViewGroup parent) {
        // Inflated without attaching, because the RecyclerView attaches the row itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_schedule_week_header, parent, false);
        return new WeekHeaderItem.ViewHolder(view);
    }

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }

    @Override
    public boolean areItemsSame(WeekHeaderItem other) {
        // Identity uses the start time alone. A header whose title changes at the same time is
        // treated as the same item with new content, so it is rebound rather than removed and
        // reinserted.
        return other != null && areDateTimesSame(this.mStartDateTime, other.mStartDateTime);
    }

    @Override
    public boolean areContentsSame(WeekHeaderItem other) {
        return other != null
                && areStringsSame(this.mTitle, other.mTitle)
                && areDateTimesSame(this.mStartDateTime, other.mStartDateTime);
    }

    @Override
    public int compare(WeekHeaderItem other) {
        return this.mStartDateTime.compareTo(other.mStartDateTime);
    }

    @Override
    public void bind(ViewHolder holder) {
        holder.mTitle.setText(mTitle);
    }

    public static class ViewHolder extends SortedListItem.ViewHolder {

        TextView mTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.tv_schedule_week_header);
        }
    }
}
