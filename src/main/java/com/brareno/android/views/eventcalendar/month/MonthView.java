/*
 * Wraps a GridView of month days in an inflated layout and forwards month, selection, events and
 * row count to its DayAdapter. A tap on a day cell passes that date and the fixed value 2 to the
 * optional subscriber. The tap then moves the selection highlight to the tapped cell.
 */
package com.brareno.android.views.eventcalendar.month;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brareno.android.views.R;
import com.brareno.android.views.eventcalendar.model.CalendarEvents;

import org.joda.time.LocalDate;

import rx.functions.Action2;

public class MonthView extends ConstraintLayout implements AdapterView.OnItemClickListener {

    private DayAdapter mAdapter;
    /**
     * Optional; taps still update the selection when it is null.
     */
    private Action2<LocalDate, Integer> mDateChangedSubscriber;

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mAdapter = new DayAdapter(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attach set, the returned view is this layout itself, so the grid is found among its
        // children.
        View view = inflater.inflate(R.layout.view_event_calendar_month, this, true);
        GridView gridView = (GridView) view.findViewById(R.id.ecv_grid);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(this);
    }

    public LocalDate getMonth() {
        return mAdapter.getMonth();
    }

    public void setMonth(LocalDate date) {
        mAdapter.setMonth(date);
    }

    public void setSelectedDate(LocalDate date) {
        mAdapter.setSelectedDate(date);
    }

    public int getNumRows() {
        return mAdapter.getNumRows();
    }

    public void setEvents(CalendarEvents events) {
        mAdapter.setEvents(events);
    }

    public void setDateChangedSubscriber(Action2<LocalDate, Integer> dateChangedSubscriber) {
        mDateChangedSubscriber = dateChangedSubscriber;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        LocalDate date = (LocalDate) mAdapter.getItem(i);
        if (mDateChangedSubscriber != null && date != null) {
            mDateChangedSubscriber.call(date, 2);
        }
        // Also runs for a padding cell, where date is null, so the selection highlight is cleared.
        mAdapter.setSelectedDate(date);
    }
}
