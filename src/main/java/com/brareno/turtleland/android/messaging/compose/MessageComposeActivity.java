/*
 * Drives a compose screen for sending a plaintext message to people on a team's roster. The roster
 * comes from the base activity, and alert preferences are fetched for those players to decide who
 * may be messaged. Chosen recipients appear as chips in a flow layout ahead of the "to" entry
 * field, and typing in that field filters a recipient list. Sending posts a JSON payload through
 * the API endpoint manager, and the outcome comes back through the bus subscriptions at the end of
 * the class.
 */
package com.brareno.turtleland.android.messaging.compose;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brareno.android.api.bus.ResponseError;
import com.brareno.android.api.eventbus.apiparams.AlertPreferencesApiParams;
import com.brareno.android.api.eventbus.apiparams.TeamMessagesApiParams;
import com.brareno.android.api.eventbus.endpointmanager.ApiEndPointManager;
import com.brareno.android.api.models.v2.AlertPreference;
import com.brareno.android.api.models.v2.result.AlertPreferenceCollection;
import com.brareno.android.api.models.v2.result.EmptyResponse;
import com.brareno.android.api.models.v2.result.TeamMessagesResponse;
import com.brareno.android.api.realm.models.v2.RosterPlayer;
import com.brareno.android.utils.Device;
import com.brareno.android.utils.animations.HeightExpandCollapseAnimation;
import com.brareno.android.utils.logging.SNLog;
import com.brareno.android.utils.recyclerviews.DividerItemDecoration;
import com.brareno.android.utils.recyclerviews.RecyclerItemClickListener;
import com.brareno.android.utils.views.ViewUtils;
import com.brareno.android.views.edittext.MonitorableEditText;
import com.brareno.turtleland.android.R;
import com.brareno.turtleland.android.base.BaseActivity;
import com.brareno.turtleland.android.base.BaseTeamActivity;
import com.brareno.turtleland.android.plugin.GoogleAnalyticsPlugin;
import com.squareup.otto.Subscribe;

import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Collections;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageComposeActivity extends BaseTeamActivity implements View.OnClickListener {

    /**
     * View references are looked up in onCreate, and every other method assumes they are set.
     */
    Button mActionButton;
    EditText mSubject;
    EditText mBody;
    View mSubjectSpacer;
    MonitorableEditText mToEntry;
    FlowLayout mToFlowLayout;
    RecyclerView mRecyclerView;
    TextView mMessageCounter;

    /**
     * Recipients not yet chosen and offered in the drop-down list. It stays null until
     * populateRecipientList runs.
     */
    private ArrayList<RecipientListItem> mAvailableRecipients;
    /**
     * Chosen recipients in the same order as their chips in mToFlowLayout, so index i here matches
     * chip i. removeRecipient(int) depends on that.
     */
    private ArrayList<RecipientListItem> mSelectedRecipients = new ArrayList<>();
    /**
     * Persona ids from the intent to select automatically once the list is built. They are cleared
     * after use.
     */
    private ArrayList<Integer> mRecipientPersonaPreFill;
    /**
     * Maps persona id to whether that player may be messaged. Ids that were never stored read as
     * false.
     */
    private SparseBooleanArray mMessagingOpt;
    private AlertPreferenceCollection mAlertPreferences;

    private RecipientListAdapter mAdapter;

    Drawable mDefaultUser;
    Drawable mRosterIcon;
    private CharSequence mSendingMessage;

    private String mTeamId;
    private String mTeamName;

    /**
     * Target heights for the counter and subject spacer expand animations, and their duration,
     * read once from resources.
     */
    private int mMessageCounterHeight;
    private int mDividerHeight;
    private int mAnimationDuration;

    /**
     * Names reported to analytics for the screen view and the send button press.
     */
    public static final String GA_SCREEN_NAME = "Message Compose Page";
    public static final String GA_SEND_MESSAGE = "Send Message";
    /**
     * Longest subject kept. Longer input is cut back by the subject watcher.
     */
    private static final int MAX_SUBJECT_LENGTH = 255;
    /**
     * Sent as the context type of the alert preference request, paired with the roster's
     * organization id.
     */
    public static final String CONTEXT_TYPE = "Organization";
    /**
     * Staleness threshold passed to getIfStale when requesting alert preferences.
     */
    public static final int ROSTER_PLAYER_STALENESS = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is shown as a modal screen rather than a normal one.
        setContentView(R.layout.activity_message_compose, BaseActivity.ScreenType.Modal);

        setActionBarSubTitle(getString(R.string.new_message));

        mActionButton = (Button) findViewById(R.id.btn_action_bar);
        mSubject = (EditText) findViewById(R.id.et_subject);
        mBody = (EditText) findViewById(R.id.et_body);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_recipient_list);
        mToFlowLayout = (FlowLayout) findViewById(R.id.fl_to_recipients);
        mToEntry = (MonitorableEditText) findViewById(R.id.et_to_entry);
        mSubjectSpacer = findViewById(R.id.view_subject_spacer);
        mMessageCounter = (TextView) findViewById(R.id.tv_message_counter);

        Resources res = getResources();
        mMessageCounterHeight = (int)res.getDimension(R.dimen.message_counter_height);
        mDividerHeight = (int)res.getDimension(R.dimen.divider_height);
        // Animation duration comes from the platform's short animation time.
        mAnimationDuration = res.getInteger(android.R.integer.config_shortAnimTime);

        // Listeners are attached here, before the intent extras are read. Setting the subject text
        // later therefore goes through the subject length watcher.
        setUpActionButton();
        listenForBodyTextChanges();
        listenForSubjectTextChanges();
        listenForRecipientEntry();

        mDefaultUser = getThemedDrawable(R.drawable.ic_user_default);
        mRosterIcon = getThemedDrawable(R.drawable.ic_roster);

        mSendingMessage = res.getString(R.string.sending);

        // The adapter starts empty and gets its items in populateRecipientList once alert
        // preferences are known.
        mAdapter = new RecipientListAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);

        DividerItemDecoration divider = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        divider.setMargins((int)Device.convertDpToPixel(54), 0);
        mRecyclerView.addItemDecoration(divider);
        // The list stays hidden until the "to" field gains focus.
        mRecyclerView.setVisibility(View.GONE);

        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                addRecipient(position);
                // Choosing the team list entry empties the available list, as does choosing the
                // last individual, so the list closes itself in both cases.
                if (mAvailableRecipients.size() == 0) {
                    hideRecipientList();
                }
            }
        }));

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The team id arrives as an int extra but is kept as a string because the API params
            // take strings.
            mTeamId = Integer.toString(bundle.getInt("team_id"));
            mTeamName = (String) bundle.get("team_name");
            mRecipientPersonaPreFill = bundle.getIntegerArrayList("recipient_persona");
            mSubject.setText(bundle.getString("subject", ""));
            // If the roster is already loaded, preferences are requested now. Otherwise a loading
            // dialog waits for onV2RosterReady to make the request.
            if (mRosterPlayers != null  && mRosterPlayers.size() != 0) {
                hitAlertPreferences();
            } else {
                showProgressDialog(mLoadingMessage);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reports the screen view on every start, so returning to the screen counts again.
        GoogleAnalyticsPlugin.sendViewVisible(GA_SCREEN_NAME);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Called when the roster becomes available. The adapter check keeps hitAlertPreferences from
     * running before onCreate has created mAdapter, which populateRecipientList needs.
     */
    @Override
    protected void onV2RosterReady() {
        if (mAdapter != null && mRosterPlayers != null) {
            hitAlertPreferences();
        }
    }

    /**
     * validateFields runs at setup, so the send button starts disabled: there are no recipients
     * and the body is empty.
     */
    private void setUpActionButton() {
        mActionButton.setOnClickListener(this);
        mActionButton.setVisibility(View.VISIBLE);
        setActionButtonIcon(R.drawable.ic_action_send_now);
        validateFields();
    }

    private void listenForBodyTextChanges() {
        // Each body edit re-checks whether sending is allowed and refreshes the character count.
        mBody.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validateFields();
                setMessageCounter();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        mBody.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The counter is empty only before the first count is written. setMessageCounter
                // writes at least "0", so this expand animation runs on the first focus change
                // only.
                if ("".equals(mMessageCounter.getText())) {
                    Animation animation = new HeightExpandCollapseAnimation(mMessageCounter, mMessageCounter.getHeight(), mMessageCounterHeight, mAnimationDuration);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override public void onAnimationStart(Animation animation) {}
                        // The count is written after the counter has grown to full height.
                        @Override public void onAnimationEnd(Animation animation) { setMessageCounter(); }
                        @Override public void onAnimationRepeat(Animation animation) {}
                    });
                    mMessageCounter.startAnimation(animation);

                    // The spacer under the subject shrinks or grows to the divider height
                    // alongside the counter.
                    animation = new HeightExpandCollapseAnimation(mSubjectSpacer, mSubjectSpacer.getHeight(), mDividerHeight, mAnimationDuration);
                    mSubjectSpacer.startAnimation(animation);
                }
            }
        });
    }

    private void setMessageCounter() {
        // Shows the body's character count. For example, "Hi there" shows 8.
        mMessageCounter.setText(String.valueOf(mBody.getText().length()));
    }

    private void listenForSubjectTextChanges() {
        mSubject.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // For example, pasting 300 characters keeps the first 255. The setText call fires
                // this watcher again with length 255, which does not pass this check, so there is
                // no loop.
                if (s.length() > MAX_SUBJECT_LENGTH) {
                    mSubject.setText(s.subSequence(0, MAX_SUBJECT_LENGTH));
                    // The cursor move is posted so it runs after the replacement text has been
                    // applied, which leaves the cursor at the end of the truncated subject.
                    mSubject.post(new Runnable() {
                        @Override public void run() {
                            mSubject.setSelection(MAX_SUBJECT_LENGTH);
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    private void listenForRecipientEntry() {
        // Tapping anywhere in the chip area moves focus to the entry field at its end.
        mToFlowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mToEntry.requestFocus();
            }
        });

        mToEntry.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus shows the list. Losing focus hides it and discards any partial filter
                // text.
                if (hasFocus) {
                    showRecipientList();
                } else {
                    hideRecipientList();
                    mToEntry.setText("");
                }
            }
        });

        mToEntry.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Only key-down is handled, so each press acts once and not again on key-up.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    handled = recipientBackKeyPressed();
                } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    hideRecipientList();
                    handled = true; // Don't exit BaseActivity when trying to dismiss popup.
                }
                return handled;
            }
        });

        mToEntry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke narrows the recipient list through the adapter's filter.
                mAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        mToEntry.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The keyboard's Next action jumps from recipients to the subject field.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mSubject.requestFocus();
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Returns true when the delete key was used to remove a chip or close the list. It returns
     * false when the entry has text, so the normal delete goes through.
     */
    private boolean recipientBackKeyPressed() {
        boolean handled = true;
        if (mToEntry.getText().toString().length() > 0) {
            handled = false; // Let the recipient list be filtered
        } else if (mToFlowLayout.getChildCount() > 1) {
            removeRecipient(mToFlowLayout.getChildCount() - 2);
        } else {
            hideRecipientList();
        }
        return handled;
    }

    @Override
    public void onClick(View view) {
        // The send button is the only view routed here, so other ids do nothing.
        int resId = view.getId();
        switch (resId) {
            case R.id.btn_action_bar:
                // The analytics event is sent right after the request is posted, whether or not
                // the send later succeeds.
                sendMessage();
                GoogleAnalyticsPlugin.sendButtonPress(GA_SEND_MESSAGE);
                break;
        }
    }

    private void sendMessage() {
        hideKeyboard();
        showProgressDialog(mSendingMessage);

        // The payload takes the form
        // {"message":{"mode":"plaintext","subject":...,"body":...},"recipients":"all" or [persona
        // ids...]}.
        JSONObject json = new JSONObject();

        try {
            JSONObject message = new JSONObject();
            message.put("mode", "plaintext");
            message.put("subject", mSubject.getText());
            message.put("body", mBody.getText());
            json.put("message", message);

            // send "all" if there is a single TeamList item
            if (mSelectedRecipients.size() == 1 && mSelectedRecipients.get(0).mIsTeamList) {
                json.put("recipients", "all");
            } else {
                JSONArray recipients = new JSONArray();
                // Persona ids go out in the order the chips were added.
                for (RecipientListItem item : mSelectedRecipients) {
                    recipients.put(item.mPersonaId);
                }
                json.put("recipients", recipients);
            }
        } catch (JSONException e) {
            // A payload build failure shows the send error and returns before any request is made.
            SNLog.e(this, "Error constructing json payload", e);
            mFeedbackDisplay.showError(R.string.error_message_send, this);
            return;
        }

        TeamMessagesApiParams apiParams = new TeamMessagesApiParams();
        // The season id comes from the team's current season. The request is posted
        // asynchronously, and the dialog stays up until receiveMessageSuccess or receiveError
        // runs.
        apiParams.season_id = String.valueOf(mV2Team.getCurrentSeasonId());
        apiParams.team_id = mTeamId;
        apiParams.setPayload(json);
        apiParams.setSportsVersionV1();
        ApiEndPointManager<TeamMessagesApiParams> epm = new ApiEndPointManager<>();
        epm.post(apiParams);
    }

    @Override
    public void onBackPressed() {
        // While the recipient list is open, back closes it instead of leaving the screen.
        if (mToEntry.hasFocus()) {
            hideRecipientList();
        } else {
            super.onBackPressed();
        }
    }

    private void hideRecipientList() {
        // Clearing focus fires the entry's focus listener, which also hides the list and empties
        // the filter text.
        mToEntry.clearFocus();
        mRecyclerView.setVisibility(View.GONE);
    }

    private void showRecipientList() {
        mToEntry.findFocus();
        // Filtering on the empty string resets the list to every available recipient.
        mAdapter.getFilter().filter("");
        mRecyclerView.setVisibility(View.VISIBLE);
        showKeyboard(mToEntry);
    }

    /**
     * Moves the adapter item at position into the selection and adds its chip. The position must
     * be valid for the adapter's current, possibly filtered, items.
     */
    private void addRecipient(int position) {
        RecipientListItem item = mAdapter.getItem(position);
        if (item != null) {
            // The whole team list replaces any individual picks. Existing chips are removed and
            // nothing is left to choose until it is removed again.
            if (item.mIsTeamList) {
                mAdapter.clearItems();
                mAvailableRecipients.clear();
                mSelectedRecipients.clear();
                mSelectedRecipients.add(item);
                clearRecipientsLayout();
            } else {
                // An individual leaves both the adapter and the available list, so it cannot be
                // picked twice.
                mAdapter.removeItem(position);
                mSelectedRecipients.add(item);
                mAvailableRecipients.remove(item);
            }
        }

        // Inserting at childCount - 1 places the chip just before the entry field, which keeps the
        // entry last. With one chip present, the count is 2 and the new chip goes in at index 1.
        mToFlowLayout.addView(createRecipientTextView(item), mToFlowLayout.getChildCount() - 1);
        mToEntry.setText("");
        mToEntry.setHint("     ");
        mToEntry.setCursorVisible(true);

        // Re-checks the send button now that recipients have changed.
        validateFields();
    }

    private void removeRecipient(int position) {
        // The chip index doubles as the index into mSelectedRecipients because both are kept in
        // the same order.
        mToFlowLayout.removeViewAt(position);
        RecipientListItem item = mSelectedRecipients.get(position);
        removeRecipient(item);
    }

    private void removeRecipient(TextView textView, RecipientListItem item) {
        mToFlowLayout.removeView(textView);
        removeRecipient(item);
    }

    private void removeRecipient(RecipientListItem item) {
        // Removing the team list rebuilds every individual from the roster, since choosing it had
        // cleared them.
        if (item.mIsTeamList) {
            mSelectedRecipients.clear();
            mAvailableRecipients = getRecipientsList();
        } else {
            mSelectedRecipients.remove(item);
            // An individual goes back to the end of the available list, not to its sorted place.
            mAvailableRecipients.add(item);
        }

        // The adapter's base list is replaced, so later filtering includes the returned
        // recipients.
        mAdapter.setUnfilteredItems(mAvailableRecipients);

        if (mSelectedRecipients.size() == 0) {
            mToEntry.setCursorVisible(true);
        }

        validateFields();
    }

    // Removes all but the last item in the mToFlowLayout (mToEntry TextView).
    private void clearRecipientsLayout() {
        while (mToFlowLayout.getChildCount() > 1) {
            mToFlowLayout.removeViewAt(0);
        }
    }

    private TextView createRecipientTextView(final RecipientListItem item) {
        // Builds a removable chip: 18sp text with 5dp side padding and a 5dp right margin, plus
        // 2dp vertical margins.
        final TextView tv = new TextView(this);

        FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(
                FlowLayout.LayoutParams.WRAP_CONTENT,
                FlowLayout.LayoutParams.WRAP_CONTENT
        );
        int textPadding = (int)Device.convertDpToPixel(5);
        int verticalMargin = (int)Device.convertDpToPixel(2);
        lp.setMargins(0, verticalMargin, textPadding, verticalMargin);
        tv.setLayoutParams(lp);
        tv.setPadding(textPadding, 0, textPadding, 0);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setText(item.mFirstName + " " + item.mLastName);
        tv.setGravity(Gravity.CENTER_VERTICAL);

        // The background is mutated so changes to one chip's drawable do not affect other users of
        // the same themed drawable.
        Drawable background = getThemedDrawable(R.drawable.rounded_background).mutate();
        ViewUtils.setBackground(tv, background);

        tv.setTextColor(getDefaultTextColor());


        tv.setOnTouchListener(new View.OnTouchListener() {
            // Per-chip toggle. The first touch shows a remove icon, and the next touch either
            // removes the chip or hides the icon.
            boolean mSelected = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    int w = tv.getWidth();

                    int x = (int) event.getX();
                    // dim is the 20dp icon size in pixels. It sets both the icon's bounds and the
                    // width of the tap zone for removal.
                    int dim = (int) Device.convertDpToPixel(20);

                    if (mSelected) {
                        // The remove zone is the rightmost 1.5 × dim pixels. At density 2, dim is
                        // 40 and a 200px chip removes on taps with x above 140.
                        if (x > w - dim - 0.5 * dim) {
                            removeRecipient(tv, item);
                        } else {
                            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        }
                    } else {
                        Drawable removeIcon = ViewUtils.getColoredDrawable(MessageComposeActivity.this, R.drawable.ic_action_remove, getDefaultTextColor(), dim, dim);
                        tv.setCompoundDrawablesWithIntrinsicBounds(null, null, removeIcon, null);
                        mToFlowLayout.invalidate();
                    }

                    mSelected = !mSelected;
                }


                // Returning false lets the touch continue to the chip's other handlers instead of
                // consuming it.
                return false;
            }
        });

        return tv;
    }

    private void validateFields() {
        // Sending needs at least one recipient and a non-empty body. The subject may be empty.
        setActionButtonEnabled(mSelectedRecipients.size() > 0 && mBody.getText().length() > 0);
    }

    private ArrayList<RecipientListItem> getRecipientsList() {
        ArrayList<RecipientListItem> list = new ArrayList<>();

        // The first entry always stands for the whole team and is flagged as the team list.
        list.add(new RecipientListItem(getString(R.string.team_recipient_list), "", true));

        // Realm results are sorted through Realm by first name then last name, and the sorted
        // result replaces mRosterPlayers. Other lists use RosterPlayer's natural ordering.
        if(mRosterPlayers instanceof RealmResults){
            RealmResults<RosterPlayer> rPlayer = (RealmResults<RosterPlayer>)mRosterPlayers;
            String[] sortFields = {"first_name", "last_name"};
            Sort[] sortOrders = {Sort.ASCENDING, Sort.ASCENDING};
            mRosterPlayers = rPlayer.sort(sortFields, sortOrders);
        } else {
            Collections.sort(mRosterPlayers);
        }

        for ( RosterPlayer rosterPlayer : mRosterPlayers ) {

            // Only invited players whose messaging flag was stored as true are offered.
            // mMessagingOpt must be built first, which storeMessagingOpt does.
            if (rosterPlayer.hasBeenInvited() && mMessagingOpt.get(rosterPlayer.getPersona_id())) {
                list.add(new RecipientListItem(
                        rosterPlayer.getFirst_name(),
                        rosterPlayer.getLast_name(),
                        rosterPlayer.getThumbnails().getSmall(),
                        rosterPlayer.getPersona_id()));
            }
        }

        return list;
    }

    private void populateRecipientList() {
        // Rebuilds the available list from scratch, so recipients chosen earlier appear again in
        // it.
        mAvailableRecipients = getRecipientsList();
        mAdapter.setUnfilteredItems(mAvailableRecipients);

        if (mRecipientPersonaPreFill != null) {
            for (int recipient : mRecipientPersonaPreFill) {
                int position = 0;
                // position is the index in mAvailableRecipients. This relies on the adapter having
                // just been given that same list, so the index picks the same item through
                // getItem.
                for (RecipientListItem item : mAvailableRecipients) {
                    if (item.mPersonaId == recipient) {
                        addRecipient(position);
                        // addRecipient changes mAvailableRecipients, so the loop must stop here.
                        // Continuing the for-each over the changed list would throw
                        // ConcurrentModificationException.
                        break;
                    }
                    position++;
                }
            }
            // Clearing the prefill keeps a later rebuild from selecting these people again.
            mRecipientPersonaPreFill = null;
        }
    }

    private void hitAlertPreferences(){
        // An empty or missing roster just closes the loading dialog and leaves the recipient list
        // unbuilt.
        if( mRosterPlayers != null && !mRosterPlayers.isEmpty()) {

            AlertPreferencesApiParams apiParams = new AlertPreferencesApiParams(EmptyResponse.class, AlertPreferenceCollection.class);
            apiParams.useCollectionModel();
            apiParams.context_type = CONTEXT_TYPE;
            // The organization id is taken from the first player only. Every roster persona id is
            // sent in one request.
            apiParams.context_id = String.valueOf(mRosterPlayers.get(0).getOrg_id());
            apiParams.find_or_create = "1";
            apiParams.persona_id = new ArrayList<>();

            for (RosterPlayer rp : mRosterPlayers) {
                apiParams.persona_id.add(String.valueOf(rp.getPersona_id()));
            }

            ApiEndPointManager<AlertPreferencesApiParams> epm = new ApiEndPointManager<>();
            // If this call returns a collection, the list is built right away. With a null return,
            // the dialog stays up and receiveAlertPreferences does the same three steps when a
            // collection is delivered.
            mAlertPreferences = (AlertPreferenceCollection) epm.getIfStale(apiParams, ROSTER_PLAYER_STALENESS);

            if (mAlertPreferences != null) {
                hideProgressDialog();
                storeMessagingOpt();
                populateRecipientList();
            }
        } else {
            hideProgressDialog();
        }
    }

    // Pending invitees can be messaged unless any of their alert preferences is disabled;
    // accepted invitees need at least one enabled alert preference.
    private void storeMessagingOpt(){
        // Players who were never invited get no entry, so they read as false later.
        mMessagingOpt = new SparseBooleanArray();

        for (RosterPlayer rp : mRosterPlayers) {
            if (rp.hasBeenInvited()) {
                int optin = 0;
                int optout = 0;

                // Counts this player's enabled and disabled preferences. For example, two enabled
                // and one disabled gives optin 2 and optout 1.
                for (AlertPreference ap : mAlertPreferences.result) {
                    if (rp.getPersona_id() == ap.contact_preference.persona_id) {
                        if (ap.enabled) {
                            optin += 1;
                        } else {
                            optout += 1;
                        }
                    }
                }

                boolean status = false;

                if(rp.isInvitePending()){
                    if(optout == 0) {
                        status = true;
                    } else {
                        status = false;
                    }
                }

                // This check runs after the pending check, so it decides the result for players
                // reported as both pending and accepted. Invited players who are neither stay
                // false.
                if(rp.isInviteAccepted()){
                    if(optin > 0) {
                        status = true;
                    } else {
                        status = false;
                    }
                }

                mMessagingOpt.put(rp.getPersona_id(), status);
            }
        }
    }

    // region Subscriptions ////////////////////////////////////////////////////////////////////////

    @Subscribe
    public void receiveError(ResponseError responseError) {
        // Any delivered error closes the dialog and shows the send failure message.
        hideProgressDialog();
        mFeedbackDisplay.showError(R.string.error_message_send, this);
    }

    @Subscribe
    public void receiveMessageSuccess(TeamMessagesResponse response) {
        hideProgressDialog();
        // The success text is set for display after the screen finishes with its result.
        setSuccessMsg(R.string.message_sent);
        finishWithResult();
    }

    @Subscribe
    public void receiveAlertPreferences(AlertPreferenceCollection alertPreferences){
        // The delivered preferences replace any earlier ones, and the whole recipient list is
        // rebuilt from them.
        mAlertPreferences = alertPreferences;
        hideProgressDialog();
        storeMessagingOpt();
        populateRecipientList();
    }

    // endregion Subscriptions /////////////////////////////////////////////////////////////////////

}
