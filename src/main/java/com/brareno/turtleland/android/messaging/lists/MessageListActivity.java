/*
 * Hosts the message folder tabs in a ViewPager, plus a new-message action button that is hidden
 * behind a spinner until a recipient check runs. When the team roster is present, the check
 * fetches alert preferences for every roster persona and decides whether at least one invited
 * member can be messaged. The result comes either straight from the cached call or later through
 * the event bus, and a non-null result ends by swapping the spinner for the button. The button
 * opens the compose screen only after a valid recipient was found; otherwise it shows a dialog.
 */
package com.brareno.turtleland.android.messaging.lists;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.brareno.android.api.eventbus.apiparams.AlertPreferencesApiParams;
import com.brareno.android.api.eventbus.endpointmanager.ApiEndPointManager;
import com.brareno.android.api.models.v2.AlertPreference;
import com.brareno.android.api.models.v2.result.AlertPreferenceCollection;
import com.brareno.android.api.models.v2.result.EmptyResponse;
import com.brareno.android.api.realm.models.v2.RosterPlayer;
import com.brareno.android.views.tabview.TabView;
import com.brareno.turtleland.android.R;
import com.brareno.turtleland.android.base.BaseTeamActivity;
import com.brareno.turtleland.android.messaging.compose.MessageComposeActivity;
import com.brareno.turtleland.android.plugin.GoogleAnalyticsPlugin;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class MessageListActivity extends BaseTeamActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    public static final String KEY_TEAM_ID = "team_id";
    public static final String KEY_TEAM_NAME = "team_name";
    public static final String KEY_SEASON_ID = "season_id";
    public static final String KEY_RECIPIENT_PERSONA = "recipient_persona";
    public static final String KEY_SUBJECT = "subject";

    public static final String GA_SCREEN_NAME = "Messages List Page";
    public static final String GA_CREATE_MESSAGE = "Create Message";
    ViewPager mViewPager;
    TabView mPagerStrip;
    /**
     * Set in onDestroy so alert preferences that arrive after teardown are ignored.
     */
    boolean mDestroyed;

    /** Whether the team currently has members that can receive a message */
    private boolean mValidRecipients = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);

        setActionBarSubTitle(getString(R.string.messages));

        mViewPager = (ViewPager) findViewById(R.id.vp_messages);
        mPagerStrip = (TabView) findViewById(R.id.tbv_messages);

        // Each tab page is built for this team's id from the base activity's mV1Team.
        mViewPager.setAdapter(new MessagingTabAdapter(getSupportFragmentManager(), this, mV1Team.id));
        mPagerStrip.setTabHorizontalMargin(getResources().getDimensionPixelOffset(R.dimen.messages_tab_margin));
        mPagerStrip.setTabSelectedColor(getPrimaryColor());
        mPagerStrip.setViewPager(mViewPager, this, this);

        // Show the spinner since we are making an API call
        mActionSpinner.setVisibility(View.VISIBLE);
        mActionButton.setOnClickListener(this);
        setActionButtonIcon(R.drawable.ic_action_new);

        // With no roster yet the button is shown at once, but mValidRecipients stays false, so a
        // tap gives the dialog until onV2RosterReady runs the check with a non-empty roster.
        if (mRosterPlayers != null && !mRosterPlayers.isEmpty()) {
            hitAlertPreferences();
        } else {
            resetNewMessage();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsPlugin.sendViewVisible(GA_SCREEN_NAME);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
    }

    /**
     * Runs the recipient check again whenever it is called with a non-empty roster; an empty
     * roster changes nothing.
     */
    @Override
    protected void onV2RosterReady() {
        if (mRosterPlayers != null && !mRosterPlayers.isEmpty()) {
            hitAlertPreferences();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_action_bar:
                GoogleAnalyticsPlugin.sendButtonPress(GA_CREATE_MESSAGE);
                if (mValidRecipients) {
                    Intent intent = new Intent(this, MessageComposeActivity.class);
                    // The slide_up extra together with the slide-in animation below presents
                    // compose as sliding up from the bottom; bundleContext adds the team id and
                    // name.
                    intent.putExtra("slide_up", true);
                    startActivityForResult(bundleContext(intent), 69);
                    overridePendingTransition(R.anim.slide_in_bottom, 0);
                } else {
                    new AlertDialog.Builder(this)
                    .setTitle(R.string.cannot_create_message)
                    .setMessage(R.string.no_members_to_message)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
                }
                break;
        }
    }

    /**
     * Builds one request for the organization of the first roster player. It asks for preferences
     * of every roster persona, with find_or_create set to "1".
     */
    private void hitAlertPreferences() {
        AlertPreferencesApiParams params = new AlertPreferencesApiParams(EmptyResponse.class, AlertPreferenceCollection.class);
        params.useCollectionModel();
        params.context_type = "Organization";
        // mRosterPlayers is non-empty at both call sites, so get(0) has an element.
        params.context_id = String.valueOf(mRosterPlayers.get(0).getOrg_id());
        params.find_or_create = "1";
        params.persona_id = new ArrayList<String>();
        for (RosterPlayer rp : mRosterPlayers) {
            params.persona_id.add(String.valueOf(rp.getPersona_id()));
        }
        ApiEndPointManager<AlertPreferencesApiParams> epm = new ApiEndPointManager<>();
        // Whatever getIfStale returns is handled at once; a null return is ignored by
        // receiveAlertPreferences, so the screen then relies on the bus subscriber for the data.
        receiveAlertPreferences((AlertPreferenceCollection) epm.getIfStale(params, 300));
    }

    private void setHasValidRecipients() {
        mValidRecipients = true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {}

    @Override
    public void onPageScrollStateChanged(int state) {}

    /**
     * Adds the team id and name extras and returns the same intent for chaining;
     * MessageListFragment also uses it when opening a message.
     */
    public Intent bundleContext(Intent intent) {
        intent.putExtra(KEY_TEAM_ID, mV1Team.id);
        intent.putExtra(KEY_TEAM_NAME, mV1Team.name);
        return intent;
    }

    /**
     * Null players and players never invited are skipped. For each remaining player it counts the
     * enabled (optin) and disabled (optout) preferences of that persona, and stops at the first
     * valid recipient. mValidRecipients is only ever set to true here, never back to false.
     */
    @Subscribe
    public void receiveAlertPreferences(AlertPreferenceCollection alertPreferences) {
        if (alertPreferences == null || mDestroyed)
            return;
        int optin;
        int optout;
        for (RosterPlayer rp : mRosterPlayers) {
            if (rp == null || !rp.hasBeenInvited()) {
                continue;
            }

            optin = 0;
            optout = 0;
            for (AlertPreference ap : alertPreferences.result) {
                // Preferences without a contact_preference are skipped; the rest are matched to
                // the player by persona id.
                if (ap.contact_preference != null && rp.getPersona_id() == ap.contact_preference.persona_id) {
                    if (ap.enabled) optin++;
                    else optout++;
                }
            }
            // Example: a pending invitee with preferences [enabled, enabled] has optout 0 and
            // counts as valid; an accepted member with [disabled, disabled] has optin 0 and
            // doesn't. Other invite states never count.
            if (rp.isInvitePending() && optout == 0) {
                setHasValidRecipients();
            } else if (rp.isInviteAccepted() && optin > 0) {
                setHasValidRecipients();
            }

            if (mValidRecipients)
                break;
        }

        resetNewMessage();
    }

    /**
     * The action views come from the base activity, hence the null checks before showing the
     * button and removing the spinner.
     */
    private void resetNewMessage() {
        if (mActionButton != null) {
            mActionButton.setVisibility(View.VISIBLE);
        }
        if (mActionSpinner != null) {
            mActionSpinner.setVisibility(View.GONE);
        }
    }
}
