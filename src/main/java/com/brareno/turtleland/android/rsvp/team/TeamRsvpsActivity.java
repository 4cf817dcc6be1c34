/*
 * Shows each roster member of a team with their RSVP status for one event, and lets admins filter
 * by status, select members, send invites and open RSVP details. onStart calls resetAll, which
 * loads roster players (from the shared-game endpoint or the base activity's season roster) and
 * then requests event invitations. The invitations arrive on the event bus in
 * receiveEventInvitations, and populateRsvpList merges the two lists into TeamRsvpAdapter. Filter
 * taps, selection changes and edit-mode toggles all end in setButtonStates, which recomputes
 * visibility, enablement and the invite/remind label from the adapter's filtered and selected
 * counts. Invite batches are posted through ApiEndPointManager, and their results also come back
 * on the bus, after which resetAll reloads everything.
 */
package com.brareno.turtleland.android.rsvp.team;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.Filter;
import android.widget.TextView;

import com.brareno.android.api.Api;
import com.brareno.android.api.bus.ResponseError;
import com.brareno.android.api.eventbus.apiparams.EventInvitationsApiParams;
import com.brareno.android.api.eventbus.apiparams.EventInvitationsBatchApiParams;
import com.brareno.android.api.eventbus.endpointmanager.ApiEndPointManager;
import com.brareno.android.api.loginmanager.LoginManager;
import com.brareno.android.api.models.v1.GameEvent;
import com.brareno.android.api.models.v2.EventInvitation;
import com.brareno.android.api.models.v2.EventUser;
import com.brareno.android.api.models.v2.Rsvp;
import com.brareno.android.api.models.v2.UserProfile;
import com.brareno.android.api.models.v2.result.EventInvitationBatchResponse;
import com.brareno.android.api.models.v2.result.EventInvitationCollection;
import com.brareno.android.api.models.v2.result.RosterPlayerCollection;
import com.brareno.android.api.models.v2.result.UserProfileCollection;
import com.brareno.android.api.realm.models.v2.ResultsModel;
import com.brareno.android.api.realm.models.v2.RosterPlayer;
import com.brareno.android.api.rx.RxApi;
import com.brareno.android.api.rx.config.v2.RosterPlayersForSharedGameEndPoint;
import com.brareno.android.utils.Device;
import com.brareno.android.utils.logging.SNLog;
import com.brareno.android.utils.recyclerviews.BaseAdapter;
import com.brareno.android.utils.recyclerviews.DividerItemDecoration;
import com.brareno.android.utils.recyclerviews.RecyclerItemClickListener;
import com.brareno.android.utils.recyclerviews.TopOfListScrollListener;
import com.brareno.android.views.filterbutton.FilterButton;
import com.brareno.turtleland.android.R;
import com.brareno.turtleland.android.base.BaseTeamActivity;
import com.brareno.turtleland.android.plugin.GoogleAnalyticsPlugin;
import com.brareno.turtleland.android.rsvp.detail.RsvpDetailActivity;
import com.squareup.otto.Subscribe;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;

import org.joda.time.DateTime;

import rx.SingleSubscriber;

/**
 * Team roster view listing roster members and their current RSVP status for an event
 */
public class TeamRsvpsActivity extends BaseTeamActivity implements View.OnClickListener, Filter.FilterListener, BaseAdapter.EditListener {

    /**
     * Holds every roster item; filtering and selection state are kept by the adapter and read back
     * here through its counts and sparse arrays.
     */
    private TeamRsvpAdapter mAdapter;
    private String mEventId;
    /**
     * Start of the event; launchRsvpDetailActivity and hitEventInvitesApi call methods on it
     * directly, so they rely on onCreate having read it from the intent model.
     */
    private DateTime mEventDate;
    private DateTime mEventEndDate;
    private boolean mAllDayEvent;
    private boolean mRecurringEvent;
    private boolean mIsGame;
    private boolean mSharedEvent;
    /**
     * Last invitation collection received from the bus; populateRsvpList builds nothing until both
     * this and mRosterPlayers are non-null.
     */
    private EventInvitationCollection mInvites;
    private boolean mInEditMode = false;
    private GameEvent mEvent;
    /**
     * True while filters are in their reset state of all statuses shown; the first filter tap
     * after a reset hides every status before applying the tapped one, then clears this flag.
     */
    private boolean mResetFilters = true;
    /**
     * Counter for ids of locally made Not Sent invitations; it is never reset while the activity
     * lives, so ids stay distinct across list rebuilds.
     */
    private int mLocalInviteId = Integer.MAX_VALUE;
    /**
     * Whether every filtered item is selected, recomputed in setButtonStates and read by the
     * select-all button to choose between selecting and clearing.
     */
    private boolean mSelectedAll = false;
    /**
     * Maps RSVP status codes to their filter buttons; because the keys are exactly 0 to 4, loops
     * can call get(i) by index and keyAt(i) yields the status code the adapter expects.
     */
    private SparseArray<FilterButton> mFilterButtons;
    /**
     * Set by sendInvites when a batch post is in flight; handleInviteRemindAction checks it with
     * mSendingReminders to decide whether to dismiss the progress dialog at once.
     */
    private boolean mSendingInvites;
    private boolean mSendingReminders;
    private static final int USER_PROFILE_STALENESS = 99999999;
    public static final String GA_SCREEN_NAME = "Team RSVPs Page";
    public static final String GA_RSVP_DETAIL = "Team RSVP Show Detail";
    public static final String GA_RSVP_FILTER_YES = "RSVP Filter Yes";
    public static final String GA_RSVP_FILTER_NO = "RSVP Filter No";
    public static final String GA_RSVP_FILTER_MAYBE = "RSVP Filter Maybe";
    public static final String GA_RSVP_FILTER_PENDING = "RSVP Filter Pending";
    public static final String GA_RSVP_FILTER_NOT_SENT = "RSVP Filter Not Sent";
    public static final String GA_RSVP_SEND_REMINDER = "RSVP Send Reminder";
    /**
     * Number of filter buttons; applyFilterStates treats all five active the same as none active.
     */
    private static final int NUM_RSVP_STATUS = 5;
    /**
     * Blocks item taps and button clicks while a shared-game roster reload runs; cleared when the
     * list is populated or the roster call fails.
     */
    private boolean mRefreshingData = false;
    /**
     * Sum of the current user's RSVP statuses as first seen once the list has items; onBackPressed
     * compares the current sum against it to decide whether to report a change.
     */
    private int mMyRsvpStatusTotalOnEntry = -1;
    /**
     * Sentinel meaning no entry total has been recorded yet; it is also the starting value of
     * every sum computed in getMyRsvpTotal.
     */
    public static final int ENTERED_MY_RSVP_TOTAL = -1;
    private StickyRecyclerHeadersDecoration mHeaderDecorator;

    RecyclerView mRecyclerView;
    Button mReminderButton;
    Button mSelectAllButton;
    Button mManageButton;
    Button mEditButton;
    FilterButton mFbMaybe;
    FilterButton mFbNo;
    FilterButton mFbNotSent;
    FilterButton mFbYes;
    FilterButton mFbPending;
    TextView mEmptyListView;
    View mFooterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_rsvp);
        setActionBarSubTitle(getString(R.string.team_rsvps));
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_team_rsvp_list);
        mReminderButton = (Button) findViewById(R.id.btn_reminder);
        mSelectAllButton = (Button) findViewById(R.id.btn_select_all);
        mManageButton = (Button) findViewById(R.id.btn_manage);
        mEditButton = (Button) findViewById(R.id.btn_action_bar);
        mFbMaybe = (FilterButton) findViewById(R.id.fb_maybe);
        mFbNo = (FilterButton) findViewById(R.id.fb_no);
        mFbNotSent = (FilterButton) findViewById(R.id.fb_not_sent);
        mFbYes = (FilterButton) findViewById(R.id.fb_yes);
        mFbPending = (FilterButton) findViewById(R.id.fb_pending);
        mEmptyListView = (TextView) findViewById(R.id.tv_empty);
        mFooterView = findViewById(R.id.ll_footer);

        /*
        * Get event data from the intent
        * */
        setupSwipeRefresh();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Every event field below comes from this model; if it is missing they stay null or
            // false and mEventId stays null, so hitEventInvitesApi sends no request.
            mEvent = getModel(GameEvent.class);
            if (mEvent != null) {
                mEventId = String.valueOf(mEvent.id);
                mEventDate = mEvent.start_date_time;
                mEventEndDate = mEvent.end_date_time;
                // Any recurrence value other than null or the literal none counts as recurring.
                mRecurringEvent = mEvent.recur_interval != null && !"none".equals(mEvent.recur_interval);
                mAllDayEvent = mEvent.all_day_event;
                mSharedEvent = mEvent.shared_event;
                // A positive game id marks a game; together with mSharedEvent it picks the roster
                // source in resetAll.
                mIsGame = mEvent.game_id > 0;
            } else {
                SNLog.e(this, "Didn't receive Game/Event model from intent data!");
            }
        }

        if (mV1Team == null) {
            finish();
        }

        // The admin flag is passed to the adapter and also decides here whether list taps and
        // footer buttons are wired at all; non-admins get no tap handling and a hidden footer.
        mAdapter = new TeamRsvpAdapter(this, mTeamPermissions.realmGet$admin());

        if (mTeamPermissions.realmGet$admin()) {
            mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // In edit mode a tap toggles that row's selection and refreshes the footer;
                    // otherwise it opens details for invited members or offers to invite the rest.
                    if (!mRefreshingData) {
                        if (mInEditMode) {
                            mAdapter.setSelected(position);
                            setButtonStates();
                        } else {
                            TeamRsvpItem item = mAdapter.getItem(position);
                            if (item != null) {
                                // if not_invited then launch pop-up to invite
                                if (item.rsvpStatus == 0) {
                                    promptDialogToInvite(item.persona);
                                } else {
                                    // Mode 1 opens the detail screen for this single invitation
                                    // id.
                                    int[] ids = {item.id};
                                    GoogleAnalyticsPlugin.sendButtonPress(GA_RSVP_DETAIL);
                                    launchRsvpDetailActivity(ids, 1);
                                }
                            }
                        }
                    }
                }
            }));
        }

        mRecyclerView.setAdapter(mAdapter);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Swipe-to-refresh is enabled only while the list is scrolled to its top, so pulling
        // mid-list scrolls rather than reloading.
        mRecyclerView.addOnScrollListener(new TopOfListScrollListener(linearLayoutManager) {
            @Override
            public void onTopOfList(boolean atTopOfList) {
                enableDisableSwipeRefresh(atTopOfList);
            }
        });
        setupListDecorators();

        if (mTeamPermissions.realmGet$admin()) {
            mEditButton.setOnClickListener(this);
            mEditButton.setVisibility(View.VISIBLE);
            mReminderButton.setOnClickListener(this);
            mReminderButton.setVisibility(View.VISIBLE);
            mSelectAllButton.setOnClickListener(this);
            mSelectAllButton.setVisibility(View.VISIBLE);
            mFooterView.setVisibility(View.VISIBLE);
        } else {
            mFooterView.setVisibility(View.GONE);
        }

        // Keys are RSVP status codes: 1 yes, 2 no, 3 maybe, 4 pending, 0 not sent, matching the
        // codes passed to the adapter's filterItem and getCount.
        mFilterButtons = new SparseArray<>();
        mFilterButtons.put(1, mFbYes);
        mFilterButtons.put(2, mFbNo);
        mFilterButtons.put(3, mFbMaybe);
        mFilterButtons.put(4, mFbPending);
        mFilterButtons.put(0, mFbNotSent);

        for (int i = 0; i < mFilterButtons.size(); i++) {
            mFilterButtons.get(i).setOnClickListener(this);
        }
        mAdapter.setEditListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsPlugin.sendViewVisible(GA_SCREEN_NAME);
        // onStart also runs when returning from the detail screen, so the list is reloaded and
        // edit mode cleared each time the screen becomes visible.
        resetAll();
    }

    @Override
    protected void onV2RosterReady() {
        // Base-class roster callback; the invitation request is chained after it so both lists
        // exist when populateRsvpList runs.
        hitEventInvitesApi();
    }

    /**
     * Passes the ids and event context as extras, with booleans and the mode turned into strings;
     * mEventDate must be set since its toString is called unconditionally, while the end date is
     * added only when present.
     */
    private void launchRsvpDetailActivity(int[] id, int mode) {
        Intent intent = new Intent(this, RsvpDetailActivity.class);
        intent.putExtra("team_id", mTeamId);
        intent.putExtra("EVENT_INVITATION_ID", id);
        intent.putExtra("MODE", String.valueOf(mode));
        intent.putExtra("EVENT_ID", mEventId);
        intent.putExtra("ALLDAY_EVENT", String.valueOf(mAllDayEvent));
        intent.putExtra("EVENT_DATE", mEventDate.toString());
        if (mEventEndDate != null) {
            intent.putExtra("EVENT_END_DATE", mEventEndDate.toString());
        }
        intent.putExtra("RECURRING_EVENT", String.valueOf(mRecurringEvent));
        startActivityForResult(intent, 69);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Null personas are ignored; confirming sends a one-person batch invite and leaves the
     * progress dialog for receiveBatchInviteResponse or receiveError to dismiss.
     */
    private void promptDialogToInvite(final EventUser persona) {
        if (persona != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.member_not_invited);
            builder.setMessage(getString(R.string.dialog_invite_roster_member, persona.first_name))
                    .setPositiveButton(R.string.send_invite, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ArrayList<Integer> inviteList = new ArrayList<>();
                            inviteList.add(persona.id);
                            showProgressDialog(R.string.sending);
                            sendInvites(inviteList);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            builder.show();
        }
    }

    /**
     * If the current user's RSVP total has changed on this screen, inform the parent screen
     */
    @Override
    public void onBackPressed() {
        // The check runs only for admins; when the recomputed sum differs from the entry value,
        // the parent is asked to refresh. Example: one profile at Yes on entry gives -1 + 1 = 0;
        // after changing it to Maybe the sum is -1 + 3 = 2, so the result is sent.
        if ((mTeamPermissions.realmGet$admin()) && (getMyRsvpTotal() != mMyRsvpStatusTotalOnEntry)) {
            setRefreshData(true);
            finishWithResult();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Recomputes footer and filter UI from adapter state, so it is called after every filter,
     * selection, mode or data change.
     */
    private void setButtonStates() {
        mSelectAllButton.setVisibility(mInEditMode ? View.VISIBLE : View.GONE);
        // Also true when both counts are 0, so an empty filtered list labels the button Deselect
        // all.
        mSelectedAll = (mAdapter.getSelectedCount() == mAdapter.getFilteredCount());
        mSelectAllButton.setText(mSelectedAll ? R.string.deselect_all : R.string.select_all);
        setActionButtonIcon(mInEditMode ? R.drawable.ic_action_remove : R.drawable.ic_action_edit);

        for (int i = 0; i < mFilterButtons.size(); i++) {
            mFilterButtons.get(i).setEnabled(!mInEditMode);
        }
        int filteredCount = mAdapter.getFilteredCount();
        if (filteredCount == 0) {
            mReminderButton.setVisibility(View.GONE);
        } else {
            // The label depends on which of the two adapter counts are positive: both, only the
            // first (invite), only the second (remind), or neither. Example: in edit mode with 3
            // selected and both counts positive, the text is invite_remind_count with 3.
            int[] inviteRemindCounts = mAdapter.getInviteRemindCounts();
            mReminderButton.setVisibility(View.VISIBLE);
            int count = 0;
            if (mInEditMode) {
                count = mAdapter.getSelectedCount();
                // With nothing selected, sending and managing are disabled; the manage button's
                // enablement is only updated in edit mode.
                mReminderButton.setEnabled(count > 0);
                mManageButton.setEnabled(count > 0);
            } else {
                mReminderButton.setEnabled(true);
                count = mAdapter.getFilteredCount();
            }
            String txt;
            if (inviteRemindCounts[0] > 0 && inviteRemindCounts[1] > 0) {
                txt = getString(R.string.invite_remind_count, count);
            } else if (inviteRemindCounts[0] > 0) {
                txt = getString(R.string.invite_count, count);
            } else if (inviteRemindCounts[1] > 0) {
                txt = getString(R.string.remind_count, count);
            } else {
                txt = getString(R.string.invite_remind);
            }

            mReminderButton.setText(txt);
        }
    }

    private void setupListDecorators() {
        // Dividers get a 65dp margin, converted to pixels for the current screen density.
        DividerItemDecoration horizontalDecoration = new DividerItemDecoration(this, 1);
        horizontalDecoration.setMargins((int) Device.convertDpToPixel(65), 0);
        mRecyclerView.addItemDecoration(horizontalDecoration);

        mHeaderDecorator = new StickyRecyclerHeadersDecoration(mAdapter);
        mRecyclerView.addItemDecoration(mHeaderDecorator);
        // Sticky headers are invalidated on each full data change so they are recomputed for the
        // new items rather than showing stale ones.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                mHeaderDecorator.invalidateHeaders();
            }
        });
    }

    /**
     * The response is not returned here; it arrives on the bus as an EventInvitationCollection or
     * a ResponseError. Only the day part of the event date is sent, and nothing is requested
     * without an event id.
     */
    private void hitEventInvitesApi() {
        if (!TextUtils.isEmpty(mEventId)) {
            EventInvitationsApiParams params = new EventInvitationsApiParams();
            ApiEndPointManager<EventInvitationsApiParams> epm = new ApiEndPointManager<EventInvitationsApiParams>();
            params.event_id = mEventId;
            if (mV1Team != null) {
                params.team_id = String.valueOf(mV1Team.id);
            }
            params.date = mEventDate.toString("yyyy-MM-dd");
            params.setSportsVersionV1();
            epm.get(params);
        }
    }

    /**
     * Shared games use a game-specific roster; on success the players replace mRosterPlayers and
     * the invitation request follows, while mRefreshingData stays true until populateRsvpList
     * finishes or the call fails.
     */
    private void hitRosterPlayersForSharedGameApi() {
        if (mV1Team != null) {
            RosterPlayersForSharedGameEndPoint endPoint = new RosterPlayersForSharedGameEndPoint();
            endPoint.game_id = String.valueOf(mEvent.game_id);
            endPoint.team_id = String.valueOf(mV1Team.id);
            endPoint.setSportsVersionV1();
            setRefreshingStateChanged(true);
            mRefreshingData = true;
            RxApi.createResultListSingle(endPoint).subscribe(new SingleSubscriber<ResultsModel<RosterPlayer>>() {
                @Override
                public void onSuccess(ResultsModel<RosterPlayer> value) {
                    mRosterPlayers = value.result;
                    hitEventInvitesApi();
                }

                @Override
                public void onError(Throwable error) {
                    mRefreshingData = false;
                    setRefreshingStateChanged(false);
                    mFeedbackDisplay.showError(R.string.error_team_rsvp, TeamRsvpsActivity.this);
                }
            });
        }
    }

    /**
     * Builds the list from the received event invitations, matched to roster members.
     * Roster members without an invitation get a local "Not Sent" item, since members
     * not on the roster can't be invited.
     */
    private void populateRsvpList() {
        // Clearing first means a reload rebuilds the list from scratch instead of appending to the
        // previous items.
        mAdapter.clearItems();
        setRefreshingStateChanged(false);
        if (mInvites != null && mRosterPlayers != null) {

            // loop through existing invites
            for (EventInvitation eventInvitation : mInvites.result) {
                if (eventInvitation != null) {

                    // Invitations that carry no RSVP are treated as status 4, pending.
                    if (eventInvitation.event_rsvp == null) {
                        eventInvitation.event_rsvp = new Rsvp(4);
                    }
                    TeamRsvpItem item = new TeamRsvpItem(eventInvitation);
                    // find member having invite
                    for (RosterPlayer rp : mRosterPlayers) {
                        if (eventInvitation.persona.id == rp.getPersona_id()) {
                            item.setRosterInfo(rp);
                        }
                    }
                    mAdapter.addItemWithoutRefresh(item);
                }
            }
            // check for roster members that don't have corresponding invites (newly added members for example)
            for (RosterPlayer rp : mRosterPlayers) {
                boolean found = false;
                for (EventInvitation ei : mInvites.result) {
                    if (ei.persona != null && ei.persona.id == rp.getPersona_id()) {
                        found = true;
                        break;
                    }
                }
                if (!found) { // didn't find an invite for current member, create invite "Not Sent"
                    EventInvitation invitation = new EventInvitation();
                    // Local ids count down from the current counter, so the first item gets
                    // Integer.MAX_VALUE - 1 and the next Integer.MAX_VALUE - 2.
                    invitation.id = getNewLocalId();
                    invitation.event_rsvp = new Rsvp();
                    invitation.persona = new EventUser();
                    invitation.persona.id = rp.getPersona_id();
                    invitation.persona.first_name = rp.getFirst_name();
                    invitation.persona.last_name = rp.getLast_name();
                    TeamRsvpItem item = new TeamRsvpItem(invitation);
                    item.setRosterInfo(rp);
                    mAdapter.addItemWithoutRefresh(item);
                }
            }
            // Each button's badge shows how many items have its status, using the button's key as
            // the status code.
            for (int i = 0; i < mFilterButtons.size(); i++) {
                mFilterButtons.get(i).setCount(Integer.toString(mAdapter.getCount(mFilterButtons.keyAt(i))));
            }
            showEmptyListViewIfRequired();
            // After a rebuild the filters are reset to show every status, then the footer is
            // refreshed for the new counts.
            resetFilterButtons();
            setButtonStates();
            // Called for its side effect: the first call made while items exist records the entry
            // total that onBackPressed compares against.
            getMyRsvpTotal();
            mRefreshingData = false;
            // Replaces the loading text set in resetAll; it is only visible when no items were
            // built.
            mEmptyListView.setText(R.string.no_roster_members);
        }
    }

    private void showEmptyListViewIfRequired() {
        mEmptyListView.setVisibility(mAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }

    private int getNewLocalId() {
        // local ids count down from Integer.MAX_VALUE
        return --mLocalInviteId;
    }

    /*
     * RSVP status for the current user. They can have multiple accounts, so we'll total them all up.
     */
    private int getMyRsvpTotal() {
        // Starts at the sentinel and adds the status of each item whose persona matches one of the
        // user's profiles, so two profiles at Yes (1) and Maybe (3) give -1 + 1 + 3 = 3.
        int rsvpStatus = ENTERED_MY_RSVP_TOTAL;
        UserProfileCollection profiles = LoginManager.getInstance().getUserProfiles(USER_PROFILE_STALENESS);
        // With no profiles or no items, the sentinel is returned and nothing is recorded.
        if ((profiles != null) && (mAdapter.getItemCount() != 0)) {
            for (UserProfile profile : profiles.result) {
                for (TeamRsvpItem item : mAdapter.getItems()) {
                    if (profile.id == item.persona.id) {
                        rsvpStatus += item.rsvpStatus;
                    }
                }
            }

            // Only the first computed sum is kept; if that sum itself equals the sentinel, the
            // entry value stays unset and a later call records it.
            if (mMyRsvpStatusTotalOnEntry == ENTERED_MY_RSVP_TOTAL) {
                mMyRsvpStatusTotalOnEntry = rsvpStatus;
            }
        }
        return rsvpStatus;
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored while refreshing; each branch below tests the view id on its own.
        boolean isSwitchOn = false;
        if (!mRefreshingData) {
            final int viewId = view.getId();

            // process filter buttons
            if (view instanceof FilterButton) {
                // On the first filter tap after a reset every status is hidden, so the tapped
                // status becomes the only visible one.
                isSwitchOn = ((FilterButton) view).isActive();
                if (mResetFilters) {
                    setAllFilterState(false);
                    mResetFilters = false;
                }
            }

            // Each filter button toggles only its own status code in the adapter;
            // applyFilterStates then resolves the all-or-none case and refilters.
            if (viewId == R.id.fb_maybe) {
                mAdapter.filterItem(3, isSwitchOn);
                applyFilterStates();
                GoogleAnalyticsPlugin.sendButtonPress(GA_RSVP_FILTER_MAYBE);
            }
            if (viewId == R.id.fb_no) {
                mAdapter.filterItem(2, isSwitchOn);
                applyFilterStates();
                GoogleAnalyticsPlugin.sendButtonPress(GA_RSVP_FILTER_NO);
            }
            if (viewId == R.id.fb_not_sent) {
                mAdapter.filterItem(0, isSwitchOn);
                applyFilterStates();
                GoogleAnalyticsPlugin.sendButtonPress(GA_RSVP_FILTER_NOT_SENT);
            }
            if (viewId == R.id.fb_yes) {
                mAdapter.filterItem(1, isSwitchOn);
                applyFilterStates();
                GoogleAnalyticsPlugin.sendButtonPress(GA_RSVP_FILTER_YES);
            }
            if (viewId == R.id.fb_pending) {
                mAdapter.filterItem(4, isSwitchOn);
                applyFilterStates();
                GoogleAnalyticsPlugin.sendButtonPress(GA_RSVP_FILTER_PENDING);
            }
            if (viewId == R.id.btn_reminder) {
                handleInviteRemindAction();
            }
            if (viewId == R.id.btn_select_all) {
                if (mSelectedAll) {
                    mAdapter.clearSelected();
                } else {
                    mAdapter.selectAllFilteredItems();
                }
            }
            if (viewId == R.id.btn_manage) {
                // The selected sparse array's values are the invitation ids handed to the detail
                // screen in mode 2; the array is sized from the selected count, so both must
                // agree.
                int[] ids = new int[mAdapter.getSelectedCount()];
                if (ids.length > 0) {
                    SparseIntArray sa = mAdapter.getSelectedArray();
                    for (int i = 0; i < sa.size(); i++) {
                        int key = sa.keyAt(i);
                        ids[i] = sa.get(key);
                    }
                    launchRsvpDetailActivity(ids, 2);
                }
            }
            if (viewId == R.id.btn_action_bar) {
                mInEditMode = !mInEditMode;
                setButtonStates();
                mAdapter.setEditMode(mInEditMode);
            }
        }
    }

    /**
     * All five active and none active both mean every status, so either case resets the buttons
     * and shows every status before refiltering. Example: Yes active alone and then tapped off
     * gives 0 active and the full list again.
     */
    private void applyFilterStates() {
        int activeCount = 0;
        for (int i = 0; i < mFilterButtons.size(); i++) {
            if (mFilterButtons.get(i).isActive()) {
                activeCount++;
            }
        }
        if ((activeCount == NUM_RSVP_STATUS) || (activeCount == 0)) {
            resetFilterButtons();
        }

        filterResults();
    }

    /**
     * Works on the selected items in edit mode and on every filtered item otherwise; the
     * sparse-array keys are adapter positions. Status 0 members go to the invite list and every
     * other member to the remind list.
     */
    private void handleInviteRemindAction() {
        GoogleAnalyticsPlugin.sendButtonPress(GA_RSVP_SEND_REMINDER);
        ArrayList<Integer> inviteList = new ArrayList<Integer>();
        ArrayList<Integer> remindList = new ArrayList<Integer>();
        SparseIntArray sa;
        if (mInEditMode) {
            sa = mAdapter.getSelectedArray();
        } else {
            sa = mAdapter.getFilteredArray();
        }

        for (int i = 0; i < sa.size(); i++) {
            int key = sa.keyAt(i);
            TeamRsvpItem item = mAdapter.getItem(key);
            if (item.rsvpStatus == 0) {
                inviteList.add(item.persona.id);
            } else {
                remindList.add(item.persona.id);
            }
        }
        showProgressDialog(R.string.sending);
        sendInvites(inviteList);
        mSendingReminders = false; // reminders are not sent
        // With no invites to send nothing is posted, so the dialog is dismissed and edit mode left
        // right away; otherwise receiveBatchInviteResponse or receiveError dismisses it.
        if ((!mSendingInvites) && (!mSendingReminders)) {
            hideProgressDialog();
            resetEditMode();
        }
    }

    /**
     * Clears mSendingInvites first so an empty list leaves it false for the caller's check. The
     * batch params need a numeric mEventId and a non-null team.
     */
    private void sendInvites(ArrayList<Integer> inviteList) {
        mSendingInvites = false;
        if (inviteList.size() > 0) {
            mSendingInvites = true;
            EventInvitationsBatchApiParams.EventInvitationsBatchParamsBuilder builder = new EventInvitationsBatchApiParams.EventInvitationsBatchParamsBuilder();
            EventInvitationsBatchApiParams params = builder.setPersonaIds(inviteList)
                    .setEventId(Integer.parseInt(mEventId))
                    .setTeamId(mV1Team.id)
                    .setUserId(Api.getInstance().getUserId())
                    .build();
            params.setSportsVersionV1();
            // send invites
            new ApiEndPointManager<>().post(params);
        }
    }

    /**
     * Sets mResetFilters so the next filter tap starts from all hidden, marks every button
     * inactive and shows every status.
     */
    private void resetFilterButtons() {
        mResetFilters = true;
        for (int i = 0; i < mFilterButtons.size(); i++) {
            mFilterButtons.get(i).setActive(false);
        }
        setAllFilterState(true);
    }

    /**
     * Order: leave edit mode, refilter, then start the roster load that ends in populateRsvpList;
     * the empty text reads loading until then.
     */
    private void resetAll() {
        resetEditMode();
        filterResults();
        if (mSharedEvent && mIsGame) {
            hitRosterPlayersForSharedGameApi();
        } else {
            getCurrentSeasonRosterPlayers();
        }
        mEmptyListView.setText(R.string.loading);
    }

    private void resetEditMode() {
        mInEditMode = false;
        if (mAdapter != null) {
            mAdapter.setEditMode(false);
            mAdapter.clearSelected();
        }
        setButtonStates();
    }

    private void setAllFilterState(boolean state) {
        mAdapter.filterItem(1, state);
        mAdapter.filterItem(2, state);
        mAdapter.filterItem(3, state);
        mAdapter.filterItem(4, state);
        mAdapter.filterItem(0, state);
    }

    /*
    * Filter using empty string ("") to 'reset' the adapter. Otherwise, adapter won't refresh.
    * */
    private void filterResults() {
        mAdapter.getFilter().filter("", this);
    }

    @Override
    protected void requestDataRefresh() {
        resetAll();
    }

    /**
     * Callback from filterResults once the adapter filter has run; the footer and empty view
     * depend on the new filtered count.
     */
    @Override
    public void onFilterComplete(int filteredCount) {
        setButtonStates();
        showEmptyListViewIfRequired();
    }

    @Override
    public void onItemEditStateChanged(int position, boolean selected) {
        setButtonStates();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void receiveEventInvitations(EventInvitationCollection eventInvitations) {
        // Each invitation collection received replaces the stored one and rebuilds the whole list.
        mInvites = eventInvitations;
        populateRsvpList();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void receiveBatchInviteResponse(EventInvitationBatchResponse response) {
        if (!mSendingReminders) {
            hideProgressDialog();
        }
        // Roster and invitations are reloaded so members just invited show their new status.
        mFeedbackDisplay.showConfirm(R.string.sent_invites, this);
        resetAll();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void receiveError(ResponseError responseError) {
        // Only errors with a known expected response class are logged.
        if (responseError != null && responseError.getExpectedResponseClass() != null) {
            SNLog.w(this, "error calling api: " + responseError.getErrorMessageClass().getErrorMessage());
        }
        hideProgressDialog();
        setRefreshingStateChanged(false);

        // The generic RSVP error shows for unknown errors and for failed roster or invitation
        // loads; other failed requests, such as the batch post, only hide the progress dialog and
        // the refresh indicator.
        if (responseError == null || responseError.getExpectedResponseClass() == null
                || responseError.getExpectedResponseClass() == RosterPlayerCollection.class
                || responseError.getExpectedResponseClass() == EventInvitationCollection.class ) {
            mFeedbackDisplay.showError(R.string.error_team_rsvp, this);
        }
    }

}
