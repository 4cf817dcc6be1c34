/*
 * Lists a team's calendar events with their RSVP state. It fetches them from today forward in date
 * windows of a start date plus 14 days, through an API endpoint manager whose results arrive on
 * Otto @Subscribe methods. onStart resets paging and calls requestDataRefresh, which starts at
 * today and replaces the list. Endless scrolling and short pages call loadNextSetOfEvents, which
 * moves the window forward and appends, and receiveEventInvitations decides whether to keep
 * paging. Tapping a row opens the RSVP detail screen, and RSVP save responses posted by
 * MyRsvpsAdapter's swipe handling come back to receiveEventRsvp to update that row.
 */
package com.brareno.turtleland.android.rsvp.my_rsvps;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager;
import com.brareno.android.api.bus.ResponseError;
import com.brareno.android.api.eventbus.apiparams.EventCalendarInvitationsApiParams;
import com.brareno.android.api.eventbus.endpointmanager.ApiEndPointManager;
import com.brareno.android.api.models.v2.Event;
import com.brareno.android.api.models.v2.EventInvitation;
import com.brareno.android.api.models.v2.result.EventCollection;
import com.brareno.android.api.models.v2.result.EventInvitationCollection;
import com.brareno.android.api.models.v2.result.EventRsvpResponse;
import com.brareno.android.utils.logging.SNLog;
import com.brareno.android.utils.recyclerviews.DividerItemDecoration;
import com.brareno.android.utils.recyclerviews.EndlessRecyclerOnScrollListener;
import com.brareno.android.utils.recyclerviews.RecyclerItemClickListener;
import com.brareno.android.utils.recyclerviews.TopOfListScrollListener;
import com.brareno.turtleland.android.R;
import com.brareno.turtleland.android.base.BaseTeamActivity;
import com.brareno.turtleland.android.plugin.GoogleAnalyticsPlugin;
import com.brareno.turtleland.android.rsvp.detail.RsvpDetailActivity;
import com.squareup.otto.Subscribe;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import org.joda.time.Days;
import org.joda.time.LocalDate;

public class MyRsvpsActivity extends BaseTeamActivity {
    public static final String GA_SCREEN_NAME = "My RSVPs Page";
    public static final String GA_RSVP_DETAIL = "My RSVP Show Detail";

    public final static String KEY_SEASON_ID = "season_id";

    /**
     * Length of each request window: the end date is the start date plus this many days, and the
     * next window starts the day after that end.
     */
    private static final int NUM_DAYS_OF_EVENTS_TO_PULL = 14;
    /**
     * Automatic paging in receiveEventInvitations stops once the window's end is at least this
     * many days after today; endless-scroll loads do not check it.
     */
    private static final int MAX_NUM_DAYS_TO_LOOK_AHEAD = 90;
    /**
     * The current query window, set by requestDataRefresh and loadNextSetOfEvents and copied into
     * mEventListParams on each request.
     */
    private LocalDate mStartDate;
    private LocalDate mEndDate;

    private EndlessRecyclerOnScrollListener mEndlessScrollListener;
    /**
     * True when the next EventCollection should replace the adapter's items (refresh), false when
     * it should be appended (next page).
     */
    private boolean mClearListOnLoad = true;

    /**
     * Created on the first request once mV1Team is known; while it is null, mEndDate has not been
     * computed yet.
     */
    private ApiEndPointManager<EventCalendarInvitationsApiParams> mEventCalendarApiEndPointManager;

    RecyclerView mRecyclerView;
    TextView mEmptyListView;
    private MyRsvpsAdapter mAdapter;
    private StickyRecyclerHeadersDecoration mHeaderDecorator;
    private EventCalendarInvitationsApiParams mEventListParams;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_rsvps);
        setActionBarSubTitle(getString(R.string.your_rsvps));

        getIntent().getExtras();
        mEventListParams = new EventCalendarInvitationsApiParams();
        mEventListParams.setSportsVersionV1();

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_my_rsvp_list);
        mEmptyListView = (TextView) findViewById(R.id.tv_empty);

        setupSwipeRefresh();

        mAdapter = new MyRsvpsAdapter(this);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Positions come from the RecyclerView and mAdapter.getItem maps them to events;
        // launchRsvpDetailActivity only logs when that returns null.
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                GoogleAnalyticsPlugin.sendButtonPress(GA_RSVP_DETAIL);
                launchRsvpDetailActivity(mAdapter.getItem(position));
            }
        }));

        final RecyclerViewTouchActionGuardManager recyclerViewTouchActionGuardManager = new RecyclerViewTouchActionGuardManager();
        recyclerViewTouchActionGuardManager.setInterceptVerticalScrollingWhileAnimationRunning(true);
        recyclerViewTouchActionGuardManager.setEnabled(true);

        // swipe manager
        final RecyclerViewSwipeManager swipeMgr = new RecyclerViewSwipeManager();
        // The RecyclerView gets the swipe manager's wrapper, while item lookups, header decoration
        // and the data observer use mAdapter directly.
        final RecyclerView.Adapter wrappedAdapter = swipeMgr.createWrappedAdapter(mAdapter);
        mRecyclerView.setAdapter(wrappedAdapter);
        mRecyclerView.setItemAnimator(null);

        // sticky recycler header
        setupListDecorators();

        // Handling load more stuff (endless scroll)
        mEndlessScrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // current_page is ignored because the next window is derived from mEndDate.
                loadNextSetOfEvents();
            }
        };
        mRecyclerView.addOnScrollListener(mEndlessScrollListener);

        // Set up to only enable pull to refresh when we are at the top on the list
        mRecyclerView.addOnScrollListener(new TopOfListScrollListener(linearLayoutManager) {
            @Override
            public void onTopOfList(boolean topOfList) {
                enableDisableSwipeRefresh(topOfList);
            }
        });

        // attach the managers after the adapter has been set
        recyclerViewTouchActionGuardManager.attachRecyclerView(mRecyclerView);
        swipeMgr.attachRecyclerView(mRecyclerView);
    }

    @Override protected void onStart() {
        super.onStart();
        // Clears the endless listener's in-progress flag so scrolling can trigger loads again
        // after the list is reloaded from today.
        mEndlessScrollListener.resetLoading();  // reset the endless scroll loading state
        requestDataRefresh();
        GoogleAnalyticsPlugin.sendViewVisible(GA_SCREEN_NAME);
    }

    @Override protected void onV2RosterReady() {}

    private void launchRsvpDetailActivity(Event event) {
        if (event == null) {
            SNLog.e(this, "can't launch rsvp detail activity, event is null");
        }
        else {
            // Numeric and boolean values are passed as strings, the end date is added only when
            // the event has one, and the screen is started for a result with a fixed request code.
            Intent intent = new Intent(this, RsvpDetailActivity.class);
            intent.putExtra("team_id", mTeamId);
            intent.putExtra("EVENT_INVITATION_ID", event.getInvitationIds());
            intent.putExtra("EVENT_ID", Integer.toString(event.id));
            intent.putExtra("EVENT_DATE", event.start_date_time.toString());
            if (event.end_date_time != null)
                intent.putExtra("EVENT_END_DATE", event.end_date_time.toString());
            intent.putExtra("ALLDAY_EVENT", String.valueOf(event.all_day_event));
            intent.putExtra("RECURRING_EVENT", String.valueOf(event.isRecurring()));
            intent.putExtra("MODE", String.valueOf(4));
            startActivityForResult(intent, 69);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    private void setupListDecorators() {
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // Header grouping comes from mAdapter.getHeaderId, which keys rows by the day the event
        // starts.
        mHeaderDecorator = new StickyRecyclerHeadersDecoration(mAdapter);
        mRecyclerView.addItemDecoration(mHeaderDecorator);

        // setItems and addItems end in notifyDataSetChanged, so the sticky headers are rebuilt
        // after every page replaces or extends the list.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                mHeaderDecorator.invalidateHeaders();
            }
        });
    }

    public void hitMyEventInvitesApi() {
        // Does nothing until mV1Team is set, so there is no request and no refresh indicator
        // before the team is known.
        if (mV1Team != null) {
            // First call only: it sets the team id and computes mEndDate from mStartDate; later
            // calls keep whatever mEndDate already holds, so requestDataRefresh resets only the
            // start date.
            if (mEventCalendarApiEndPointManager == null) {
                mEventCalendarApiEndPointManager = new ApiEndPointManager<>();
                mEventListParams.team_id = String.valueOf(mV1Team.id);
                mEndDate = mStartDate.plusDays(NUM_DAYS_OF_EVENTS_TO_PULL);
            }

            mEventListParams.start_date_time = mStartDate;
            mEventListParams.end_date_time = mEndDate;

            // The refresh indicator stays on until receiveEventInvitations stops paging or
            // receiveError runs.
            setRefreshingStateChanged(true);
            mEventCalendarApiEndPointManager.get(mEventListParams);
        }
    }

    private void loadNextSetOfEvents() {
        mClearListOnLoad = false;

        // get new date range
        mStartDate = mEndDate.plusDays(1);
        mEndDate = mStartDate.plusDays(NUM_DAYS_OF_EVENTS_TO_PULL);

        // cause events to be loaded
        hitMyEventInvitesApi();
    }

    @Override protected void requestDataRefresh() {
        mClearListOnLoad = true;

        // always clear and start at the beginning on a refresh
        mStartDate = LocalDate.now();

        // cause events to be loaded
        hitMyEventInvitesApi();
        // Shown while loading; receiveEventInvitations hides this view when rows exist and
        // switches the text to no_events once paging stops.
        mEmptyListView.setText(R.string.loading);
    }

    @Subscribe
    public void receiveEventInvitations(EventCollection events) {
        if (mClearListOnLoad) {
            mAdapter.setItems(events.result);
        }
        else {
            mAdapter.addItems(events.result);
        }

        mEmptyListView.setVisibility(mAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);

        // Test to see if we need another page
        final int MIN_PAGE_SIZE = 5;
        // Keeps paging while a page has fewer than 5 events and the window end is under 90 days
        // from today. Starting on day D with sparse results, windows ending at D+14, D+29, D+44,
        // D+59, D+74 and D+89 each trigger another load (89 < 90), and the one ending at D+104
        // stops it, so seven windows load.
        if (events.result.size() < MIN_PAGE_SIZE && Days.daysBetween(LocalDate.now(), mEndDate).getDays() < MAX_NUM_DAYS_TO_LOOK_AHEAD) {
            // fetch more events
            loadNextSetOfEvents();
        }
        else {
            // all done
            mEmptyListView.setText(R.string.no_events);
            setRefreshingStateChanged(false);
        }
    }

    @Subscribe
    public void receiveEventRsvp(EventRsvpResponse eventRsvpResponse) {
        // This is the Tag that MyRsvpsAdapter.saveRsvpResponse attached to the request; it carries
        // the row position captured when the save started.
        final MyRsvpsAdapter.Tag tag = (MyRsvpsAdapter.Tag) eventRsvpResponse.getTag();
        if (tag != null && mAdapter != null) {
            final Event event = mAdapter.getItem(tag.position);
            if (event != null) {
                final EventInvitation invite = event.getPrimaryInvite();
                // Stores the server's RSVP on the primary invite, clears the row's progress state
                // and redraws only that row.
                invite.event_rsvp = eventRsvpResponse.result;
                event.setBeingModified(false);
                mAdapter.notifyItemChanged(tag.position);

                // Set for recurring events saved without an occurrence date; the whole list is
                // then reloaded from today.
                if (tag.refreshList) {
                    requestDataRefresh();
                }
            }
        }
    }

    @Subscribe public void receiveError(ResponseError error) {
        setRefreshingStateChanged(false);

        if (error.getExpectedResponseClass() == EventInvitationCollection.class) {
            mFeedbackDisplay.showError(R.string.error_team_rsvp, this);
        }
        // The RSVP error carries no row position, so every event's being-modified flag is cleared
        // and all rows are redrawn.
        if (error.getExpectedResponseClass() == EventRsvpResponse.class) {
            mFeedbackDisplay.showError(R.string.error_saving_rsvp, this);
            mAdapter.setDataChanging(false);
            mAdapter.notifyDataSetChanged();
        }
    }
}
