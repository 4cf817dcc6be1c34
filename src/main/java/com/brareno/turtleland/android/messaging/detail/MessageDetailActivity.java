/*
 * Shows a team message that arrives as a JSON string extra, and finishes at once when it can't be
 * parsed. For a received message whose sender has a persona id above 0, the action button opens
 * MessageComposeActivity with the team, the sender's persona ids and a reply subject. onStart logs
 * a screen view to analytics.
 */
package com.brareno.turtleland.android.messaging.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParseException;
import com.brareno.android.api.Api;
import com.brareno.android.api.models.v2.TeamMessage;
import com.brareno.android.utils.datetime.DateUtils;
import com.brareno.android.utils.logging.SNLog;
import com.brareno.turtleland.android.R;
import com.brareno.turtleland.android.base.BaseTeamActivity;
import com.brareno.turtleland.android.messaging.compose.MessageComposeActivity;
import com.brareno.turtleland.android.messaging.lists.MessageListActivity;
import com.brareno.turtleland.android.messaging.lists.MessageListFragment;
import com.brareno.turtleland.android.plugin.GoogleAnalyticsPlugin;

/**
 * Shows one team message (subject, sender, recipients, date and body); a received message
 * can be answered, which opens {@link MessageComposeActivity} addressed to its sender.
 */
public class MessageDetailActivity extends BaseTeamActivity implements View.OnClickListener {

    public static final String GA_SCREEN_NAME = "Message Detail Page";
    public static final String GA_REPLY_MESSAGE = "Reply Message";

    /**
     * Stays null only when parsing fails, and then the activity finishes before any listener is
     * set, so onClick can use it without a check.
     */
    private TeamMessage mMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        setActionBarSubTitle(getString(R.string.messages));

        TextView subject = (TextView) findViewById(R.id.tv_title);
        TextView sender = (TextView) findViewById(R.id.tv_sender);
        TextView recipients = (TextView) findViewById(R.id.tv_recipients);
        TextView date = (TextView) findViewById(R.id.tv_date);
        TextView body = (TextView) findViewById(R.id.tv_message);

        // Gson returns null for a missing extra and throws JsonParseException for malformed JSON,
        // so both cases leave mMessage null.
        try {
            mMessage = Api.getGson().fromJson(getIntent().getStringExtra(MessageListFragment.MESSAGE_OBJECT_KEY), TeamMessage.class);
        } catch (JsonParseException e) {
            SNLog.e(this, "Unable to parse the message", e);
        }

        // The return is needed: finish() does not end onCreate, and the setText calls below would
        // dereference the null message.
        if (mMessage == null) {
            finish();
            return;
        }

        subject.setText(mMessage.subject);
        sender.setText(getString(R.string.from_sender, mMessage.from_user));
        recipients.setText(getString(R.string.to_recipients, mMessage.getRecipientsLong()));
        // With no sent_on time, the date line shows the "now" string instead of a formatted date.
        date.setText(mMessage.sent_on == null ? getString(R.string.now) : DateUtils.getDateTimeFormatMedium(this, mMessage.sent_on));
        body.setText(mMessage.body);

        // Reply is offered only when isSentMessage() is false and the sender persona id is above
        // 0; otherwise this screen gives the button no listener.
        if (!mMessage.isSentMessage() && mMessage.getSenderPersonaId() > 0) {
            setActionButtonIcon(R.drawable.ic_action_new);
            mActionButton.setVisibility(View.VISIBLE);
            mActionButton.setOnClickListener(this);
        }
    }

    /**
     * This runs on every start, so coming back from the compose screen logs the view again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsPlugin.sendViewVisible(GA_SCREEN_NAME);
    }

    @Override
    protected void onV2RosterReady() {}

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_action_bar) {
            GoogleAnalyticsPlugin.sendButtonPress(GA_REPLY_MESSAGE);
            Intent intent = new Intent(this, MessageComposeActivity.class);
            intent.putExtra(MessageListActivity.KEY_TEAM_ID, mTeamId);
            // The team name extra falls back to an empty string when mV1Team is null.
            intent.putExtra(MessageListActivity.KEY_TEAM_NAME, mV1Team == null ? "" : mV1Team.name);
            intent.putExtra(MessageListActivity.KEY_RECIPIENT_PERSONA, mMessage.getSenderPersonaIds());
            intent.putExtra(MessageListActivity.KEY_SUBJECT, mMessage.getReplySubject());
            intent.putExtra(KEY_SLIDE_UP, true);
            startActivity(intent);
            // The compose screen slides in from the bottom, and 0 gives this activity no exit
            // animation.
            overridePendingTransition(R.anim.slide_in_bottom, 0);
        }
    }
}
