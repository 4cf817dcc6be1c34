/*
 * Orders schedule items by start time for a SortedList. Identity and content checks first require
 * both items to be non-null with equal view types before deferring to the items' own comparisons,
 * so a week header and a card with the same start time compare as 0 but never count as the same
 * item.
 */
package com.brareno.android.app.schedule.listitems;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.util.SortedListAdapterCallback;

public class ScheduleSortedListCallback extends SortedListAdapterCallback<ScheduleListItem> {

    public ScheduleSortedListCallback(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    @Override
    public int compare(ScheduleListItem o1, ScheduleListItem o2) {
        return o1.mStartDateTime.compareTo(o2.mStartDateTime);
    }

    @Override
    public boolean areContentsTheSame(ScheduleListItem oldItem, ScheduleListItem newItem) {
        return (oldItem != null && newItem != null && (oldItem.getViewType() == newItem.getViewType())) && oldItem.areContentsSame(newItem);
    }

    @Override
    public boolean areItemsTheSame(ScheduleListItem item1, ScheduleListItem item2) {
        return (item1 != null && item2 != null && item1.getViewType() == item2.getViewType()) && item1.areItemsSame(item2);
    }
}
