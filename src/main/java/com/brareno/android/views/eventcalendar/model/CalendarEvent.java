/*
 * Holds one calendar event's start date and display color, and orders events by start date so a
 * list of them can be sorted.
 */
package com.brareno.android.views.eventcalendar.model;

import org.joda.time.LocalDate;

public class CalendarEvent implements Comparable<CalendarEvent> {
  private LocalDate mStartDate;
  private int mColor;

  public CalendarEvent(LocalDate startDateTime, int color) {
    this.mStartDate = startDateTime;
    this.mColor     = color;
  }

  /**
   * Package-private so CalendarEvents can filter and sort by start date.
   */
  LocalDate getStartDate() {
    return mStartDate;
  }

  public int getColor() {
    return mColor;
  }

  @Override
  public String toString() {
    return "Event{" +
        "color=" + mColor +
        ", startDate=" + mStartDate +
        '}';
  }

  @Override
  public int compareTo(CalendarEvent event) {
    return mStartDate.compareTo(event.getStartDate());
  }
}
