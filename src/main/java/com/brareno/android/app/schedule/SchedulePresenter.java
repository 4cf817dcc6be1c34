package com.brareno.android.app.schedule;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import com.brareno.android.api.realm.models.v1.Team;
import com.brareno.android.api.realm.models.v1.Thumbnails;
import com.brareno.android.api.realm.models.v2.Event2;
import com.brareno.android.api.realm.models.v2.EventInvitation;
import com.brareno.android.api.realm.models.v2.EventTeam;
import com.brareno.android.api.realm.models.v2.ResultModel;
import com.brareno.android.api.realm.models.v2.Rsvp;
import com.brareno.android.api.realm.models.v2.UserFavorite;
import com.brareno.android.api.rx.ApiSubscriber;
import com.brareno.android.api.rx.RxApi;
import com.brareno.android.api.rx.config.v2.EventRsvpEndPoint;
import com.brareno.android.app.BrareNoApplication;
import com.brareno.android.app.favorites.FavoritesManager;
import com.brareno.android.app.schedule.listitems.ScheduleListItem;
import com.brareno.android.app.schedule.views.eventfilterview.FilterSelectionEvent;
import com.brareno.android.app.team.TeamActivity;
import com.brareno.android.app.team.TeamLaunchManager;
import com.brareno.android.app.utils.CrashlyticsLogger;
import com.brareno.android.app.utils.measure.TimingReporter;
import com.brareno.android.utils.BusProvider;
import com.brareno.android.utils.busevents.AnalyticsEvent;
import com.brareno.android.utils.logging.SNLog;
import com.brareno.android.views.eventcalendar.model.CalendarEvent;
import com.brareno.android.views.eventcalendar.model.CalendarEvents;
import com.brareno.turtleland.android.plugin.GoogleAnalyticsPlugin;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;

import rx.functions.Action1;

/**
 * Presenter for the global schedule (team id 0) and for a single team's schedule. It reads cached
 * events from Realm, asks ScheduleApiManager for fresh data and chooses between the loading state,
 * the zero state and the list.
 */
class SchedulePresenter implements ScheduleContract.Presenter
{
    //region instance vars
    private static final String TAG = SchedulePresenter.class.getSimpleName();

    private final ScheduleContract.View mView;

    private Realm mRealm;

    private boolean mFirstLoad;    // true until the first onStart, so the initial data push
                                    //  also scrolls the list to the current date

    private int mTeamId = 0;    //this is set if in the team schedule context

    private ScheduleFilterManager mFiltMan;

    //region data backing vars
    private LocalDate mTopViewDate; // the current first visible Calendar/List data date
    /**
     * These two dates are set only from list messages and stay null until the first non-empty list
     * arrives.
     */
    private LocalDate mListLastStart; // the first date of the current adapter backing list
    private LocalDate mListLastEnd; // the last date of the current adapter backing list

    /**
     * Cleared whenever a non-empty load arrives or the loading state is entered.
     */
    private int mNoEventsCount; // counts the number of consecutive 0 event loads in the API mgr

    //region Google Analytics helper
    private AnalyticsEvent mGAEventCalendarInteractionEvent;    //this is used to hold the value
                                //for the calendar interaction event (lets us reuse the same one
                                //over and over)
    //endregion

    private RealmResults<UserFavorite> mUserFavoriteResult;
    private RealmChangeListener<RealmResults<UserFavorite>> mUserFavoriteListener;
    private boolean mHaveEvents;

    private Action1<FilterSelectionEvent> mFilterSubscriber;
    private Handler mUIHandler;
    private ScheduleContract.View mUIHandlerView;

    /**
     * The message "what" that handleMessage treats as a list payload in obj, with the scroll flag
     * in arg1.
     */
    static final int MESSAGE_SCHEDULE_LIST_CODE = 23452346;
    //endregion

    //region Constructors
    SchedulePresenter(ScheduleContract.View view)
    {
        mView = view;
        init();
    }

    SchedulePresenter(ScheduleContract.View view, int teamId)
    {
        mView = view;
        mTeamId = teamId;
        init();
    }

    private void init()
    {
        mRealm = Realm.getDefaultInstance();
        mTopViewDate = LocalDate.now();

        // registerListeners() ends by creating mUIHandler, so it has to run before the postDelayed
        // below; swapping the two lines throws a NullPointerException.
        registerListeners();

        mFirstLoad = true;

        // The first load is posted 50 ms later on the main looper instead of running inside the
        // constructor.
        mUIHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                loadNewDate(mTopViewDate);
            }
        }, 50);

        mGAEventCalendarInteractionEvent = new AnalyticsEvent("Date Changed",
                "Schedule", "Calendar View");

        mFiltMan = ScheduleFilterManager.getInstance();
    }
    //endregion

    //region methods for lifecycle
    @Override
    public void onStart()
    {
        //setup zero state
        setupZeroState(haveEvents());

        ScheduleApiManager.getInstance().clearQueryRecords();

        // push the cached data to the view before fetching fresh data
        sendDataToView(mTopViewDate, true, mFirstLoad);
        // Only the first onStart scrolls to the date; later restarts keep the user's position.
        mFirstLoad = false;
        loadSchedule();

        setFilterPreferences();
    }

    @Override
    public void onStop()
    {

    }

    @Override
    public void onDestroy()
    {
        unregisterListeners();

        // Listeners are removed first, because a Realm cannot be used once it is closed.
        mRealm.close();
    }

    private void registerListeners()
    {
        // register to receive the events subscription from the schedule api manager
        ScheduleApiManager.getInstance().setEventsSubscriber(new Action1<Integer>()
        {
            @Override
            public void call(Integer numEvents)
            {
                // send loaded events to the appropriate handler depending on how many events were
                // loaded in
                SNLog.v(TAG, numEvents + " events were updated from API Schedule Manager");
                TimingReporter.stopPhase("Fresh Content Loaded");

                if (numEvents == 0)
                {
                    // No events were loaded in, so increment the count;
                    // after 3 consecutive 0 event loads, stop showing the loading state
                    mNoEventsCount++;
                    // Only the third consecutive empty load leaves the loading state; later empty
                    // loads do nothing until a non-empty load resets the count.
                    if (mNoEventsCount == 3)
                    {
                        if (shouldShowScheduleList())
                        {
                            showScheduleList();
                        }
                        else
                        {
                            showZeroState();
                        }
                    }
                }
                else
                {
                    //Something loaded in, reset anti-zeroState count
                    mNoEventsCount = 0;

                    // reload the view
                    boolean scrollToView = !mHaveEvents;
                    setupZeroState(true);
                    sendDataToView(mTopViewDate, true, scrollToView);
                }
            }
        });

        // realm listener for UserFavorite data
        // used to determine if we have favorites or not for the first user favorites download
        mUserFavoriteResult = mRealm.where(UserFavorite.class).findAll();

        // Only watched while the user has no favorites: the first non-empty favorites result
        // re-runs the zero state and the filter setup. getAllFavorites starts that download.
        if (!haveFavorites())
        {
            mUserFavoriteListener = new RealmChangeListener<RealmResults<UserFavorite>>()
            {
                @Override
                public void onChange(RealmResults<UserFavorite> element)
                {
                    if (element != null && !element.isEmpty())
                    {
                        setupZeroState();
                        setFilterPreferences();
                    }
                }
            };
            mUserFavoriteResult.addChangeListener(mUserFavoriteListener);
            FavoritesManager.getInstance(BrareNoApplication.sContext).getAllFavorites(null);
        }

        setupUIHandler();
    }

    private boolean shouldShowScheduleList()
    {
        // A team schedule always shows the list; the global schedule shows it only when the user
        // has at least one favorite.
        return haveFavorites() || !isGlobalSchedule();
    }

    private void setFilterPreferences()
    {
        ArrayList<FilterSelectionEvent> filters = new ArrayList<>();

        // add filter state
        ScheduleFilterManager filterManager = ScheduleFilterManager.getInstance();
        if (isGlobalSchedule())
        {
            mUserFavoriteResult = mRealm.where(UserFavorite.class).findAll();
            for(UserFavorite userFavorite : mUserFavoriteResult)
            {
                // Only team favorites become filters, and for them the resource id is the team id.
                if(userFavorite.getResource_type().equals("Team"))
                {
                    final int teamId = userFavorite.getResource_id();
                    filters.add(new FilterSelectionEvent(teamId, userFavorite.getSchedule_game_only()));
                }
            }
        }
        else
        {
            filters.add(new FilterSelectionEvent(mTeamId, filterManager.getFilterPrefs(mTeamId)));
        }

        // If there are no team favorites on the global schedule, the view's filter state is left
        // untouched.
        if(filters.size() > 0)
            mView.setFilterState(filters, getFilterSubscriber());
    }

    private Action1<FilterSelectionEvent> getFilterSubscriber()
    {
        // Created once, so the view always gets the same subscriber instance.
        if(mFilterSubscriber == null)
        {
            mFilterSubscriber = new Action1<FilterSelectionEvent>()
            {
                // receives filter selections and updates the schedule filter
                @Override
                public void call(FilterSelectionEvent filterSelectionEvent)
                {
                    // A filter change is stored, then the calendar and list are rebuilt and the
                    // list scrolls to the top date.
                    ScheduleFilterManager.getInstance().setFilterPrefs(
                            filterSelectionEvent.teamId, filterSelectionEvent.gamesOnly);
                    sendDataToView(mTopViewDate, true, true);
                }
            };
        }

        return mFilterSubscriber;
    }

    private void unregisterListeners()
    {
        // unregister api manager subscriber
        ScheduleApiManager.getInstance().setEventsSubscriber(null);

        // unregister favorites subscriber
        if (mUserFavoriteResult != null && mUserFavoriteListener != null)
        {
            mUserFavoriteResult.removeChangeListener(mUserFavoriteListener);
        }

        // unregister ui handler
        if (mUIHandler != null)
        {
            // Drops the pending initial load, the seven-second fallback and any undelivered list
            // messages.
            mUIHandler.removeCallbacksAndMessages(null);
        }
        mUIHandler = null;
        mUIHandlerView = null;
    }

    /**
     *  the zero state setup
     */
    private void setupZeroState(boolean haveEvents)
    {
        mHaveEvents = haveEvents;
        setupZeroState();
    }

    private void setupZeroState()
    {
        if (mHaveEvents)
        {
            showScheduleList();
        }
        else
        {
            if (shouldShowScheduleList())
            {
                showLoadingState();

                mNoEventsCount = 0;
                // Seven-second fallback: if the cache still has no events, drop the loading state
                // for the list or the zero state. mNoEventsCount is reset above so the
                // three-empty-loads rule starts over.
                mUIHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (!haveEvents())
                        {
                            if (shouldShowScheduleList())
                            {
                                showScheduleList();
                            }
                            else
                            {
                                showZeroState();
                            }
                        }
                    }
                }, 7000);
            }
            else
            {
                showZeroState();
            }
        }
    }

    private void setupUIHandler()
    {
        mUIHandlerView = mView;

        mUIHandler = new Handler(Looper.getMainLooper())
        {

            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case MESSAGE_SCHEDULE_LIST_CODE:

                        try
                        {
                            // Because of erasure, only the ArrayList class is checked by this
                            // cast, not the element type.
                            final ArrayList<ScheduleListItem> items = (ArrayList<ScheduleListItem>) msg.obj;

                            // arg1 carries the scroll flag, 1 meaning scroll to the date.
                            final boolean scrollToView = msg.arg1 == 1; //this is a bool treated as an integer


                            // An empty or null list leaves the previous range unchanged. The range
                            // is read from the first and last items, so it is only right if the
                            // items come ordered by start time.
                            if (items != null && !items.isEmpty())
                            {
                                mListLastStart = items.get(0).mStartDateTime.toLocalDate();
                                mListLastEnd = items.get(items.size() - 1).mStartDateTime.toLocalDate();
                            }

                            // mUIHandlerView is nulled on unregister, so a list message handled
                            // after that does not reach the view.
                            if (mUIHandlerView != null)
                            {
                                mUIHandlerView.setEventListData(items, scrollToView);
                            }
                            TimingReporter.stopPhase("Cached Data Loaded");
                        }
                        catch (ClassCastException e)
                        {
                            SNLog.e(TAG, "Error casting msg obj to List<ScheduleListItem>!");
                        }
                        break;

                    default:
                        super.handleMessage(msg);
                }
            }
        };
    }

    private void showZeroState()
    {
        mView.hideLoadingState();
        mView.hideScheduleList();
        mView.showZeroState();
    }

    private void showLoadingState()
    {
        mView.hideZeroState();
        mView.hideScheduleList();
        mView.showLoadingState();
    }

    private void showScheduleList()
    {
        mView.hideZeroState();
        mView.hideLoadingState();
        mView.showScheduleList();
    }
    //endregion

    //region methods for loading (date changed loads data
    private void loadSchedule()
    {
        loadSchedule(mTopViewDate);
    }

    private void loadSchedule(LocalDate date)
    {
        ScheduleApiManager.getInstance().fetchUserSchedule(date, mTeamId);
    }

    private boolean haveFavorites()
    {
        return mRealm.where(UserFavorite.class).findFirst() != null;
    }

    /**
     * @return whether the relevant data has any events in it at all
     */
    private boolean haveEvents()
    {
        boolean haveEvents;
        if (isGlobalSchedule())
        {
            haveEvents = mRealm.where(Event2.class).findFirst() != null;
        }
        else
        {
            haveEvents = mRealm.where(Event2.class).equalTo("teams.id", mTeamId).findFirst() != null;
        }

        return haveEvents;
    }
    //endregion

    //region methods for date changed
    /**
     *
     * @param newDate the new date to set to as the current viewed date
     */
    private void loadNewDate(final LocalDate newDate)
    {
        mView.dateChangedBySelection(newDate);
        // This must run before mTopViewDate is reassigned, since sendCalendarEvents compares the
        // old top date with the new one.
        sendDataToView(newDate, true, true);

        mTopViewDate = newDate;
        loadSchedule();
    }
    //endregion

    //region View Interface Impl.
    // calendarOpen tells whether "Today" was hit with the calendar open or not.
    // This is used for GA stats
    @Override
    public void todayButtonPressed(boolean calendarOpen, boolean userTapped)
    {
        loadNewDate(LocalDate.now());

        // only record if the user is actually clicking through
        if (userTapped)
        {
            GoogleAnalyticsPlugin.sendButtonPress(
                    calendarOpen
                    ? "Today (Calendar Open)"
                    : "Today");
        }
    }

    @Override
    public void userDateChangedBySelection(LocalDate newDate)
    {
        // The value is signed: negative for days before today, positive for days after. A
        // selection of today is not reported.
        final int daysChanged = Days.daysBetween(LocalDate.now(), newDate).getDays();

        if (daysChanged != 0)
        {
            // value is number of days updated from current date in positive or negative territory
            mGAEventCalendarInteractionEvent.setValue(daysChanged);
            // The same event object is reused, so each post overwrites its previous value.
            BusProvider.getInstance().post(mGAEventCalendarInteractionEvent);
        }

        // Re-selecting the current date only re-centers the calendar; nothing is reloaded.
        if (mTopViewDate.isEqual(newDate))
        {
            // if we get a same date selection, we need to set the calendar to center it.
            // this just means that we need to issue a scroll without reloading anything
            mView.scrollToDate(mTopViewDate);
        }
        else
        {
            loadNewDate(newDate);
        }
    }

    @Override
    public void userDateChangedByScroll(LocalDate newDate, boolean getMoreData)
    {
        if (!mTopViewDate.isEqual(newDate))
        {
            // move the calendar to the scrolled date
            mView.dateChangedByScroll(newDate);

            mTopViewDate = newDate;

            // A null range (no list built yet) counts as outside, so the first scroll always
            // rebuilds the list.
            if (getMoreData || !topViewWithin(mListLastStart, mListLastEnd))
            {
                // new data, so send
                sendDataToView(newDate, true, false);
            }

            // Load new data as this new scroll date may be outside schedule data range
            loadSchedule();
        }
    }

    @Override
    public void updateRsvp(String inviteId, final Rsvp rsvp)
    {
        final EventInvitation invitation = mRealm.where(EventInvitation.class).equalTo(
                "invitationId", inviteId).findFirst();

        final Rsvp realmRsvp = mRealm.where(Rsvp.class).equalTo("id", rsvp.getId()).findFirst();

        // Nothing is written or redrawn unless both the invitation and the rsvp already exist in
        // Realm.
        if (invitation != null && realmRsvp != null)
        {
            mRealm.executeTransaction(new Realm.Transaction()
            {
                @Override
                public void execute(Realm realm)
                {
                    invitation.realmSet$event_rsvp(realmRsvp);
                    invitation.setResponded();
                    realm.copyToRealmOrUpdate(invitation);
                }
            });

            sendDataToView(mTopViewDate, true, false);
        }
    }

    @Override
    public void userClickedRsvp(int id, int rsvpStatus, int prevRsvpStatus, LocalDate date,
                                final ApiSubscriber<ResultModel<Rsvp>> subscriber)
    {
        EventRsvpEndPoint rsvpEndPoint = new EventRsvpEndPoint();
        rsvpEndPoint.setRsvpPayload(id, Rsvp.getRsvpResponseString(rsvpStatus), null, date);
        RxApi.createResultObservable(rsvpEndPoint).subscribe(subscriber);

        // A previous status above 0 counts as an rsvp that was already set.
        GoogleAnalyticsPlugin.sendButtonPress(
                (prevRsvpStatus > 0 ? "RSVP Changed " : "RSVP Set ")
                        + (isGlobalSchedule() ? "(Global Schedule Page)" : "(Schedule Page)"));
    }
    //endregion

    //region Data input methods to Views
    private void sendDataToView(LocalDate newDate, boolean forceUpdate, boolean scrollToNewDate)
    {
        sendCalendarEvents(newDate, forceUpdate);

        //command list to update (assuming list is inside visibility range, if not view should
        // ignore it.
        sendEventList(newDate, forceUpdate, scrollToNewDate);
    }

    private void sendCalendarEvents(LocalDate newDate, boolean forceUpdate)
    {
        // only reload calendar events when forced or when the month has changed
        if (forceUpdate || mTopViewDate.getMonthOfYear() != newDate.getMonthOfYear())
        {
            SNLog.v(TAG, "updating calendar events");

            // The range covers three whole months: for a date in March it runs from the first of
            // February to the last day of April.
            final LocalDate start = newDate.minusMonths(1).dayOfMonth().withMinimumValue();
            final LocalDate end = newDate.plusMonths(1).dayOfMonth().withMaximumValue();
            RealmResults<Event2> results;
            // search for events in the date range
            RealmQuery<Event2> query = mRealm.where(Event2.class)
                    .greaterThanOrEqualTo("start_date_time", start.toDate())
                    .lessThanOrEqualTo("start_date_time", end.toDate());
            if (isGlobalSchedule())
            {
                results = query.findAll();
            }
            else
            {
                results = query.equalTo("teams.id", mTeamId).findAll();
            }

            ArrayList<CalendarEvent> calEvents = new ArrayList<>();
            for (Event2 event : results)
            {
                if(mFiltMan.pass(event))    // only events that pass the schedule filter
                {
                    // Events without teams get color 0; otherwise the first team's color is used.
                    int color = 0;
                    if(event.getTeams() != null && !event.getTeams().isEmpty())
                    {
                        EventTeam team = event.getTeams().first();
                        color = team.getTeamColor();
                    }

                    CalendarEvent ca = new CalendarEvent(new LocalDate(event.getStart_date_time()), color);
                    calEvents.add(ca);
                }
            }

            CalendarEvents cevs = new CalendarEvents(calEvents);
            mView.setCalendarEvents(cevs);
        }
    }

    private void sendEventList(LocalDate newDate, boolean forceUpdate, boolean scrollToDate)
    {
        // With no forced update and the same date, no data is rebuilt; the view is only scrolled
        // if asked to.
        if (!forceUpdate && mTopViewDate.isEqual(newDate))
        {
            // same date and no forced update, so only scroll if asked to
            if(scrollToDate)
            {
                mView.scrollToDate(mTopViewDate);
            }
        }
        else
        {
            // draw events in list based on the new date
            SNLog.v(TAG, "updating schedule list data");

            if (mUIHandler != null)
            {
                // The list is built off the main thread. Nothing is built once mUIHandler has been
                // cleared by onDestroy.
                new Thread(new SchedulePresenterWorker(newDate, mTeamId, scrollToDate, mUIHandler)).start();
            }
        }
    }
    //endregion

    //region methods for Item clicks
    @Override
    public void eventCardClicked(AppCompatActivity activity, String eventId, int teamId)
    {
        Intent intent = generateTeamIntent(activity, teamId);
        populateEventExtra(eventId, intent);

        // Inside a TeamActivity the page is opened through TeamLaunchManager, and the view is
        // marked first; any other activity starts the intent directly.
        if (activity instanceof TeamActivity)
        {//if we're being called from within the app
            mView.setInTurtleland();
            TeamLaunchManager.getInstance(activity).launchTurtlelandPage(
                    (TeamActivity) activity, intent);
        }
        else
        {
            activity.startActivity(intent);
        }

        CrashlyticsLogger.setString("event_id", eventId);
    }

    @Override
    public void gameCardClicked(AppCompatActivity activity, int gameId, int teamId)
    {
        Intent intent = generateTeamIntent(activity, teamId);
        intent.putExtra("game_id", Integer.toString(gameId));

        if (activity instanceof TeamActivity)
        {//if we're being called from within the app
            mView.setInTurtleland();
            TeamLaunchManager.getInstance(activity).launchTurtlelandPage(
                    (TeamActivity) activity, intent);
        }
        else
        {
            activity.startActivity(intent);
        }

        CrashlyticsLogger.setInt("game_id", gameId);
    }
    //endregion

    //region Data accessors
    @Override
    public boolean isGlobalSchedule()
    {
        // Team id 0 means the global schedule, which is what the one-argument constructor leaves
        // it as.
        return mTeamId == 0;
    }

    @Override
    public int getTeamId()
    {
        return mTeamId;
    }
    //endregion

    //region Helper Methods
    private Intent generateTeamIntent(AppCompatActivity activity, int id)
    {
        Intent intent = new Intent(activity, TeamActivity.class);

        intent.putExtra("push", "push");

        // Ids are passed as strings. The other team extras are added only when the team is already
        // stored in Realm.
        intent.putExtra("team_id", Integer.toString(id));
        Team team = mRealm.where(Team.class).equalTo("id", id).findFirst();
        if (team != null)
        {
            intent.putExtra("team_instance_id", String.valueOf(team.getCurrentTeamInstanceId()));

            Thumbnails thumbnails = team.getThumbnails();
            if(thumbnails != null)
            {
                intent.putExtra("team_logo_url", thumbnails.getLarge_square());
            }

            intent.putExtra("team_color", team.getPrimary_color());
            intent.putExtra("team_name", team.getName());
            intent.putExtra("sport_id", team.getSport_id());
        }

        return intent;
    }

    private void populateEventExtra(String eventId, Intent intent)
    {
        final Event2 event = mRealm.where(Event2.class)
                                   .equalTo("eventId", eventId)
                                   .findFirst();
        if (event != null)
        {   //Realm ID
            // The event is looked up by its eventId string, but the extra carries the numeric
            // Realm id.
            intent.putExtra("event_id", Integer.toString(event.getId()));
            //The start / end times
            intent.putExtra("event_start_time", new DateTime(event.getStart_date_time()).toString());
            intent.putExtra("event_end_time", new DateTime(event.getEnd_date_time()).toString());
        }
    }

    private boolean topViewWithin(LocalDate start, LocalDate end)
    {
        // no list data loaded yet
        if (start == null || end == null)
        {
            return false;
        }

        //  top view is within the list date range that this contract holds
        //  or rather mTopViewDate lies within start, end
        return (start.isBefore(mTopViewDate) || start.isEqual(mTopViewDate))
                && (end.isAfter(mTopViewDate) || end.isEqual(mTopViewDate));
    }
    //endregion

}
