/*
 * Backs a RecyclerView with a SortedList whose ordering and identity rules come from
 * ScheduleSortedListCallback, which is handed this adapter so it can send change notifications.
 * addAll reconciles the list against a fresh set of items. View types 100, 101 and 103 map to
 * event, game and week-header rows. The constructor also registers the adapter statically with
 * ScheduleListItem, and onDestroy undoes that registration and drops the context and view.
 * getIndexForDate and amCloseToListBoundary help the screen scroll to a date and detect when the
 * user nears either end of the loaded range.
 */
package com.brareno.android.app.schedule;

import android.content.Context;
import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.brareno.android.app.schedule.listitems.EventItem;
import com.brareno.android.app.schedule.listitems.GameItem;
import com.brareno.android.app.schedule.listitems.ScheduleListItem;
import com.brareno.android.app.schedule.listitems.ScheduleSortedListCallback;
import com.brareno.android.app.schedule.listitems.WeekHeaderItem;
import com.brareno.android.utils.logging.SNLog;
import com.brareno.android.utils.recyclerviews.SortedListItem;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

public class ScheduleListAdapter extends RecyclerView.Adapter<SortedListItem.ViewHolder> {

	private static final String TAG = ScheduleListAdapter.class.getSimpleName();
	/**
	 * Number of items from either end of the list that counts as near the boundary.
	 */
	private static final int LIST_BOUNDARY_THRESHOLD = 62;

	private SortedList<ScheduleListItem> mData;
    private final ScheduleSortedListCallback mCallback;

	private Context mContext;
	private ScheduleContract.View mView;

	ScheduleListAdapter(Context context, ScheduleContract.View view) {
		mContext = context;
        mView = view;

        // The callback must exist before the SortedList, which needs it to order and compare
        // items.
        mCallback = new ScheduleSortedListCallback(this);
		mData = new SortedList<>(ScheduleListItem.class, mCallback);
        // Static registration that onDestroy clears through ScheduleListItem.destroy.
        ScheduleListItem.setAdapter(this);
    }

	/**
	 * Does a deep compare and removes only items that aren't in the incoming data,
	 * then adds the incoming items in one batched update.
	 */
	synchronized void addAll(List<ScheduleListItem> newItems) {
		// Stale items are collected first and removed after the scan, because removing inside the
		// indexed loop would shift positions and skip items.
		final List<ScheduleListItem> deleteList = new ArrayList<>();
		// Batching merges all removals and additions into notifications sent at endBatchedUpdates.
		mData.beginBatchedUpdates();
		for (int i = 0; i < mData.size(); i++) {
		    final ScheduleListItem existingObject = mData.get(i);
			boolean found = false;
			// Each existing item is checked against every new item, so the cost grows with the
			// product of the two list sizes.
			for (ScheduleListItem newObject: newItems) {
				if (mCallback.areItemsTheSame(existingObject, newObject)) {
					found = true;
					break;
				}
			}
			if (!found) {
				deleteList.add(existingObject);
			}
		}
		SNLog.v(this, "received " + deleteList.size() + " items to delete from schedule list");
		for(ScheduleListItem deleteItem: deleteList) {
			mData.remove(deleteItem);
		}
		// SortedList.addAll replaces items the callback judges to be the same instead of adding
		// duplicates, so only the items removed above disappear.
		mData.addAll(newItems);
		mData.endBatchedUpdates();
	}

	@Override
	public int getItemViewType(int position) {
		return mData.get(position).getViewType();
	}

	@Override
	public SortedListItem.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Any other view type returns a null holder.
		switch (viewType) {
			case 100 :
				return EventItem.createViewHolder(parent);
			case 101 :
				return GameItem.createViewHolder(parent);
			case 103:
				return WeekHeaderItem.createViewHolder(parent);
		}
		return null;
	}

	@Override
	public void onBindViewHolder(SortedListItem.ViewHolder holder, int position) {
		ScheduleListItem item;
		// Guards against binding a position that is beyond the list after the data changed.
		try {
			item = mData.get(position);
		} catch (IndexOutOfBoundsException e) {
			SNLog.e(TAG, "Can't bind to position " + position + " out of bounds");
			return;
		}
		item.bind(holder);
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	/**
	 * Takes in a date and returns the corresponding index
	 * @param date LocalDate to match, query all events from, and retrieve index
	 * @return index int of matching date including 0 if none are matched
	 */
	int getIndexForDate(LocalDate date) {
		LocalDate scheduleItemDate;
		// Returns the first item, in list order, dated on or after the given date. Example: items
		// on the 3rd, 5th and 8th with a date of the 4th give index 1. If no item qualifies, 0 is
		// returned, the same as a match on the first item.
		for (int i = 0; i < mData.size(); i++) {
			final ScheduleListItem sli = mData.get(i);
			scheduleItemDate = sli.mStartDateTime.toLocalDate();

			if (date.isEqual(scheduleItemDate) || date.isBefore(scheduleItemDate)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Takes in a position and returns the corresponding ScheduleListItem
	 * @param position int of position to search for
	 * @return ScheduleListItem null if data set/index is null
	 */
	ScheduleListItem getItem(int position) {
		if(position < 0|| mData == null || position >= mData.size()) {
			return null;
		} else {
			return mData.get(position);
		}
	}


	boolean amCloseToListBoundary(int firstVisItem, int lastVisItem) {
		// Example with 300 items: visible items 70 to 250 give 300 − 250 = 50, which is under 62,
		// so true; visible items 100 to 200 give false.
		if (firstVisItem < LIST_BOUNDARY_THRESHOLD) {
			return true;
		} else if (mData.size() - lastVisItem < LIST_BOUNDARY_THRESHOLD) {
			return true;
		}
		return false;
	}

    public ScheduleContract.View getView() {
        return mView;
    }

    public Context getContext() {
		return mContext;
	}

	/**
	 * Drops the context and view and clears the static adapter link so they can be garbage
	 * collected.
	 */
	public void onDestroy() {
		mContext = null;
		mView = null;
		ScheduleListItem.destroy();
	}
}
