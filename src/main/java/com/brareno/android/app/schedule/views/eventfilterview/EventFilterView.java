/*
 * Shows the schedule filters in a modal ListPopupWindow anchored to a given view, with
 * FilterListAdapter supplying the rows. Callers set the filters and a selection subscriber on the
 * adapter through this class, show or hide the popup with setVisibility, and call cleanup to drop
 * the subscriber.
 */
package com.brareno.android.app.schedule.views.eventfilterview;

import android.content.Context;
import android.support.v7.widget.ListPopupWindow;
import android.view.View;

import java.util.ArrayList;

import rx.functions.Action1;

/**
 * Shows a popup window with available filters.
 * <p/>
 * Contains the adapter for managing this object.
 */
public class EventFilterView extends ListPopupWindow {

    private FilterListAdapter mAdapter;

    public EventFilterView(Context context, View anchor) {
        super(context);
        init(context, anchor);
    }

    private void init(Context context, View anchor) {
        mAdapter = new FilterListAdapter(context);
        setAdapter(mAdapter);
        setAnchorView(anchor);
        setModal(true);
    }

    public void cleanup() {
        mAdapter.removeSubscriber();
    }

    /**
     * show() is called even if the popup is already open. dismiss() runs only when it is showing.
     */
    public void setVisibility(boolean visible) {
        if (visible) {
            show();
        } else if (isShowing()) {
            dismiss();
        }
    }

    public void setSelectionChangedSubscriber(Action1<FilterSelectionEvent> subscriber) {
        mAdapter.setSubscriber(subscriber);
    }

    public void setFilters(ArrayList<FilterSelectionEvent> filters) {
        mAdapter.setFilters(filters);
    }
}
