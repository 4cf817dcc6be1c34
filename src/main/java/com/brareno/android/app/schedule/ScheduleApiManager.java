package com.brareno.android.app.schedule;

import android.os.Handler;
import android.os.Looper;

import com.brareno.android.api.Api;
import com.brareno.android.api.realm.models.v2.Event2;
import com.brareno.android.api.realm.models.v2.ResultsModel;
import com.brareno.android.api.realm.models.v2.UserFavorite;
import com.brareno.android.api.rx.RxApi;
import com.brareno.android.api.rx.config.RealmQueryConfig;
import com.brareno.android.api.rx.config.v2.CalendarEndPoint;
import com.brareno.android.utils.logging.SNLog;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.Seconds;

import rx.Single;
import rx.SingleSubscriber;
import rx.functions.Action1;

/**
 * Handles all calls to the schedule API and directly interacts with the schedule
 * Realm table. Builds queries for each API endpoint and their Realms responses.
 * Keeps track of monthly queries to avoid them being fired again too frequently.
 */
public final class ScheduleApiManager {

    private final static String TAG = ScheduleApiManager.class.getSimpleName();
    /**
     * Seconds during which a month and team pair that was already queried is not queried again. A
     * pair recorded at second 0 is queried again only from second 241 on.
     */
    private static final int MAX_TIME_BETWEEN_MONTHLY_QUERY = 240;  // in seconds

    private static ScheduleApiManager sInstance;

    /**
     * Keyed by getMonthlyRecordKey. The time is stored when the request is sent, not when it
     * succeeds, and the entry is removed again if the request fails.
     */
    private HashMap<String, DateTime> mMonthlyQueryRecord = new HashMap<>();
    /**
     * Attached only while at least one API call is outstanding. It reports counts only for
     * non-empty results; the empty case is reported by the API callbacks with 0.
     */
    private RealmChangeListener<RealmResults<Event2>> mListener = new RealmChangeListener<RealmResults<Event2>>() {
        @Override
        public void onChange(RealmResults<Event2> element) {
            SNLog.v(TAG, "Received " + element.size() + " events from DB listener");
            if (!element.isEmpty()) {
                callEventsSubscriber(element.size());
            }
        }
    };

    private Action1<Integer> mEventsSubscriber;
    /**
     * Number of outstanding API requests. It drives adding and removing mListener and is clamped
     * so it never goes below zero.
     */
    private int mNumApiCalls;
    private Realm mRealm;
    private RealmResults<Event2> mResults;

    /**
     * Realm instances are confined to the thread that opened them, so mRealm and mResults belong
     * to the thread that first calls getInstance.
     */
    private ScheduleApiManager() {
        mRealm = Realm.getDefaultInstance();
        mResults = mRealm.where(Event2.class).findAll();
    }

    public static ScheduleApiManager getInstance() {
        if (sInstance == null) {
            sInstance = new ScheduleApiManager();
        }
        return sInstance;
    }

    /**
     * helper to fetch schedule data for three months and no team filter
     */
    public void fetchUserSchedule() {
        fetchUserSchedule(0);
    }

    /**
     * helper to fetch schedule for three months for the given teamId
     * @param teamId A team ID
     */
    public void fetchUserSchedule(int teamId) {
        fetchUserSchedule(LocalDate.now(), teamId);
    }

    /**
     * helper to get schedule for three months centered on startMonth
     * @param startMonth defines the middle month for the range to retrieve
     */
    void fetchUserSchedule(LocalDate startMonth) {
        // Current, next, then previous month. Each month is skipped on its own if it was queried
        // within MAX_TIME_BETWEEN_MONTHLY_QUERY.
        fetchUserScheduleForMonth(startMonth, 0);
        fetchUserScheduleForMonth(startMonth.plusMonths(1), 0);
        fetchUserScheduleForMonth(startMonth.minusMonths(1), 0);
    }

    /**
     * helper to get schedule for three months centered on startMonth for the given team
     * @param startMonth defines the middle month for the range to retrieve
     * @param teamId A team ID
     */
    void fetchUserSchedule(LocalDate startMonth, int teamId) {
        fetchUserScheduleForMonth(startMonth, teamId);
        fetchUserScheduleForMonth(startMonth.plusMonths(1), teamId);
        fetchUserScheduleForMonth(startMonth.minusMonths(1), teamId);
    }

    /**
     * Fetches schedule for a user for all their teams between and including startDate and
     * endDate (local dates)
     * @param startDate start of the range
     * @param endDate end of the range
     */
    public void fetchUserSchedule(LocalDate startDate, LocalDate endDate) {
        fetchUserSchedule(startDate, endDate, 0);
    }

    /**
     * Fetches schedule for a user for a team between and including startDate and
     * endDate (local dates)
     * @param startDate start of the range
     * @param endDate end of the range
     * @param teamId A team ID
     */
    public void fetchUserSchedule(LocalDate startDate, LocalDate endDate, int teamId) {
        final Single<ResultsModel<Event2>> single = createScheduleApiSingle(startDate, endDate, teamId);

        // A null Single means a logged-out user with no favorites. Then no request is sent and the
        // call counter is left unchanged.
        if (single != null) {
            incrementNumApiCalls();
            single.subscribe(new SingleSubscriber<ResultsModel<Event2>>() {
                @Override
                public void onSuccess(ResultsModel<Event2> value) {
                    SNLog.v(TAG, "Received calendar events!");
                    // Non-empty results reach the subscriber through the Realm listener. Only an
                    // empty result is reported here, so the subscriber still hears back when
                    // nothing is written.
                    if (value.result.isEmpty()) {
                        callEventsSubscriber(0);
                    }
                    decrementNumApiCalls();
                }

                @Override
                public void onError(Throwable error) {
                    SNLog.v(TAG, "Error receiving calendar events");
                    decrementNumApiCalls();
                }
            });
        }
    }

    /**
     * Fetches the schedule for the three months centered on the given month for all of a
     * user's teams, skipping months fetched in the last MAX_TIME_BETWEEN_MONTHLY_QUERY seconds
     * @param month a date in the middle month to fetch
     */
    public void fetchUserScheduleForMonth(LocalDate month) {
        fetchUserSchedule(month, 0);
    }

    /**
     * Fetches the whole month's schedule into our Realm db for the given team if it
     * has not been fetched in the last MAX_TIME_BETWEEN_MONTHLY_QUERY seconds
     * @param month a date in the month to fetch
     * @param teamId a specific team ID to get
     */
    public void fetchUserScheduleForMonth(LocalDate month, int teamId) {
        // only query if we haven't done so in the last while
        if (isMonthlyQueryStale(month, teamId)) {
            // A date on the 15th of a 30-day month gives start on day 1 and end on day 30.
            final LocalDate start = month.dayOfMonth().withMinimumValue();
            final LocalDate end = start.dayOfMonth().withMaximumValue();
            final Single<ResultsModel<Event2>> single = createScheduleApiSingle(start, end, teamId);
            if (single != null) {
                // Recorded before the response so that repeat calls during the request are
                // skipped. onError clears the record so the month can be retried.
                recordMonthlyApiQuery(month, teamId);
                incrementNumApiCalls();
                single.subscribe(new SingleSubscriber<ResultsModel<Event2>>() {
                    @Override
                    public void onSuccess(ResultsModel<Event2> value) {
                        SNLog.v(TAG, "Received " + value.result.size() + " events from API from dates " + start + " to " + end);
                        if (value.result.isEmpty()) {
                            callEventsSubscriber(0);
                        }
                        decrementNumApiCalls();
                    }

                    @Override
                    public void onError(Throwable error) {
                        SNLog.v(TAG, "Error receiving calendar events");
                        // Uses start rather than month; both give the same key because the key
                        // holds only month and year.
                        clearQueryRecord(start, teamId);
                        decrementNumApiCalls();
                    }
                });
            }
        }
    }

    /**
     * Returns null only when teamId is 0, the user is not authenticated and no favorites are
     * stored. A positive teamId filters both the API call and the local query.
     */
    private Single<ResultsModel<Event2>> createScheduleApiSingle(LocalDate start, LocalDate end, int teamId) {
        final CalendarEndPoint calendarEndPoint = new CalendarEndPoint();
        calendarEndPoint.setStartDate(start);
        calendarEndPoint.setEndDate(end);
        calendarEndPoint.includeMyInvitations();
        if (teamId > 0) {
            calendarEndPoint.team_id = String.valueOf(teamId);
        }
        calendarEndPoint.setStaleness(1);

        final RealmQueryConfig queryConfig = new RealmQueryConfig(Event2.class);
        queryConfig.setStartDateInclusive("start_date_time", start.toDate());
        // The upper bound is midnight starting the day after end. Events starting at any time on
        // the end date therefore match.
        queryConfig.setEndDateInclusive("start_date_time", end.plusDays(1).toDateTimeAtStartOfDay().toDate());
        if (teamId > 0) {
            queryConfig.addEqualityInt("teams.id", teamId);
        }
        calendarEndPoint.setRealmQuery(queryConfig);

        // Without a team, a logged-out user's teams come from favorites of type "Team". If there
        // are favorites but none are teams, the request is sent with no team filter.
        if (teamId == 0 && !Api.getInstance().isAuthenticated()) {
            // get logged out user favorites
            final RealmResults<UserFavorite> results = mRealm.where(UserFavorite.class).findAll();
            if (!results.isEmpty()) {
                // query for team IDs in the user's favorites list
                final ArrayList<Integer> teamIds = new ArrayList<>();
                for (final UserFavorite uf : results) {
                    if ("Team".equals(uf.realmGet$resource_type())) {
                        teamIds.add(uf.realmGet$resource_id());
                    }
                }
                if (teamIds.size() == 1) {
                    // only one team ID can be in the singular param
                    calendarEndPoint.team_id = String.valueOf(teamIds.get(0));
                }
                if (teamIds.size() > 1) {
                    calendarEndPoint.team_ids = teamIds;
                }
            } else {
                // no favorites and not logged in - nothing to do
                return null;
            }
        }
        return RxApi.createResultListSingle(calendarEndPoint);
    }


    public void clearSchedule() {
        // Deletes the events and forgets the query records together, so the next monthly fetch is
        // not skipped as recent.
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.delete(Event2.class);
            }
        });
        clearQueryRecords();
    }

    public void clearQueryRecords() {
        mMonthlyQueryRecord.clear();
    }

    private void clearQueryRecord(LocalDate localDate, int teamId) {
        mMonthlyQueryRecord.remove(getMonthlyRecordKey(localDate, teamId));
    }

    private void recordMonthlyApiQuery(LocalDate month, int teamId) {
        final String key = getMonthlyRecordKey(month, teamId);
        mMonthlyQueryRecord.put(key, DateTime.now());
    }


    private String getMonthlyRecordKey(LocalDate month, int teamId) {
        // Month number, four-digit year and team ID joined by underscores; team 0 means no team
        // filter.
        return String.format(Locale.US, "%s_%d", month.toString("M_YYYY"), teamId);
    }

    /**
     * returns true if the monthly API query needs to be fetched again because it hasn't
     * been fetched yet during this app session or the time since the last fetch
     * was too long.
     * @param month LocalDate object in the month to fetch
     * @param teamId Team ID to query for
     * @return boolean of whether or not this month should be queried.
     */
    private boolean isMonthlyQueryStale(LocalDate month, int teamId) {
        final DateTime lastSuccess = mMonthlyQueryRecord.get(getMonthlyRecordKey(month, teamId));
        // Strictly greater, so a record exactly 240 seconds old still counts as fresh.
        return (lastSuccess == null || Seconds.secondsBetween(lastSuccess, DateTime.now()).getSeconds() > MAX_TIME_BETWEEN_MONTHLY_QUERY);
    }

    public void removeTeamSchedule(final int teamId) {
        // Runs asynchronously, so deletion may finish after this returns. Query records are kept,
        // so a refetch of that team within the window is skipped.
        mRealm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.where(Event2.class).equalTo("teams.id", teamId).findAll().deleteAllFromRealm();
            }
        });
    }

    /**
     * Only one subscriber is held; a new one replaces the previous, and null disables reporting.
     */
    void setEventsSubscriber(Action1<Integer> subscriber) {
        mEventsSubscriber = subscriber;
    }

    private void callEventsSubscriber(Integer size) {
        if (mEventsSubscriber != null) {
            mEventsSubscriber.call(size);
        }
    }

    private void decrementNumApiCalls() {
        mNumApiCalls--;
        if (mNumApiCalls < 0) {
            mNumApiCalls = 0;
        }
        // Removal waits 3000 ms on the main looper and is skipped if a call started in the
        // meantime. If the counter returns to zero, a later removal handles it.
        if (mNumApiCalls == 0) {
            // remove the DB change listener after a 3000ms delay
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mNumApiCalls == 0) {
                        SNLog.v(TAG, "Removing DB change listener");
                        mResults.removeChangeListener(mListener);
                    }
                }
            }, 3000);
        }
    }

    private void incrementNumApiCalls() {
        mNumApiCalls++;
        // Added only on the step from 0 to 1, so the listener is never registered twice.
        if (mNumApiCalls == 1) {
            SNLog.v(TAG, "Adding DB change listener");
            mResults.addChangeListener(mListener);
        }
    }
}
