/*
 * Holds calendar events in an ArrayList and returns the events that start on a given day.
 */
package com.brareno.android.views.eventcalendar.model;

import java.util.ArrayList;
import java.util.Collections;

import org.joda.time.LocalDate;

/**
 * Simple wrapper for a list of calendar events, kept sorted by start date.
 */
public class CalendarEvents {
  ArrayList<CalendarEvent> mEvents;

  public CalendarEvents(ArrayList<CalendarEvent> events) {
    // Uses the given list as passed, and its order is left unchanged until the next addEvent sorts
    // it.
    mEvents = events;
  }

  public CalendarEvents() {
    mEvents = new ArrayList<>();
    sort();
  }

  public void addEvent(CalendarEvent event) {
    if (mEvents == null) {
      mEvents = new ArrayList<>();
    }
    mEvents.add(event);

    // The whole list is re-sorted on each add using CalendarEvent's start-date order, and
    // Collections.sort keeps events with equal dates in insertion order.
    sort();
  }

  public ArrayList<CalendarEvent> getEventsOnDay(LocalDate day) {
    ArrayList<CalendarEvent> retEvents = new ArrayList<>();
    // Scans every event, and returns an empty list when none start on that day.
    for (CalendarEvent e : mEvents) {
      if (e.getStartDate().isEqual(day)) {
        retEvents.add(e);
      }
    }
    return retEvents;
  }

  private void sort() {
    Collections.sort(mEvents);
  }

  @Override
  public String toString() {
    String events = "Number of events = " + mEvents.size() + "[";
    for (CalendarEvent e : mEvents) {
      events += e.toString();
    }
    events += " ]";
    return events;
  }
}
