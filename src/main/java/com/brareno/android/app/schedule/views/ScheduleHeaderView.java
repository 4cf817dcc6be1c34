/*
 * Builds the schedule header: a month label with a collapsible calendar date picker under it, a
 * filter dropdown and a today button. Its height lives in one shared mLayoutParams object and
 * moves between mTopBarHeight (closed) and getViewMaxHeight() (open), either by 200 ms animations
 * or step by step from outside scroll offsets through setCollapseOffset and stoppedScrolling.
 * Dates picked in the calendar go out through mDateChangeSubscriber, and the caller pushes the
 * chosen date back in with dateChanged. Toggle arrows sit at 0 degrees when open and 180 when
 * closed. A swipe-hint onboarding flag in the config manager is cleared once the user swipes the
 * picker to another month.
 */
package com.brareno.android.app.schedule.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.brareno.android.app.R;
import com.brareno.android.app.BrareNoApplication;
import com.brareno.android.app.schedule.views.eventfilterview.EventFilterView;
import com.brareno.android.app.schedule.views.eventfilterview.FilterSelectionEvent;
import com.brareno.android.views.eventcalendar.EventCalendarView;
import com.brareno.android.views.eventcalendar.model.CalendarEvents;

import java.util.ArrayList;
import java.util.Locale;

import org.joda.time.LocalDate;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Action2;

public class ScheduleHeaderView extends RelativeLayout {
    final static private String ONBOARDING_SCHEDULE_MONTH_PICKER = "ScheduleMonthPicker";

    final private static String CURRENT_YEAR_MONTH_FORMAT = "MMMM";
    /**
     * The month label shows the month name alone for dates in the current year, and the month name
     * followed by the year otherwise.
     */
    final private static String NON_CURRENT_YEAR_MONTH_FORMAT = "MMMM YYYY";

    private Action1<LocalDate> mDateChangeSubscriber;
    private Action1<FilterSelectionEvent> mFilterChangeSubscriber;

    private TextView mMonth;
    private View mMonthToggle;
    private EventCalendarView mDatePicker;
    /**
     * Logical open state of the picker; it changes at once on a toggle, while the height only
     * reaches its target when the animation ends.
     */
    private boolean mShowDatePicker = false;

    private EventFilterView mFilterView;
    private TextView mFilterText;
    private View mFilterToggle;
    private boolean mShowingFilter = false;
    private boolean mFilteringMultipleTeams = false;

    private TextView mToday;
    private Subscription mTodaySubscription;

    /**
     * Captured once in init and compared by dateChanged to choose the label format.
     */
    private int mCurrentYear;
    private LocalDate mCurrentSelectedDate;
    private int mTopBarHeight;
    /**
     * All height paths change this object's height in place and then reapply it, so it always
     * holds the last height applied; it starts as WRAP_CONTENT.
     */
    private FrameLayout.LayoutParams mLayoutParams;

    /**
     * Calendar month shown when the picker was last toggled while the hint was pending; the date
     * subscriber compares against it to detect a swipe.
     */
    private int mSwipeHintStartingMonth;
    private boolean mShowSwipeHint;

    private Context mContext;

    public ScheduleHeaderView(Context context) {
        super(context);
        init(context);
    }

    public ScheduleHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Each call creates a new click subscription and stores only the latest one, which is the one
     * cleanup unsubscribes.
     */
    public void setTodaySubscription(Action1<Void> todaySubscriber) {
        mTodaySubscription = RxView.clicks(mToday)
                .subscribe(todaySubscriber);
    }

    public void removeTodaySubscription() {
        mTodaySubscription = null;
    }

    public void setDateChangeSubscription(Action1<LocalDate> dateChangeSubscriber) {
        mDateChangeSubscriber = dateChangeSubscriber;
    }

    public void removeDateChangeSubscription() {
        mDateChangeSubscriber = null;
    }

    /**
     * Applies a date chosen elsewhere: it is stored so reopening the picker re-emits it, shown in
     * the label, passed to the picker, and the height is re-animated to the target for the current
     * open state.
     */
    public void dateChanged(LocalDate date) {
        mCurrentSelectedDate = date;
        mMonth.setText(date.toString(date.getYear() == mCurrentYear ? CURRENT_YEAR_MONTH_FORMAT : NON_CURRENT_YEAR_MONTH_FORMAT)
                .toUpperCase());
        mDatePicker.setSelectedDate(date);
        animateViewHeight();
    }

    /**
     * Unsubscribes the today clicks, releases the filter view and drops the filter subscriber; the
     * filter wrapper set in setFilterChangeSubscriber then forwards nothing.
     */
    public void cleanup() {
        if (mTodaySubscription != null) {
            mTodaySubscription.unsubscribe();
        }
        mFilterView.cleanup();
        mFilterChangeSubscriber = null;
    }

    /**
     * Snaps closed with no animation, setting both the arrow rotation and the height directly.
     */
    public void closeDatePicker() {
        mShowDatePicker = false;
        mMonthToggle.setRotation(180);
        mLayoutParams.height = mTopBarHeight;
        setLayoutParams(mLayoutParams);
    }

    /**
     * Only acts while open. A positive offset shrinks the view and a negative one grows it,
     * clamped to the range from top bar height to max height. With max 600, top bar 100, height
     * 600 and offset 150, the height becomes 450, percentClosed is 1 - 450/600 = 0.25 and the
     * arrow turns to 45 degrees. Reaching the top bar marks the picker closed, so later offsets
     * are ignored until it is opened again.
     */
    public void setCollapseOffset(int offset) {
        if (mShowDatePicker) {
            final int viewMaxHeight = getViewMaxHeight();
            mLayoutParams.height -= offset;
            float percentClosed = 1.0f - (float) mLayoutParams.height / (float) viewMaxHeight;
            if (mLayoutParams.height <= mTopBarHeight) {
                mLayoutParams.height = mTopBarHeight;
                percentClosed = 1f;
                mShowDatePicker = false;
            } else if (mLayoutParams.height > viewMaxHeight) {
                mLayoutParams.height = viewMaxHeight;
                percentClosed = 0;
            }

            mMonthToggle.setRotation(180 * percentClosed);
            setLayoutParams(mLayoutParams);
        }
    }

    /**
     * Settles a drag: with max 600 the threshold is 510, so a height of 500 closes and 520 springs
     * back fully open; forceClose always closes.
     */
    public void stoppedScrolling(boolean forceClose) {
        if (mShowDatePicker) {
            if (forceClose) {
                mShowDatePicker = false;
            } else if (mLayoutParams.height < getViewMaxHeight() * .85) {
                mShowDatePicker = false;
            }
            rotateToggle(mMonthToggle, mShowDatePicker);
            animateViewHeight();
        }
    }

    public void setEventCalendarData(CalendarEvents events) {
        mDatePicker.setEvents(events);
    }

    /**
     * Exact equality, so this is false while the height is still animating.
     */
    public boolean isFullyOpen() {
        return mLayoutParams.height == getViewMaxHeight();
    }

    public boolean isOpen() {
        return mShowDatePicker;
    }

    private void init(Context context) {
        mCurrentYear = LocalDate.now().getYear();

        mContext = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this view itself, so every lookup below searches
        // this header.
        View rootView = inflater.inflate(R.layout.view_schedule_header, this, true);

        setupMonthDropdown(rootView);
        setupFilterDropdown(rootView);
        setupToday(rootView);
        setupDatePicker(rootView);


        // Applying these params replaces the ones the parent gave; as FrameLayout params they fit
        // a FrameLayout parent.
        mLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // getDimension gives pixels as a float, which is truncated here.
        mTopBarHeight = (int) context.getResources().getDimension(R.dimen.app_bar_second_row_height);
    }

    private void setupMonthDropdown(View rootView) {
        mMonth = (TextView) rootView.findViewById(R.id.tv_schedule_header_month);
        mMonth.setText(LocalDate.now().toString(CURRENT_YEAR_MONTH_FORMAT).toUpperCase());

        mMonthToggle = rootView.findViewById(R.id.iv_date_picker_toggle);

        LinearLayout monthDropdownContainer = (LinearLayout) rootView.findViewById(R.id.ll_month_dropdown);
        // Clicking the month toggles the picker. On opening, the stored date is re-sent to the
        // subscriber; it is null if dateChanged has never run.
        RxView.clicks(monthDropdownContainer)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        toggleDatePickerVisibility();
                        if (mShowDatePicker && mDateChangeSubscriber != null) {
                            mDateChangeSubscriber.call(mCurrentSelectedDate);
                        }
                    }
                });
    }

    private void setupFilterDropdown(View rootView) {
        mFilterText = (TextView) rootView.findViewById(R.id.tv_schedule_header_filter);
        mFilterToggle = rootView.findViewById(R.id.iv_filter_toggle);

        LinearLayout filterDropdownContainer = (LinearLayout) rootView.findViewById(R.id.ll_filter_dropdown);
        // The filter view is built on the dropdown container, and its dismiss callback is a
        // PopupWindow listener.
        mFilterView = new EventFilterView(mContext, filterDropdownContainer);

        RxView.clicks(filterDropdownContainer)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        toggleFilterVisibility();
                    }
                });

        // Resets the open flag and the arrow when the filter closes on its own, so the next click
        // opens it instead of closing it.
        mFilterView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                closeFilter();
            }
        });
    }

    /**
     * In multi-team mode the title is always the generic filter label; otherwise it reflects the
     * gamesOnly flag of the given selection.
     */
    private void setFilterTitle(FilterSelectionEvent filterSelectionEvent) {
        if (mFilteringMultipleTeams) {
            mFilterText.setText(R.string.filter);
        } else {
            mFilterText.setText(filterSelectionEvent.gamesOnly ? R.string.games_only : R.string.all);
        }
    }

    /**
     * A null or empty list is ignored. More than one entry switches to multi-team mode, which also
     * picks the wider popup width; the title comes from the first entry.
     */
    public void setFilterState(ArrayList<FilterSelectionEvent> filters) {
        if (filters != null && filters.size() != 0) {
            mFilteringMultipleTeams = filters.size() > 1;
            setFilterTitle(filters.get(0));
            mFilterView.setFilters(filters);
            mFilterView.setWidth(mContext.getResources().getDimensionPixelSize(mFilteringMultipleTeams ? R.dimen.global_schedule_filter_width : R.dimen.team_schedule_filter_width));
        }
    }

    /**
     * The wrapper reads mFilterChangeSubscriber each time it runs, so assigning the field
     * afterwards still works. It updates the title on every selection, and in single-team mode it
     * also closes the popup.
     */
    public void setFilterChangeSubscriber(Action1<FilterSelectionEvent> filterChangeSubscriber) {
        mFilterView.setSelectionChangedSubscriber(new Action1<FilterSelectionEvent>() {
            @Override
            public void call(final FilterSelectionEvent filterSelectionEvent) {
                if (mFilterChangeSubscriber != null) {
                    mFilterChangeSubscriber.call(filterSelectionEvent);
                }

                setFilterTitle(filterSelectionEvent);

                if (!mFilteringMultipleTeams) {
                    closeFilter();
                }
            }
        });

        mFilterChangeSubscriber = filterChangeSubscriber;
    }

    private void setupToday(View rootView) {
        mToday = (TextView) rootView.findViewById(R.id.tv_schedule_header_today);
        // Upper-cased with Locale.US, while the month label uses the default locale.
        mToday.setText(getContext().getString(R.string.today).toUpperCase(Locale.US));
    }

    private void setupDatePicker(View rootView) {
        mDatePicker = (EventCalendarView) rootView.findViewById(R.id.ecv_date_picker);
        mDatePicker.setSelectedDate(LocalDate.now());
        // The hint stays pending until the onboarding key has been marked dismissed.
        mShowSwipeHint = !BrareNoApplication.sConfigManager.isOnboardingDismissed(ONBOARDING_SCHEDULE_MONTH_PICKER);
        mDatePicker.setDateChangeSubscriber(new Action2<LocalDate, Integer>() {
            @Override
            public void call(LocalDate localDate, Integer changeType) {
                // Every picker change is forwarded, whatever its change type.
                if (mDateChangeSubscriber != null) {
                    mDateChangeSubscriber.call(localDate);
                }

                // If they swipe and move off of the centered date, then we don't want to show the onboarding
                if (mShowSwipeHint && mSwipeHintStartingMonth != mDatePicker.getCurrentMonth()) {
                    BrareNoApplication.sConfigManager.setOnboardingDismissed(ONBOARDING_SCHEDULE_MONTH_PICKER, true);
                    mShowSwipeHint = false;
                }

                // change type 2: a date was picked directly, so close the picker
                if (changeType == 2) {
                    toggleDatePickerVisibility();
                }
            }
        });
    }

    /**
     * Flips the state, the arrow and the height together. While the hint is pending, it records
     * the current month on both open and close, but only shows the hint when opening.
     */
    private void toggleDatePickerVisibility() {
        mShowDatePicker = !mShowDatePicker;

        rotateToggle(mMonthToggle, mShowDatePicker);

        animateViewHeight();

        if (mShowSwipeHint) {
            mSwipeHintStartingMonth = mDatePicker.getCurrentMonth();

            // It is possible that if they started closing the date picker then opened it again that it has been dismissed
            if (mShowDatePicker) {
                mDatePicker.showSwipeHint();
            }
        }
    }

    private void toggleFilterVisibility() {
        mShowingFilter = !mShowingFilter;

        rotateToggle(mFilterToggle, mShowingFilter);

        mFilterView.setVisibility(mShowingFilter);
    }

    private void closeFilter() {
        mShowingFilter = false;

        rotateToggle(mFilterToggle, false);

        mFilterView.setVisibility(false);
    }

    /**
     * Animates from the current height to the target in 200 ms, writing each frame into the shared
     * params and reapplying them.
     */
    private void animateViewHeight() {
        final int targetHeight = mShowDatePicker ? getViewMaxHeight() : mTopBarHeight;

        ValueAnimator anim = ValueAnimator.ofInt(mLayoutParams.height, targetHeight);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mLayoutParams.height = (int) valueAnimator.getAnimatedValue();
                setLayoutParams(mLayoutParams);
            }
        });
        anim.setDuration(200);
        anim.start();
    }

    /**
     * Starts from the view's current rotation, so a toggle that interrupts another continues from
     * the angle where it stopped.
     */
    private void rotateToggle(final View view, boolean toggleState) {
        final float targetRotation = toggleState ? 0f : 180f;

        ValueAnimator anim = ValueAnimator.ofFloat(view.getRotation(), targetRotation);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                view.setRotation((float) valueAnimator.getAnimatedValue());
            }
        });
        anim.setDuration(200);
        anim.start();
    }

    /**
     * Open height is the calendar's reported height plus the top bar row.
     */
    private int getViewMaxHeight() {
        return mDatePicker.getViewHeight() + mTopBarHeight;
    }
}
