/*
 * Pairs a View and a Presenter interface, each extending a shared base contract, so that a
 * schedule screen and its presenter talk only through these methods. The presenter pushes state
 * into the View: list items, calendar events, filter choices, and show/hide calls for loading,
 * list and zero states. The View passes user actions back to the Presenter: date changes by
 * calendar selection or by scrolling, event and game card clicks, and RSVP actions.
 */
package com.brareno.android.app.schedule;

import android.support.v7.app.AppCompatActivity;

import com.brareno.android.api.realm.models.v2.ResultModel;
import com.brareno.android.api.realm.models.v2.Rsvp;
import com.brareno.android.api.rx.ApiSubscriber;
import com.brareno.android.app.base.BaseFragViewContract;
import com.brareno.android.app.base.BasePresenterContract;
import com.brareno.android.app.schedule.listitems.ScheduleListItem;
import com.brareno.android.app.schedule.views.eventfilterview.FilterSelectionEvent;
import com.brareno.android.views.eventcalendar.model.CalendarEvents;

import java.util.ArrayList;

import org.joda.time.LocalDate;

import rx.functions.Action1;

public interface ScheduleContract {

    interface View extends BaseFragViewContract {
        /**
         * The listener is an RxJava Action1 that receives whichever FilterSelectionEvent the user
         * picks.
         */
        void setFilterState(ArrayList<FilterSelectionEvent> filterData, Action1<FilterSelectionEvent> listener);
        void setEventListData(ArrayList<ScheduleListItem> events, boolean forceScroll);
        void setInTurtleland();

        /**
         * These two methods match the Presenter's userDateChangedBySelection and
         * userDateChangedByScroll, keeping the two ways a date can change separate.
         */
        void dateChangedBySelection(LocalDate date);
        void dateChangedByScroll(LocalDate date);
        void scrollToDate(LocalDate date);

        void eventClicked(String event_id, int teamId);
        /**
         * The caller supplies the ApiSubscriber, so the RSVP result goes back to it rather than
         * through this interface.
         */
        void userClickedRsvp(int eventId, int userId, int teamId, LocalDate occurrenceDate, ApiSubscriber<ResultModel<Rsvp>> subscriber);
        void notifyRsvpUpdate(String eventId, Rsvp rsvp);
        void showLoadingState();
        void hideLoadingState();
        void setCalendarEvents(CalendarEvents calendarEvents);
        void hideScheduleList();
        void hideZeroState();
        void showScheduleList();
        void showZeroState();

        void gameClicked(int game_id, int team_id);
    }

    interface Presenter extends BasePresenterContract {

       boolean isGlobalSchedule();

       /**
        * Set state of schedule list to today
        */
       void todayButtonPressed(boolean isSelfInit, boolean callApi);

       /**
        * Takes in clicked event
        * @param eventId id of event
        */
       void eventCardClicked(AppCompatActivity activity, String eventId, int position);
       void gameCardClicked(AppCompatActivity activity, int gameId, int position);
       void updateRsvp(String eventId, Rsvp rsvp);
       /**
        * The argument order differs from View.userClickedRsvp: here teamId comes before userId, so
        * forwarding between the two must swap them.
        */
       void userClickedRsvp(int eventId, int teamId, int userId, LocalDate occurrenceDate, ApiSubscriber<ResultModel<Rsvp>> subscriber);

       /**
        * When calendar date clicked the presenter takes in the selected date
        * @param date LocalDate selected
        */
       void userDateChangedBySelection(LocalDate date);

       /**
        * When schedule is scrolled presenter takes the current date
        * @param date LocalDate selected
        */
       void userDateChangedByScroll(LocalDate date, boolean fromOnCreate);

       /**
        * The team the presenter is scoped to.
        */
       int getTeamId();
   }
}
