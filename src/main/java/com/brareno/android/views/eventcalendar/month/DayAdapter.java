/*
 * Feeds a GridView with the cells of one month in seven columns: leading blank cells pad the first
 * row up to the weekday of the 1st, then one cell per day follows. The month is kept as its first
 * day, and setMonth or the first getCount derives the blank offset and the cell count. getItem,
 * getView and getNumRows all rely on those two values. Each cell shows the day number, a filled
 * circle for today or the selected date, and up to three dots for that day's events, the third
 * being a plus sign. Changing the events or the selection rebinds every cell through
 * notifyDataSetChanged.
 */
package com.brareno.android.views.eventcalendar.month;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brareno.android.utils.drawable.ColorUtils;
import com.brareno.android.utils.views.ViewUtils;
import com.brareno.android.views.R;
import com.brareno.android.views.eventcalendar.model.CalendarEvent;
import com.brareno.android.views.eventcalendar.model.CalendarEvents;

import java.util.ArrayList;

import org.joda.time.LocalDate;

class DayAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Always snapped to the first day of its month, so its weekday gives the grid offset.
     */
    private LocalDate mCurrentMonth;
    private final Drawable mTodayBackground;
    private final Drawable mSelectedDayBackground;
    private final Drawable mPlusBackground;
    private final int mRegularDayTextColor;
    private final int mTodayTextColor;
    /**
     * Fixed when the adapter is created; nothing here refreshes it.
     */
    private LocalDate mToday;
    /**
     * Number of blank cells before day 1, from 0 to 6, with Sunday as 0.
     */
    private int mFirstDayOfMonthOffset;
    private LocalDate mSelectedDate;
    /**
     * Zero until determineCount first runs, then month length plus offset, which is between 28 and
     * 37.
     */
    private int mCount = 0;
    /**
     * Also the length of each holder's dot array; the last of these dots is the plus sign.
     */
    private static final int MAX_NUM_EVENT_DOTS = 3;
    private CalendarEvents mEvents;

    DayAdapter(Context context) {
        mContext = context;
        mToday = LocalDate.now();
        mTodayBackground = ColorUtils.getDrawableCopyWithTintColor(mContext, R.drawable.circle_grey, ContextCompat.getColor(mContext, R.color.colorAccent));
        mSelectedDayBackground = ColorUtils.getDrawableCopyWithTintColor(mContext, R.drawable.circle_grey, ContextCompat.getColor(mContext, R.color.calendar_selected_grey));
        mPlusBackground = ColorUtils.getDrawableCopyWithTintColor(mContext, R.drawable.ic_plus, ContextCompat.getColor(mContext, R.color.calendar_day_text_color));
        mRegularDayTextColor = ContextCompat.getColor(mContext, R.color.calendar_plus_color);
        mTodayTextColor = ContextCompat.getColor(mContext, R.color.white);
    }

    @Override
    public int getCount() {
        // Recompute the count until it covers at least a full month (28 days)
        if (mCount < 28) {
            determineCount();
        }
        return mCount;
    }

    /**
     * Falls back to the current month when none is set. Example: a 31-day month whose 1st is a
     * Wednesday has Joda weekday 3, so the offset is 3 and there are 34 cells. A month starting on
     * Sunday reports 7, which is mapped to 0.
     */
    private void determineCount() {
        if (mCurrentMonth == null) {
            mCurrentMonth = new LocalDate().withDayOfMonth(1);
        }
        mFirstDayOfMonthOffset = mCurrentMonth.getDayOfWeek();
        // Convert Sunday from JodaTime 7 to calendar 0
        if (7 == mFirstDayOfMonthOffset) {
            mFirstDayOfMonthOffset = 0;
        }
        // The day-of-month property's maximum is this month's length, so a non-leap February gives
        // 28.
        mCount = (mCurrentMonth.dayOfMonth().getMaximumValue() + mFirstDayOfMonthOffset);
    }

    LocalDate getMonth() {
        return mCurrentMonth;
    }

    void setMonth(@NonNull LocalDate monthDate) {
        // Copies the date and snaps it to day 1 before recounting, so any day of the target month
        // is accepted.
        mCurrentMonth = new LocalDate(monthDate).withDayOfMonth(1);
        determineCount();
    }

    int getNumRows() {
        // Integer ceiling of cells over seven: 34 cells give (33 / 7) + 1 = 5 rows, and 37 cells
        // give 6.
        return ((getCount() - 1) / 7) + 1;
    }

    @Override
    public Object getItem(int i) {
        // Padding positions map to null. Otherwise the day of month is position minus offset plus
        // one, so with offset 3, position 3 is the 1st. Only positions below getCount form valid
        // dates.
        return i < mFirstDayOfMonthOffset ? null : new LocalDate(mCurrentMonth.getYear(), mCurrentMonth.getMonthOfYear(), (i - mFirstDayOfMonthOffset + 1));
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Null for padding cells, which populateDayView hides.
        LocalDate day = (LocalDate) getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.view_event_calendar_day, parent, false);
            holder = new ViewHolder();
            holder.parent = convertView.findViewById(R.id.ecv_day_root);
            holder.day = (TextView) convertView.findViewById(R.id.ecv_tv_day);
            holder.dot[0] = convertView.findViewById(R.id.ecv_dot1);
            holder.dot[1] = convertView.findViewById(R.id.ecv_dot2);
            holder.dot[2] = convertView.findViewById(R.id.ecv_dot3);
            // The third dot keeps this plus drawable for the life of the view, because the dot
            // loop never retints index 2.
            ViewUtils.setBackground(holder.dot[2], mPlusBackground);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        populateDayView(day, holder);
        return convertView;
    }

    private void populateDayView(LocalDate day, ViewHolder holder) {
        if (day == null) {
            // INVISIBLE rather than GONE keeps the cell's space in the layout.
            holder.parent.setVisibility(View.INVISIBLE);
        }
        else {
            holder.parent.setVisibility(View.VISIBLE);
            // Pattern d prints the day without a leading zero, from 1 to 31.
            holder.day.setText(day.toString("d"));
            // Day is today
            if (day.isEqual(mToday)) {
                ViewUtils.setBackground(holder.day, mTodayBackground);
                holder.day.setTextColor(mTodayTextColor);
                holder.day.setTypeface(null, Typeface.BOLD);
                // Day is not today; highlight it if selected
            } else {
                holder.day.setTextColor(mRegularDayTextColor);
                holder.day.setTypeface(null, Typeface.NORMAL);
                // A null background clears any highlight that a recycled view still carries from
                // another date.
                ViewUtils.setBackground(holder.day, (mSelectedDate != null && day.isEqual(mSelectedDate)) ? mSelectedDayBackground : null);
            }
            if (mEvents != null) {
                ArrayList<CalendarEvent> dayEvents = mEvents.getEventsOnDay(day);
                // First 2 dots will have a unique color. But if the 2nd one is the same as the 1st
                // the 2nd one will have the color of the last event. The 3rd one is a "+". So the
                // total number of events shown maxes out at 3.
                int[] dotColors = getColorPalette(dayEvents);
                int dayEventsSize = dayEvents.size();
                int dotIndex = -1;
                for (int i = 0; i < dayEventsSize; i++) {
                    holder.dot[i].setVisibility(View.VISIBLE);
                    dotIndex = i;
                    // Showing the "+", don't change the color
                    if (MAX_NUM_EVENT_DOTS - 1 == dotIndex) {
                        break;
                    }
                    Drawable background = ColorUtils.getDrawableCopyWithTintColor(mContext, R.drawable.circle_grey, dotColors[i]);
                    ViewUtils.setBackground(holder.dot[i], background);
                }
                // Hide remaining unused dots for this day
                dotIndex++;
                // Example: with one event, dot 0 is shown and tinted and dotIndex ends at 1, so
                // dots 1 and 2 are hidden. With no events dotIndex goes from -1 to 0 and all three
                // dots are hidden. With three or more events it reaches 3, so none are hidden.
                for (int i = dotIndex; i < MAX_NUM_EVENT_DOTS; i++) {
                    holder.dot[i].setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Walks the events in order and records a colour whenever it differs from the one just before
     * it, so only adjacent repeats are skipped. Examples: colours A, A, B give A, B; A, A give A,
     * then the last event's A. A single A gives A and an untouched 0 that is never drawn, because
     * only one dot gets tinted.
     */
    private int[] getColorPalette(ArrayList<CalendarEvent> dayEvents) {
        int index = 0;
        int previousColor = -1;
        int[] colorPalette = new int[MAX_NUM_EVENT_DOTS - 1];
        for (CalendarEvent calendarEvent: dayEvents) {
            int color = calendarEvent.getColor();
            // Add color to palette if it is unique
            if (previousColor != color) {
                colorPalette[index] = color;
                index++;
                // Once we get 2 unique colors, we stop checking
                if ((MAX_NUM_EVENT_DOTS - 1) == index) {
                    break;
                }
            }
            previousColor = color;
        }
        // If fewer than 2 unique colors were found, the next dot takes the color of the last event
        int eventSize = dayEvents.size();
        // The index below size check skips this for an empty list, where reading element size
        // minus one would throw.
        if (index != (MAX_NUM_EVENT_DOTS - 1) && (index < eventSize)) {
            colorPalette[index] = dayEvents.get(eventSize - 1).getColor();
        }
        return colorPalette;
    }

    void setEvents(CalendarEvents events) {
        mEvents = events;
        // Rebinds every visible cell so the dots reflect the new events.
        notifyDataSetChanged();
    }

    void setSelectedDate(LocalDate date) {
        mSelectedDate = date;
        notifyDataSetChanged();
    }

    /**
     * Caches a cell's child views in its tag, so recycled cells skip findViewById.
     */
    static class ViewHolder {
        View parent;
        TextView day;
        View[] dot = new View[3];
    }
}
