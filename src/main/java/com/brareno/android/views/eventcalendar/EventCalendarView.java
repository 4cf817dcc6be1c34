/*
 * Shows one month per page in a horizontally swiping pager and reports date changes to one
 * subscriber as (date, cause) pairs, where cause is DATE_CHANGED_BY_SWIPE or DATE_CHANGED_BY_TAP.
 * Page creation and height come from MonthPagerAdapter, and this view's measured height follows
 * the height of the selected page. Swipes go through the page-change listener, which picks a new
 * selected date and notifies after a delay. Programmatic moves through setSelectedDate set
 * mIntiatedFromDateSelection first, so that listener keeps the given selection and stays silent.
 */
package com.brareno.android.views.eventcalendar;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.BounceInterpolator;

import com.brareno.android.views.R;
import com.brareno.android.views.eventcalendar.model.CalendarEvent;
import com.brareno.android.views.eventcalendar.model.CalendarEvents;

import org.joda.time.LocalDate;

import rx.functions.Action2;

/**
 * Display a scrollable calendar, showing a single month.
 */
public class EventCalendarView extends ViewPager {

  public static final int DATE_CHANGED_BY_SWIPE = 1;
  public static final int DATE_CHANGED_BY_TAP = 2;

  private MonthPagerAdapter mAdapter;
  private Action2<LocalDate, Integer> mDateChangeSubscription;
  private boolean mFirstLayout = true;
  private int mHintSwipeDistance;
  private LocalDate mCurrentMonth;
  private int mViewHeight;
  private int mMinimumViewHeight;
  /**
   * Set just before a programmatic page change and cleared by every onPageSelected, so it affects
   * only the next page selection.
   */
  private boolean mIntiatedFromDateSelection = false;

  public EventCalendarView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    init(context);
  }

  private void init(Context context) {
    // mDateChangeSubscription is still null at this point, so pages get their subscriber later
    // through setDateChangeSubscriber.
    mAdapter = new MonthPagerAdapter(context, mDateChangeSubscription);
    setAdapter(mAdapter);
    setupPageChangeListener();
    mCurrentMonth = LocalDate.now();
    // During construction mFirstLayout is true, so this posts a jump to today's month one second
    // later instead of moving now.
    setMonth(LocalDate.now());
    Resources resources = getResources();
    mMinimumViewHeight = (int) resources.getDimension(R.dimen.ecv_month_padding);
    mHintSwipeDistance = (int) resources.getDimension(R.dimen.ecv_hint_swipe);
  }

  private void setupPageChangeListener() {
    final Handler handler = new Handler();
    // Reads mCurrentMonth when it runs rather than when it is posted, so it reports whatever month
    // is current 400 ms after the swipe.
    final Runnable notifyRunnable = new Runnable() {
      @Override
      public void run() {
        mDateChangeSubscription.call(mCurrentMonth, DATE_CHANGED_BY_SWIPE);
      }
    };

    addOnPageChangeListener(new OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        // The view's height follows the selected page, which depends on how many date rows that
        // month needs.
        mViewHeight = (int) mAdapter.getPageHeight(position);
        mCurrentMonth = MonthPagerAdapter.getMonthFromPosition(position);

        // If we selected a date, the selection is already set and we only
        // animate to the month.  When the user swiped, select a new date.
        if (!mIntiatedFromDateSelection) {
          LocalDate today = LocalDate.now();

          // Select today when swiping to the current month, otherwise
          // the first day of the newly shown month.
          mCurrentMonth = mCurrentMonth.getMonthOfYear() != today.getMonthOfYear() ||
              mCurrentMonth.getYear() != today.getYear() ?
              mCurrentMonth : today;
          mAdapter.setSelectedDate(mCurrentMonth);

          // Make sure we actually have a subscription
          if (mDateChangeSubscription != null) {
            // Notify with a delay, only in this case (e.g. not a tap).
            handler.postDelayed(notifyRunnable, 400);
          }
        }
        mIntiatedFromDateSelection = false;
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });
  }

  @Override
  protected void onMeasure(int widthSpec, int heightSpec) {
    super.onMeasure(widthSpec, heightSpec);
    int width = View.MeasureSpec.getSize(widthSpec);
    // The width comes from the parent spec, but the height is replaced by mViewHeight, which
    // onPageSelected sets.
    setMeasuredDimension(width, mViewHeight);
  }

  public void setDateChangeSubscriber(Action2<LocalDate, Integer> dateChangeSubscription) {
    mDateChangeSubscription = dateChangeSubscription;
    // Pushed to the adapter so existing pages and pages created later both get the subscriber.
    mAdapter.setDateChangedSubscriber(dateChangeSubscription);
  }

  public void setMonth(final LocalDate date) {
    if (mFirstLayout) {
      // On the first layout, jump to the month after a delay and without
      // animation.
      final boolean fromSelection = mIntiatedFromDateSelection;
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          mIntiatedFromDateSelection = fromSelection;
          // mFirstLayout stays true until this runs, so any setMonth call within that second also
          // takes this delayed, unanimated path.
          setCurrentItem(MonthPagerAdapter.getPagePosition(date), false);
          mFirstLayout = false;
        }
      }, 1000);
    } else {
      setCurrentItem(MonthPagerAdapter.getPagePosition(date), true);
    }
  }

  /**
   * Returns the current month's value from the calendar (1-12).
   */
  public int getCurrentMonth() {
    return mCurrentMonth.getMonthOfYear();
  }


  public void setSelectedDate(final LocalDate date) {
    mAdapter.setSelectedDate(date);

    // Only a change of month or year moves the pager, and the flag makes onPageSelected keep this
    // selection and skip the swipe notification.
    if (mCurrentMonth == null || date.getMonthOfYear() != mCurrentMonth.getMonthOfYear() ||
        date.getYear() != mCurrentMonth.getYear()) {
      mIntiatedFromDateSelection = true;
      setMonth(date);
    }
  }

  public void setEvents(CalendarEvents events) {
    mAdapter.setEvents(events);
  }

  public void addEvent(CalendarEvent event) {
    mAdapter.addEvent(event);
  }

  public int getViewHeight() {
    // A height below the month padding means no rows have been counted yet, so it is recomputed
    // from the current page.
    if (mViewHeight < mMinimumViewHeight) {
      mViewHeight = (int) mAdapter.getPageHeight(getCurrentItem());
    }
    return mViewHeight;
  }

  public void showSwipeHint() {
    ValueAnimator.AnimatorUpdateListener scrollAnimationUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
      Integer animatedValue;
      int scrollValue;
      // Turns the animator's absolute values into deltas for scrollBy, for example 0, 30, 70 gives
      // scrolls of 30 and then 40. Both animators share this state, so the return animation starts
      // from the value where the first one ended.
      int prevValue = 0;

      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        animatedValue = (Integer) valueAnimator.getAnimatedValue();
        scrollValue = animatedValue - prevValue;
        prevValue = animatedValue;
        scrollBy(scrollValue, 0);
      }
    };

    ValueAnimator swipeLeft = ValueAnimator.ofInt(0, mHintSwipeDistance);
    swipeLeft.addUpdateListener(scrollAnimationUpdateListener);
    swipeLeft.setDuration(900);

    ValueAnimator returnAnim = ValueAnimator.ofInt(mHintSwipeDistance, 0);
    returnAnim.setInterpolator(new BounceInterpolator());
    returnAnim.addUpdateListener(scrollAnimationUpdateListener);
    returnAnim.setStartDelay(300);
    returnAnim.setDuration(600);

    AnimatorSet animSet = new AnimatorSet();
    // The content scrolls forward by mHintSwipeDistance over 900 ms, pauses 300 ms, then bounces
    // back. The deltas add up to zero, so the pager ends where it began, and the whole sequence
    // starts after one second.
    animSet.playSequentially(swipeLeft, returnAnim);
    animSet.setStartDelay(1000);
    animSet.start();

  }

}
