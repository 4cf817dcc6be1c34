/*
 * Supplies one MonthView page per calendar month to a ViewPager, where each page position encodes
 * a year and month. It keeps a pool of Page objects whose position field marks which month each
 * holds. destroyItem marks a page free with AVAILABLE_POSITION, and findOrCreatePage reuses a free
 * page before creating a new one. Events, the selected date and the date-change subscriber are
 * stored here and pushed to every pooled page, and new pages take the stored events and subscriber
 * when they are created.
 */
package com.brareno.android.views.eventcalendar;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.brareno.android.views.R;
import com.brareno.android.views.eventcalendar.model.CalendarEvent;
import com.brareno.android.views.eventcalendar.model.CalendarEvents;
import com.brareno.android.views.eventcalendar.month.MonthView;

import java.util.ArrayList;

import org.joda.time.LocalDate;

import rx.functions.Action2;

/**
 * Adapter to manage month pages.  Keeps pages allocated and recycles
 * them as the user scrolls around.
 */
class MonthPagerAdapter extends PagerAdapter {

  /**
   * getCount reports this many pages, so a date whose year * 12 + month is 25200 or more has no
   * valid position.
   */
  private static final int MAX_MONTHS = 25200;
  private static final int AVAILABLE_POSITION = -999999;

  private ArrayList<Page> mPages = new ArrayList<>();
  private final Context mContext;
  private final float mRowHeight;
  private final float mViewPadding;
  private CalendarEvents mEvents;
  private Action2<LocalDate, Integer> mDateChangedSubscriber;

  MonthPagerAdapter(Context c, Action2<LocalDate, Integer> dateChangedSubscriber) {
    mContext = c;
    mDateChangedSubscriber = dateChangedSubscriber;
    Resources resources = c.getResources();
    mRowHeight = resources.getDimension(R.dimen.ecv_date_row_height);
    mViewPadding = resources.getDimension(R.dimen.ecv_month_padding);
  }

  // The page position is derived from year and month (year * 12 + month).
  static int getPagePosition(LocalDate date) {
    // For example, March 2024 gives 2024 * 12 + 3 = 24291.
    return getYearMonth(date);
  }

  // Inverse of getPagePosition: returns the first day of the page's month.
  static LocalDate getMonthFromPosition(int position) {
    int monthOfYear = position % 12;
    // December gives a remainder of 0, so it is mapped to 12 and the position is stepped back one
    // to stay in the right year. For example, 24300 becomes month 12 of 24299 / 12 = 2024.
    if (monthOfYear == 0) {
      monthOfYear = 12;
      position -= 1;
    }
    return new LocalDate(position / 12, monthOfYear, 1);
  }

  private static int getYearMonth(LocalDate date) {
    return date.getYear() * 12 + date.getMonthOfYear();
  }

  @Override
  public int getCount() {
    return MAX_MONTHS;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    // instantiateItem returns the page's MonthView itself as the key, so identity comparison is
    // enough.
    return view == object;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    Page p = findOrCreatePage(position);
    p.setMonth(getMonthFromPosition(position));
    container.addView(p.view, 0);
    return p.view;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    for (Page p : mPages) {
      if (p.position == position) {
        container.removeView(p.view);
        // The Page and its view stay in the pool for reuse by a later position.
        p.position = AVAILABLE_POSITION;
        break;
      }
    }
  }

  // Used for scaling the ViewPager height.
  float getPageHeight(int position) {
    // Can claim a pooled page for this position without adding its view to the container.
    Page p = findOrCreatePage(position);
    return (mRowHeight * p.view.getNumRows()) + mViewPadding;
  }

  public String toString(int position) {
    LocalDate date = findOrCreatePage(position).view.getMonth();
    // Formats as the full month name and year.
    return date != null ? date.toString("MMMM YYYY") : "Date not set";
  }

  // ### UTILITY METHODS ###
  //
  private Page findOrCreatePage(int position) {
    for (Page p : mPages) {
      if (p.position == position) {
        return p;
      }
    }
    // Couldn't find a page at that position, so find one we can reuse
    Page p = findAvailableOrCreatePage();
    p.position = position;
    return p;
  }

  private Page findAvailableOrCreatePage() {
    for (Page p : mPages) {
      if (p.position == AVAILABLE_POSITION) {
        return p;
      }
    }
    Page p = new Page();
    // Pages created after setEvents still get the current events, and mEvents may be null if none
    // were set.
    p.view.setEvents(mEvents);
    mPages.add(p);
    return p;
  }

  void setEvents(CalendarEvents events) {
    mEvents = events;
    for (Page p : mPages) {
      p.view.setEvents(events);
    }
  }

  void addEvent(CalendarEvent event) {
    if (mEvents == null) {
      // Created on the first added event so a single addEvent works without setEvents.
      mEvents = new CalendarEvents();
    }
    mEvents.addEvent(event);
    for (Page p : mPages) {
      p.view.setEvents(mEvents);
    }
  }

  void setDateChangedSubscriber(Action2<LocalDate, Integer> dateChangedSubscriber) {
    mDateChangedSubscriber = dateChangedSubscriber;
    for (Page p : mPages) {
      p.view.setDateChangedSubscriber(mDateChangedSubscriber);
    }
  }

  void setSelectedDate(LocalDate date) {
    for (Page p : mPages) {
      p.view.setSelectedDate(date);
    }
  }


  private class Page {
    int position = AVAILABLE_POSITION;
    MonthView view;

    Page() {
      view = new MonthView(mContext, null);
      view.setDateChangedSubscriber(mDateChangedSubscriber);
    }

    void setMonth(LocalDate date) {
      view.setMonth(date);
    }
  }
}
