/*
 * Builds the schedule list on a background thread and posts it to a handler. run() opens a Realm,
 * widens a date window around mDate month by month until enough filtered events are found, and
 * turns up to 40 past and 40 future events into game or event cards with RSVP rows. It then
 * appends week headers and closes the Realm before sending the list, so every Realm read must
 * happen inside run(). The favorite lookup, profile map and filter manager are shared by the card
 * builders.
 */
package com.brareno.android.app.schedule;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.brareno.android.api.realm.models.v2.Event2;
import com.brareno.android.api.realm.models.v2.EventInvitation;
import com.brareno.android.api.realm.models.v2.EventTeam;
import com.brareno.android.api.realm.models.v2.Team2;
import com.brareno.android.api.realm.models.v2.UserFavorite;
import com.brareno.android.api.realm.models.v2.UserProfile;
import com.brareno.android.app.schedule.listitems.EventItem;
import com.brareno.android.app.schedule.listitems.GameItem;
import com.brareno.android.app.schedule.listitems.RsvpScheduleItem;
import com.brareno.android.app.schedule.listitems.ScheduleListItem;
import com.brareno.android.app.schedule.listitems.WeekHeaderItem;
import com.brareno.android.app.utils.sports.GameStatus;
import com.brareno.android.app.utils.sports.TeamDisplayUtils;
import com.brareno.android.utils.datetime.DateUtils;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

class SchedulePresenterWorker implements Runnable
{
    // The number of week headers generated before and after the date.
    static final int LIST_NUM_WEEK_HEADERS = 52;

    /**
     * Caps on how many past events (the latest ones) and future events (the earliest ones) become
     * cards.
     */
    private static final int LIST_NUM_PAST_EVENTS = 40;
    private static final int LIST_NUM_FUTURE_EVENTS = 40;

    // Needed to generate week headers
    private final LocalDate mDate;
    /**
     * A value above zero limits events to that team and picks that team's colors on cards; zero or
     * below falls back to favorite teams.
     */
    private final int mTeamId;
    private final boolean mScrollToDate;
    private final Handler mHandler;
    private ScheduleFilterManager mFiltMan;
    private Realm mRealm;
    /**
     * Profiles keyed by profile id and rebuilt on each run, so createRsvps can look up invitees
     * without a query per invitation.
     */
    private SparseArray<UserProfile> mUserProfileList;
    /**
     * Static, so it is fetched only once across all workers.
     */
    private static String sTBD; // Cache To Be Determined string
    private Team2 mTeam;

    private Comparator<RsvpScheduleItem> mRsvpComparator = new Comparator<RsvpScheduleItem>()
    {
        @Override
        public int compare(RsvpScheduleItem lhs, RsvpScheduleItem rhs)
        {
            // invitees without a name go last
            if (lhs == null || lhs.mName == null) return rhs == null || rhs.mName == null ? 0 : 1;
            // Named invitees sort ascending by String.compareTo, which is case-sensitive; a null
            // item or null name on either side sorts after any named one.
            return rhs == null || rhs.mName == null ? -1 : lhs.mName.compareTo(rhs.mName);
        }
    };

    /**
     * @param handler that will commit list data after creation
     */
    SchedulePresenterWorker(LocalDate date, int teamId, boolean scrollToDate, Handler handler)
    {
        mDate = date;
        mTeamId = teamId;
        mScrollToDate = scrollToDate;
        mHandler = handler;

        // Resolved here, on the constructing thread, before run() starts.
        if (sTBD == null) sTBD = TeamDisplayUtils.getTBD();
        mFiltMan = ScheduleFilterManager.getInstance();
    }

    @Override
    public void run()
    {
        // The instance is opened on the worker thread and closed at the end of run(), so managed
        // objects must not leave this method; the list holds only plain item objects.
        mRealm = Realm.getDefaultInstance();
        if (mTeamId > 0)
        {
            mTeam = mRealm.where(Team2.class).equalTo("team_id", String.valueOf(mTeamId)).findFirst();
        }
        // Needs mRealm open, so it must come after getDefaultInstance().
        generateUserProfileIds();

        // Lower the thread priority so as not to be competing with the ui thread for cpu time
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        RealmList<Event2> pastevents = getPastEvents(mDate);
        RealmList<Event2> futureevents = getFutureEvents(mDate);
        final ArrayList<ScheduleListItem> newList = new ArrayList<>();

        ScheduleListItem item;
        int numPastEvents = pastevents.size();
        // Keeps only the newest 40 past events: with 55 found, i starts at 15.
        int i = Math.max(0, numPastEvents  - LIST_NUM_PAST_EVENTS);
        for (; i < pastevents.size(); i++)
        {
            // Only the very first event of the whole result is flagged as a new date outright;
            // when i starts above zero, the first shown card is compared with the event just
            // before it, outside the window.
            if (i == 0)
            {
                item = createCardData(pastevents.get(i), true);
            } else
            {
                item = createCardData(pastevents.get(i), pastevents.get(i - 1));
            }

            // Unscheduled or deleted games come back null and are left out.
            if (item != null)
                newList.add(item);
        }

        // Future events are ascending by start time, so the first 40 are the nearest ones.
        int endIndex = Math.min(LIST_NUM_FUTURE_EVENTS, futureevents.size());
        for (i = 0; i < endIndex; i++)
        {
            if (i == 0)
            {
                item = createCardData(futureevents.get(i), true);
            } else
            {
                item = createCardData(futureevents.get(i), futureevents.get(i - 1));
            }

            if (item != null)
                newList.add(item);
        }

        // Headers are appended after all event cards.
        addWeeklyScheduleItems(newList);
        mRealm.close();

        Message message = mHandler.obtainMessage();
        message.what = 23452346;
        message.obj = newList;
        // Tells the receiver whether to scroll to the date.
        message.arg1 = mScrollToDate ? 1 : 0;

        mHandler.sendMessage(message);
    }

    private void generateUserProfileIds()
    {
        mUserProfileList = new SparseArray<>();
        RealmResults<UserProfile> allUserProfiles = mRealm.where(UserProfile.class).findAll();
        for (UserProfile up : allUserProfiles)
        {
            // append is cheapest when keys come in ascending order; with unordered ids it still
            // inserts correctly.
            mUserProfileList.append(up.getId(), up);
        }
    }

    private RealmList<Event2> getPastEvents(LocalDate date)
    {
        // Starts with one month back and widens by a month per pass, re-querying the whole range
        // each time, until 40 events are found. The loop stops once numMonths reaches 13, so the
        // window never goes further back than 13 months.
        LocalDate start = date.minusMonths(1);
        RealmList<Event2> pastevents = getEventsWithin(start,date);

        int numMonths = 1;
        while(pastevents.size()<LIST_NUM_PAST_EVENTS && numMonths<=12)
        {
            numMonths++;
            start = date.minusMonths(numMonths);
            pastevents = getEventsWithin(start,date);
        }

        return pastevents;
    }

    private RealmList<Event2> getFutureEvents(LocalDate date)
    {
        // Same widening as getPastEvents, but forward from the date, up to 13 months ahead.
        LocalDate end = date.plusMonths(1);
        RealmList<Event2> futureevents = getEventsWithin(date,end);

        int numMonths = 1;
        while(futureevents.size()<LIST_NUM_FUTURE_EVENTS && numMonths<=12)
        {
            numMonths++;
            end = date.plusMonths(numMonths);
            futureevents = getEventsWithin(date, end);
        }

        return futureevents;
    }

    private RealmList<Event2> getEventsWithin(LocalDate start, LocalDate end)
    {
        // The upper bound is midnight of the day after end, so every event on the end date counts;
        // LocalDate.toDate gives midnight in the default zone for the lower bound.
        RealmQuery<Event2> results = mRealm.where(Event2.class).
                greaterThanOrEqualTo("start_date_time", start.toDate()).
                lessThanOrEqualTo("start_date_time", end.plusDays(1).toDateTimeAtStartOfDay().toDate());
        if (mTeamId > 0) {
            results = results.equalTo("teams.id", mTeamId);
        }
        // Sorted ascending by start time; the card loops and newDate checks depend on this order.
        return filterResults(results.findAll().sort("start_date_time"));
    }

    private RealmList<Event2> filterResults(RealmResults<Event2> source)
    {
        // An unmanaged list holding the managed events that pass the current filter; they stay
        // usable only while mRealm is open.
        RealmList<Event2> results = new RealmList<>();
        for (int i = 0; i<source.size(); i++)
        {
            Event2 event = source.get(i);

            if (mFiltMan.pass(event))
            {
                results.add(event);
            }
        }

        return results;
    }

    private ScheduleListItem createCardData(Event2 event, Event2 prevEvent)
    {
        // Compares calendar days of the converted start times: events at 09:00 and 18:00 on the
        // same day give false, so only the first of them starts a new date.
        boolean newDate = !convertStartDateTime(event).toLocalDate().isEqual(convertStartDateTime(prevEvent).toLocalDate());
        return createCardData(event, newDate);
    }

    private ScheduleListItem createCardData(Event2 event, boolean newDate)
    {
        ScheduleListItem item;

        // Events with no game become plain event cards; others become game cards, which may be
        // null.
        if (event.realmGet$game()==null)
        {
            item = createEventData(event, newDate);
        } else {
            item = createGameData(event, newDate);
        }

        return item;
    }

    private EventItem createEventData(Event2 event, boolean newDate)
    {
        EventItem listItem = new EventItem();
        listItem.mNewDate = newDate;

        listItem.mEventId = event.realmGet$eventId();
        listItem.mStartDateTime = convertStartDateTime(event);
        listItem.mEndDateTime = new DateTime(event.realmGet$end_date_time());
        listItem.mTitle = event.realmGet$title();
        listItem.mLocation = event.realmGet$location();
        // Zero means no team color when no matching team is found.
        listItem.mMyTeamColor = 0;
        listItem.mAllDay = event.realmGet$all_day_event();
        if (event.realmGet$teams() != null && !event.realmGet$teams().isEmpty())
        {
            mRealm.copyFromRealm(event.realmGet$teams());
            EventTeam foundTeam = null;
            // With a team id set, the first team with that id wins; otherwise the first team the
            // user follows wins, which costs one favorites query per team checked.
            for (EventTeam eventOpponent : event.realmGet$teams())
            {
                // Find correct team to send to card
                if (mTeamId > 0)
                {
                    if (eventOpponent.realmGet$id() == mTeamId)
                    {
                        foundTeam = eventOpponent;
                        break;
                    }
                } else if (isFavorite(eventOpponent.realmGet$id()))
                {
                    foundTeam = eventOpponent;
                    break;
                }
            }

            if (foundTeam != null)
            {
                listItem.mMyTeamColor = foundTeam.getTeamColor();
                listItem.mMyTeamId = foundTeam.realmGet$id();
                listItem.mTeamLogoUrl = foundTeam.getThumbnailUrl();
                listItem.mTeamName = foundTeam.realmGet$name();
                listItem.mSportId = TeamDisplayUtils.getSportIdFromTeam(foundTeam.realmGet$id());
            }
        }

        // Null when the event has no invitations.
        listItem.mRsvps = createRsvps(event);
        return listItem;
    }

    private GameItem createGameData(Event2 event, boolean newDate)
    {
        GameItem listItem = new GameItem();
        listItem.mNewDate = newDate;


        listItem.mEventId = event.realmGet$eventId();
        listItem.mStartDateTime = convertStartDateTime(event);
        listItem.mTitle = event.realmGet$title();
        listItem.mLocation = event.realmGet$location();
        listItem.mMyTeamColor = 0;
        // All-day games are shown as having a time still to be decided.
        listItem.mTbd = event.realmGet$all_day_event();

        if (event.realmGet$teams() != null && !event.realmGet$teams().isEmpty())
        {
            EventTeam foundTeam = null;
            for (EventTeam eventOpponent : event.realmGet$teams())
            {
                // Find correct team to send to card
                if (mTeamId > 0)
                {
                    if (eventOpponent.realmGet$id() == mTeamId)
                    {
                        foundTeam = eventOpponent;
                        break;
                    }
                } else if (isFavorite(eventOpponent.realmGet$id()))
                {
                    foundTeam = eventOpponent;
                    break;
                }
            }

            if (foundTeam != null)
            {
                listItem.mMyTeamColor = foundTeam.getTeamColor();
                listItem.mMyTeamId = foundTeam.realmGet$id();
                listItem.mMyTeamLogo = foundTeam.getThumbnailUrl();
                listItem.mSportId = TeamDisplayUtils.getSportIdFromTeam(foundTeam.realmGet$id());
            }
        }

        if (event.realmGet$game() != null)
        {
            // Returning null here drops the game from the list entirely.
            if (GameStatus.isUnScheduled(event.realmGet$game().realmGet$status()) || GameStatus.isDeleted(event.realmGet$game().realmGet$status()))
                return null;
            listItem.mGameId = event.realmGet$game().realmGet$id();
            listItem.mGameStatus = event.realmGet$game().realmGet$status();
            // Each side's name defaults to the TBD string and its home flag to the opposite of the
            // other side's flag, so a game with only team_2 at home still shows team 1 as away.
            listItem.mTeam1Name = sTBD;
            listItem.mTeam1Home = event.realmGet$game().realmGet$team_2() != null ? !event.realmGet$game().realmGet$team_2().realmGet$is_home_team() : false;
            if (event.realmGet$game().realmGet$team_1() != null)
            {
                // A present team's own flags override those defaults; its score is set only when
                // that team exists.
                listItem.mTeam1Home = event.realmGet$game().realmGet$team_1().realmGet$is_home_team();
                listItem.mTeam1Name = event.realmGet$game().realmGet$team_1().realmGet$name();
                listItem.mTeam1Score = event.realmGet$game().realmGet$team_1().realmGet$score();
                listItem.mMeTeam1 = isFavorite(event.realmGet$game().realmGet$team_1().realmGet$id());
            }
            listItem.mTeam2Name = sTBD;
            listItem.mTeam2Home = event.realmGet$game().realmGet$team_1() != null ? !event.realmGet$game().realmGet$team_1().realmGet$is_home_team() : false;
            if (event.realmGet$game().realmGet$team_2() != null)
            {
                listItem.mTeam2Home = event.realmGet$game().realmGet$team_2().realmGet$is_home_team();
                listItem.mTeam2Name = event.realmGet$game().realmGet$team_2().realmGet$name();
                listItem.mTeam2Score = event.realmGet$game().realmGet$team_2().realmGet$score();
                listItem.mMeTeam2 = isFavorite(event.realmGet$game().realmGet$team_2().realmGet$id());
            }
        }
        listItem.mRsvps = createRsvps(event);
        return listItem;
    }

    private ArrayList<RsvpScheduleItem> createRsvps(Event2 event)
    {
        ArrayList<RsvpScheduleItem> rsvps = null;

        if (event.realmGet$event_invitations() != null && !event.realmGet$event_invitations().isEmpty())
        {
            rsvps = new ArrayList<>();
            for (EventInvitation ei : event.realmGet$event_invitations())
            {
                // Invitations whose persona has no stored profile are skipped, so the result can
                // be shorter than the invitation list, even empty.
                UserProfile up = mUserProfileList.get(ei.realmGet$persona().realmGet$id());
                if (up != null) // might not be saved yet
                {
                    // Zero stands for no response when the invitee has not answered or has no RSVP
                    // record.
                    int rsvpStatus = 0;
                    if (ei.hasResponded() && ei.realmGet$event_rsvp() != null)
                    {
                        rsvpStatus = ei.realmGet$event_rsvp().getRsvpResponse();
                    }
                    RsvpScheduleItem rsvpItem = new RsvpScheduleItem(ei.realmGet$id(), ei.realmGet$invitationId(), up.getSquareProfileImage(), up.getFullName(), rsvpStatus);
                    rsvps.add(rsvpItem);
                }
            }
            // Uses the comparator above, so unnamed invitees end up last.
            Collections.sort(rsvps, mRsvpComparator);
        }

        return rsvps;
    }

    private void addWeeklyScheduleItems(ArrayList<ScheduleListItem> data)
    {
        // Adds a header k weeks ahead and k weeks back on each pass, 104 headers in all; at k = 0
        // both calls get the same week.
        for (int k = 0; k < LIST_NUM_WEEK_HEADERS; k++)
        {
            LocalDate start = mDate.plusWeeks(k);
            // mDate's weekday is passed because every date here is mDate moved by whole weeks, so
            // the weekday is the same.
            data.add(createWeekHeaderItem(start,mDate.getDayOfWeek()));
            start = mDate.minusWeeks(k);
            data.add(createWeekHeaderItem(start,mDate.getDayOfWeek()));
        }
    }

    private WeekHeaderItem createWeekHeaderItem(LocalDate date, int dayOfWeek)
    {
        LocalDate startOfWeek;
        // Joda numbers Monday as 1, so subtracting dayOfWeek - 1 days reaches Monday: a Thursday
        // (4) goes back 3 days.
        if (date.getDayOfWeek() == DateTimeConstants.MONDAY)
        startOfWeek = date;
        else
            startOfWeek = date.minusDays(dayOfWeek-1);

        LocalDate endOfWeek = startOfWeek.plusDays(6);

        String s = "MMMM d";
        // Weeks inside one month show as "March 2 - 8"; weeks that cross a month show as "March 30
        // - April 5".
        if (endOfWeek.getMonthOfYear() == startOfWeek.getMonthOfYear()) s = "d";

        // The header time is one millisecond before Monday midnight, so it falls before any event
        // in that week.
        WeekHeaderItem item = new WeekHeaderItem(startOfWeek.toDateTimeAtStartOfDay().minusMillis(1), startOfWeek.toString("MMMM d - ")+endOfWeek.toString(s));

        return item;
    }

    private boolean isFavorite(int teamId)
    {
        boolean favorite = false;
        // Matches team favorites by resource id; only the first match is checked, and it counts
        // only while following is set.
        RealmResults<UserFavorite> result = mRealm.where(UserFavorite.class).equalTo("resource_type", "Team").equalTo("resource_id", teamId).findAll();
        if (!result.isEmpty())
        {
            UserFavorite userFavorite = result.first();
            if (userFavorite != null && userFavorite.realmGet$following())
            {
                favorite = true;
            }
        }
        return favorite;
    }

    private DateTime convertStartDateTime(Event2 event)
    {
        DateTime time;

        // convert all day events to their local timezone
        if (event.realmGet$all_day_event() && !TextUtils.isEmpty(event.realmGet$local_timezone()))
        {
            DateTime dt = new DateTime(event.realmGet$start_date_time());
            dt = DateUtils.convertTZ(dt, event.realmGet$local_timezone());
            LocalDate ld = new LocalDate(dt);
            time = ld.toDateTimeAtStartOfDay();
        } else
        {
            time = new DateTime(event.realmGet$start_date_time());
        }

        return time;
    }

}
