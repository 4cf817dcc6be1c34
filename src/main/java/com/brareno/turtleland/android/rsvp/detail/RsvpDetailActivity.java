/*
 * Screen that shows and saves RSVPs for the invitations of one event. onCreate reads the event's
 * dates and flags either from a GameEvent model or from string extras. It then picks a mode and
 * loads invitations in one of two ways: from the local API cache in getRsvpList, or through
 * network requests whose results arrive on the Otto @Subscribe methods. The roster list
 * mRosterPlayers and the invitation fields mMyInvites and mSelected are shared between those
 * callbacks, and whichever of invitations or roster arrives second fills the list. Saving posts
 * one request per answered, modified item and counts them in mSavingRsvpCount, so the activity
 * finishes only after the last response.
 */
package com.brareno.turtleland.android.rsvp.detail;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brareno.android.api.bus.ResponseError;
import com.brareno.android.api.eventbus.apiparams.EventInvitationsApiParams;
import com.brareno.android.api.eventbus.apiparams.EventRsvpApiParams;
import com.brareno.android.api.eventbus.apiparams.MyEventInvitationsApiParams;
import com.brareno.android.api.eventbus.endpointmanager.ApiEndPointManager;
import com.brareno.android.api.models.v1.GameEvent;
import com.brareno.android.api.models.v2.EventInvitation;
import com.brareno.android.api.models.v2.Rsvp;
import com.brareno.android.api.models.v2.result.EventInvitationCollection;
import com.brareno.android.api.models.v2.result.EventRsvpResponse;
import com.brareno.android.api.models.v2.result.RosterPlayerCollection;
import com.brareno.android.api.realm.models.v2.RosterPlayer;
import com.brareno.android.utils.datetime.DateUtils;
import com.brareno.android.utils.logging.SNLog;
import com.brareno.turtleland.android.R;
import com.brareno.turtleland.android.base.BaseActivity;
import com.brareno.turtleland.android.base.BaseTeamActivity;
import com.brareno.turtleland.android.plugin.GoogleAnalyticsPlugin;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Activity that uses a RecyclerView with adapter: {@link RsvpDetailAdapter}
 * to show a detailed view for RSVPs or a combined RSVP item in SEND mode.
 */
public class RsvpDetailActivity extends BaseTeamActivity {

    /**
     * Mode with one editable row per selected invitation. It is also used for unknown MODE
     * strings, and MODE_MINE switches to it when several IDs are passed.
     */
    public static final int MODE_PERSONAS = 1;

    /**
     * Request: the extra with int array of invitation IDs to edit RSVPs
     * Results: Serialized EventInvitation.EventRsvp RESPONSE
     */
    public static final int MODE_MULTI_EDIT = 2;

    /**
     * Request key-value pair for MODE(ALL PERSONAS) send RSVPs
     * Results:Serialized EventInvitation.EventRsvp RESPONSE
     */
    public static final int MODE_SEND = 3;

    /**
     * Request: the extra with int array of invitation IDs to edit RSVPs
     * Results: Serialized EventInvitation.EventRsvp RESPONSE
     */
    public static final int MODE_MINE = 4;

    /**
     * Key for Mode.
     * Options are "1","2","3","4" for MODE_PERSONAS, MODE_MULTI_EDIT, MODE_SEND and MODE_MINE.
     * Any other value falls back to MODE_PERSONAS.
     */
    public static final String MODE = "MODE";

    /**
     * Int array of invitation IDs that decides which cached or fetched invitations are shown; it
     * may be absent, leaving mIds null.
     */
    public static final String KEY_EVENT_INVITATION_ID = "EVENT_INVITATION_ID";
    /**
     * This and the date and flag keys below are read only when no GameEvent model is available;
     * the date strings must parse with Joda DateTime.parse.
     */
    public static final String KEY_EVENT_ID = "EVENT_ID";
    public static final String KEY_EVENT_DATE = "EVENT_DATE";
    public static final String KEY_EVENT_END_DATE = "EVENT_END_DATE";
    public static final String KEY_SEASON_ID = "SEASON_ID";
    /**
     * Flags are passed as strings, and only the exact value "true" sets them; any other value or a
     * missing key gives false.
     */
    public static final String KEY_RECURRING_EVENT = "RECURRING_EVENT";
    public static final String KEY_EVENT_ALL_DAY = "ALLDAY_EVENT";

    /**
     * Names reported to the Google Analytics plugin for the screen view, the save press and note
     * events.
     */
    public static final String GA_SCREEN_NAME = "RSVP Detail Page";
    public static final String GA_SAVE_RSVP = "Save RSVP";
    public static final String GA_NEW_NOTE = "New Note";
    public static final String GA_MODIFIED_NOTE = "Modified Note";

    private static final int ROSTER_PLAYER_STALENESS = 300; // 5min

    RecyclerView mRecyclerView;
    TextView mContextName; // event title
    TextView mEventDateView;
    TextView mEventLocation;
    TextView mInviteInfo; // event description
    Button mActionButton;
    /**
     * Start of the event; it gives the "yyyy-MM-dd" date sent in every invitation request and the
     * calendar date used for recurring-event RSVPs.
     */
    private DateTime mEventDate;
    private DateTime mEventEndDate;
    /**
     * True when the event repeats; it makes the save click scope each RSVP to this occurrence
     * through mRsvpExceptionDate.
     */
    private boolean mRecurringEvent;
    private boolean mAllDayEvent;
    private int mMode;
    private String mEventId;
    private GameEvent mEvent;
    private RsvpDetailAdapter mAdapter;
    /**
     * Last invitation collection received from the bus; populateRsvpListIfReady waits until both
     * this and the roster are set.
     */
    private EventInvitationCollection mMyInvites;
    /**
     * Invitations currently shown; getMultiEditRsvp builds its combined item from the first of
     * them.
     */
    private ArrayList<EventInvitation> mSelected = new ArrayList<>();
    private int[] mIds;
    /**
     * Null unless the event recurs, in which case the save click sets it to the event's calendar
     * date before processRsvps passes it into every payload.
     */
    private LocalDate mRsvpExceptionDate;


    /**
     * Number of RSVP posts still awaiting a response; receiveEventRsvp decrements it and finishes
     * the screen when it reaches zero.
     */
    private int mSavingRsvpCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rsvp_detail, BaseActivity.ScreenType.Inner);
        setActionBarSubTitle(getString(R.string.rsvp));
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_rsvp_detail_list);
        mContextName = (TextView) findViewById(R.id.tv_context_name);
        mEventDateView = (TextView) findViewById(R.id.tv_event_date);
        mEventLocation = (TextView) findViewById(R.id.tv_event_location);
        mInviteInfo = (TextView) findViewById(R.id.tv_invite_info);
        mActionButton = (Button) findViewById(R.id.btn_action_bar);

        // Without extras, mMode keeps its default of 0, which matches no case in the switch below,
        // so nothing is loaded.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                mIds = extras.getIntArray(KEY_EVENT_INVITATION_ID);
                String modeString = extras.getString(MODE, "1");
                mMode = getMode(modeString);
                // When a GameEvent model is available, the event fields come from it; otherwise
                // they come from the string extras.
                mEvent = getModel(GameEvent.class);
                if (mEvent != null) {
                    mEventId = String.valueOf(mEvent.id);
                    mEventDate = mEvent.start_date_time;
                    mEventEndDate = mEvent.end_date_time;
                    // A missing interval or the literal "none" both mean the event does not
                    // repeat.
                    mRecurringEvent = mEvent.recur_interval != null && !"none".equals(mEvent.recur_interval);
                    mAllDayEvent = mEvent.all_day_event;
                } else {
                    mEventId = extras.getString(KEY_EVENT_ID, "");
                    // An empty or malformed date string makes Joda throw IllegalArgumentException,
                    // which the catch below turns into finishing the activity.
                    mEventDate = DateTime.parse(extras.getString(KEY_EVENT_DATE, ""));
                    mEventEndDate = DateTime.parse(extras.getString(KEY_EVENT_END_DATE, ""));
                    mRecurringEvent = "true".equals(extras.getString(KEY_RECURRING_EVENT, ""));
                    mAllDayEvent = "true".equals(extras.getString(KEY_EVENT_ALL_DAY, ""));
                }
            } catch (IllegalArgumentException e) {
                finish();
                return;
            }
        }

        mAdapter = new RsvpDetailAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        //Setup action bar button
        mRsvpExceptionDate = null;
        // Save stays disabled until rsvpEdited finds a modified item; only SEND mode enables it up
        // front.
        setActionButtonEnabled(false);
        mActionButton.setVisibility(View.VISIBLE);
        setActionButtonIcon(R.drawable.ic_action_save);
        mActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a repeating event, every RSVP saved by this click applies to this
                // occurrence's calendar date.
                if (mRecurringEvent) {
                    mRsvpExceptionDate = new LocalDate(mEventDate);
                }
                processRsvps();
            }
        });


        switch (mMode) {
            case MODE_PERSONAS:
                setActionBarSubTitle(getString(R.string.rsvp));
                getRsvpList();
                break;
            case MODE_MULTI_EDIT:
                setActionBarSubTitle(getString(R.string.rsvps));
                getRsvpList();
                break;
            case MODE_SEND:
                setActionBarSubTitle(getString(R.string.send_rsvp));
                setActionButtonEnabled(true);
                getRsvpList();
                break;
            case MODE_MINE:
                setActionBarSubTitle(getString(R.string.rsvp));
                // With IDs, invitations are requested for the team and filtered in
                // receiveEventInvitations; without IDs, they are requested by event only.
                if (mIds != null && mIds.length > 0) {
                    getMyRsvpList();
                    if (mIds.length > 1) {
                        // Switching to MODE_PERSONAS makes receiveEventInvitations take the
                        // populateRsvpListIfReady path, which waits for the roster and lists every
                        // returned invitation without filtering by mIds.
                        mMode = 1; //I want to allow editing for the first one if more than 1
                    }
                } else {
                    hitMyEventInvitesApi();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reports the screen view each time the activity becomes visible, not just on creation.
     */
    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsPlugin.sendViewVisible(GA_SCREEN_NAME);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Roster arrival is one of the two triggers; the list fills here only if invitations are
     * already in.
     */
    @Override
    protected void onV2RosterReady() {
        populateRsvpListIfReady();
    }

    /**
     * Maps the MODE extra to a constant; null or any unrecognised string gives MODE_PERSONAS, so
     * "7" yields 1.
     */
    private int getMode(String modeValue) {
        if ("1".equals(modeValue)) {
            return MODE_PERSONAS;
        } else if ("2".equals(modeValue)) {
            return MODE_MULTI_EDIT;
        } else if ("3".equals(modeValue)) {
            return MODE_SEND;
        } else if ("4".equals(modeValue)) {
            return MODE_MINE;
        }
        return MODE_PERSONAS;
    }

    /**
     * Enables save if at least one adapter item has mModified set, stopping at the first one, and
     * disables it when none do.
     */
    public void rsvpEdited() {
        boolean modified = false;
        for (RsvpDetailItem rdi : mAdapter.getItems()) {
            if (rdi.mModified) {
                modified = true;
                break;
            }
        }
        setActionButtonEnabled(modified);
    }

    /**
     * Requests invitations by event and date only, without a team ID; an empty event ID returns
     * before the progress dialog is shown. The result arrives in receiveEventInvitations.
     */
    private void hitMyEventInvitesApi() {
        if (TextUtils.isEmpty(mEventId)) {
            return;
        }
        MyEventInvitationsApiParams params = new MyEventInvitationsApiParams();
        ApiEndPointManager<MyEventInvitationsApiParams> epm = new ApiEndPointManager<>();
        params.event_id = mEventId;
        params.date = mEventDate.toString("yyyy-MM-dd");
        params.setSportsVersionV1();
        showProgressDialog(R.string.loading);
        epm.get(params);
    }

    /**
     * Reads only the local cache and makes no network request, so if nothing is cached or no
     * invitation matches mIds the list stays empty. PERSONAS shows one row per invitation,
     * MULTI_EDIT and SEND show a single combined row, and SEND does not fill the event header.
     */
    private void getRsvpList() {
        EventInvitationsApiParams params = new EventInvitationsApiParams();
        params.event_id = mEventId;
        params.date = mEventDate.toString("yyyy-MM-dd");
        // The team filter is added only once the team model is loaded.
        if (mV1Team != null) params.team_id = String.valueOf(mV1Team.id);
        params.setSportsVersionV1();

        ApiEndPointManager<EventInvitationsApiParams> epm = new ApiEndPointManager<>();

        // The cached response for these params is cast to EventInvitationCollection.
        EventInvitationCollection invites = (EventInvitationCollection) epm.getLocal(params);
        if (invites != null) {
            mSelected = invites.getByInvitationIds(mIds);
            if (mSelected.size() == 0) {
                return;
            }
            switch (mMode) {
                case MODE_PERSONAS:
                    mAdapter.setItems(getRsvpDetailItems(mSelected, mRosterPlayers));
                    populateEventInformation(mSelected.get(0));
                    break;
                case MODE_MULTI_EDIT:
                    mAdapter.addItem(getMultiEditRsvp());
                    populateEventInformation(mSelected.get(0));
                    break;
                case MODE_SEND:
                    RsvpDetailItem rdi = getMultiEditRsvp();
                    rdi.isRsvpReminder = true;
                    mAdapter.addItem(rdi);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Needs the loaded team for the team_id filter; without it, the method logs the raw team JSON
     * and returns with no dialog and an empty list.
     */
    private void getMyRsvpList() {
        if (mV1Team == null) {
            SNLog.e(this, "mV1Team is null, the team json is " + mTeamModelJson);
            return;
        }
        MyEventInvitationsApiParams params = new MyEventInvitationsApiParams();
        ApiEndPointManager<MyEventInvitationsApiParams> epm = new ApiEndPointManager<>();
        params.team_id = String.valueOf(mV1Team.id);
        params.event_id = mEventId;
        params.date = mEventDate.toString("yyyy-MM-dd");
        params.setSportsVersionV1();

        showProgressDialog(R.string.loading);
        epm.get(params);
    }

    /**
     * The title, location and description come from the invitation, but the date line comes from
     * the activity's own fields. It reads "<long date>, <all-day text>" for all-day events and
     * "<long date>, <time range><short zone>" otherwise.
     */
    private void populateEventInformation(EventInvitation invite) {
        if (invite == null || invite.event == null)
            return;

        mContextName.setText(invite.event.title);
        String dateText = DateUtils.getDateFormatLong(this, mEventDate) + ", ";
        dateText += mAllDayEvent ? getString(R.string.all_day_event) : DateUtils.getTimeFormat(this, mEventDate, mEventEndDate) + DateUtils.getLocalTimezoneShort(this, mEventDate);
        mEventDateView.setText(dateText);

        if (TextUtils.isEmpty(invite.event.location)) {
            mEventLocation.setVisibility(View.GONE);
        } else {
            mEventLocation.setVisibility(View.VISIBLE);
            mEventLocation.setText(invite.event.location);
        }

        if (TextUtils.isEmpty(invite.event.description)) {
            mInviteInfo.setVisibility(View.GONE);
        } else {
            mInviteInfo.setVisibility(View.VISIBLE);
            // HTML in the description is rendered down to plain text; text longer than 100
            // characters gets scrolling so it stays within the view.
            mInviteInfo.setText(Html.fromHtml(invite.event.description).toString());
            if (invite.event.description.length() > 100) {
                mInviteInfo.setMovementMethod(new ScrollingMovementMethod());
            }
        }
    }

    /**
     * Shows every invitation in mMyInvites without filtering by mIds; callers must ensure
     * mMyInvites is set.
     */
    private void populateRsvpList() {
        mSelected = mMyInvites.result;
        mAdapter.setItems(getRsvpDetailItems(mSelected, mRosterPlayers));
    }

    /**
     * Pairs each invitation, in order, with the first roster player whose persona ID matches;
     * invitations with no match get an item without a roster player.
     */
    private ArrayList<RsvpDetailItem> getRsvpDetailItems(List<EventInvitation> invites, List<RosterPlayer> rosterPlayers) {
        ArrayList<RsvpDetailItem> items = new ArrayList<>();
        for (EventInvitation ei : invites) {
            RsvpDetailItem rdi = new RsvpDetailItem(ei);
            for (RosterPlayer rp : rosterPlayers) {
                if (ei.persona.id == rp.getPersona_id()) {
                    rdi.setRosterPlayer(rp);
                    break;
                }
            }
            items.add(rdi);
        }
        return items;
    }

    /**
     * Runs two passes so that nothing is posted if any item has a note but no response. For
     * example, take two modified, answered items, one of them a stored exception, saved while
     * mRsvpExceptionDate is null. That gives three posts and a count of 3, so receiveEventRsvp
     * must run three times before the screen finishes. If nothing is posted, the count stays 0, no
     * dialog appears and the screen stays open.
     */
    private void processRsvps() {
        GoogleAnalyticsPlugin.sendButtonPress(GA_SAVE_RSVP);

        List<RsvpDetailItem> invitationsItems = mAdapter.getItems();

        mSavingRsvpCount = 0;

        //First, run a quick check to make sure all notes correspond to a RSVP status
        for (RsvpDetailItem item : invitationsItems) {
            // Items without an RSVP object are skipped in both passes.
            if (item.mModel.event_rsvp == null) continue;
            if (!item.mModel.event_rsvp.hasResponded() && !TextUtils.isEmpty(item.mModel.event_rsvp.note)) {
                mFeedbackDisplay.showError(R.string.error_set_rsvp_response, this);
                return;
            }
        }

        // Then, submit all RSVPs
        for (RsvpDetailItem di : invitationsItems) {
            if (di.mModel.event_rsvp == null) continue;
            if (di.mModel.event_rsvp.hasResponded() && di.mModified) {
                EventRsvpApiParams params = new EventRsvpApiParams();
                params.setRsvpPayload(di.mModel.id, di.mModel.event_rsvp.response, di.mModel.event_rsvp.note, mRsvpExceptionDate);
                new ApiEndPointManager<EventRsvpApiParams>().post(params);
                // The saving dialog is shown once, on the first post, not once per request.
                if (mSavingRsvpCount == 0) {
                    showProgressDialog(R.string.saving);
                }
                mSavingRsvpCount++;

                // Reached only when the event is not flagged recurring. The extra post is counted,
                // so finishing waits for both responses.
                if (mRsvpExceptionDate == null && di.mModel.event_rsvp.is_exception) {
                    //then this rsvp was initially an exception date, but now they are modifying it to use the original for all events
                    params = new EventRsvpApiParams();
                    params.setRsvpPayload(di.mModel.id, di.mModel.event_rsvp.response, di.mModel.event_rsvp.note, new LocalDate(mEventDate));
                    new ApiEndPointManager<EventRsvpApiParams>().post(params);
                    mSavingRsvpCount++;
                }

                // Note analytics are sent per posted item, after its request.
                if (di.mNoteAdded)
                    GoogleAnalyticsPlugin.sendRsvpEvent(GA_NEW_NOTE);
                if (di.mNoteModified)
                    GoogleAnalyticsPlugin.sendRsvpEvent(GA_MODIFIED_NOTE);
            }
        }
    }

    /**
     * Builds one synthetic row with the EventInvitation constructor from the first selected
     * invitation. Its name is the multi-RSVP format filled with the selection size, for example 3
     * for three invitations, and its RSVP ID is zeroed. Callers return early on an empty selection
     * because get(0) is read first. Up to three avatars come from the roster entries of the first
     * three selected personas, using an empty string when there is no entry or no thumbnails.
     */
    private RsvpDetailItem getMultiEditRsvp() {
        EventInvitation eventInvitation = new EventInvitation(mSelected.get(0));
        eventInvitation.persona.first_name = String.format(getString(R.string.multi_rsvp_name_format), mSelected.size());
        eventInvitation.persona.last_name = "";
        eventInvitation.event_rsvp.id = 0;

        if (mMode == MODE_MULTI_EDIT) {
            // Only multi-edit presets the combined row to maybe; SEND keeps the first invitation's
            // status.
            eventInvitation.event_rsvp.setRsvpStatus(Rsvp.RSVP_MAYBE);
        }

        RsvpDetailItem rdi = new RsvpDetailItem(eventInvitation);
        RosterPlayer rp;
        if (mSelected.size() > 0) {
            rp = RosterPlayer.getByPersona(mRosterPlayers, mSelected.get(0).persona.id);
            rdi.mUserIcon1 = (rp == null || rp.getThumbnails() == null) ? "" : rp.getThumbnails().getMedium();
        }
        if (mSelected.size() > 1) {
            rp = RosterPlayer.getByPersona(mRosterPlayers, mSelected.get(1).persona.id);
            rdi.mUserIcon2 = (rp == null || rp.getThumbnails() == null) ? "" : rp.getThumbnails().getMedium();
        }
        if (mSelected.size() > 2) {
            rp = RosterPlayer.getByPersona(mRosterPlayers, mSelected.get(2).persona.id);
            rdi.mUserIcon3 = (rp == null || rp.getThumbnails() == null) ? "" : rp.getThumbnails().getMedium();
        }

        return rdi;
    }

    /**
     * Called from both onV2RosterReady and receiveEventInvitations, so the list fills once
     * invitations and roster are both present, whichever arrives last.
     */
    private void populateRsvpListIfReady() {
        if (mMyInvites == null || mRosterPlayers == null)
            return;
        hideProgressDialog();
        populateRsvpList();
        if (mMyInvites.result != null && mMyInvites.result.size() > 0) {
            populateEventInformation(mMyInvites.result.get(0));
        }
    }

    /**
     * Update Response
     */
    @Subscribe
    public void receiveEventRsvp(EventRsvpResponse eventRsvpResponse) {
        // Each response lowers the count, and only the one that brings it to zero finishes the
        // screen with its result. From 2, the first response leaves 1 and the second reaches 0.
        mSavingRsvpCount--;
        if (mSavingRsvpCount == 0) {
            hideProgressDialog();
            setSuccessMsg(R.string.save_rsvps);
            finishWithResult(eventRsvpResponse);
        }
    }

    @Subscribe
    public void receiveEventInvitations(EventInvitationCollection eventInvitations) {
        // In MODE_MINE the collection is filtered by mIds and shown at once, using an empty roster
        // if the roster has not arrived yet. Other modes go through the ready check.
        mMyInvites = eventInvitations;
        if (mMode == MODE_MINE) {
            mSelected = mMyInvites.getByIds(mIds);
            if (mSelected.size() == 0) return;
            mAdapter.setItems(getRsvpDetailItems(mSelected, mRosterPlayers == null ? new ArrayList<RosterPlayer>() : mRosterPlayers));
            populateEventInformation(mSelected.get(0));
            hideProgressDialog();
        } else {
            populateRsvpListIfReady();
        }
    }

    @Subscribe
    public void receiveError(ResponseError responseError) {
        // Any error hides the dialog. Invitation and roster errors show the loading message, RSVP
        // save errors show the saving message, and other response types only hide the dialog.
        hideProgressDialog();

        if ((responseError.getExpectedResponseClass() == EventInvitationCollection.class)
                || (responseError.getExpectedResponseClass() == RosterPlayerCollection.class)) {
            mFeedbackDisplay.showError(R.string.error_team_rsvp, RsvpDetailActivity.this);
        }
        if ((responseError.getExpectedResponseClass() == EventRsvpResponse.class)) {
            mFeedbackDisplay.showError(R.string.error_saving_rsvp, RsvpDetailActivity.this);
        }
    }
}
