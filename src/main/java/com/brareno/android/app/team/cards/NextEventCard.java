/*
 * Fills a card with the team's next event: its title, a friendly date, a time and a location, or a
 * zero-state message when there is no event. Construction inflates the event layout into the base
 * card's content stub and caches the text views and strings. setData then hides the progress
 * indicator and shows or hides each row depending on which fields are present.
 */
package com.brareno.android.app.team.cards;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.brareno.android.app.R;
import com.brareno.android.app.team.TeamContract;
import com.brareno.android.utils.datetime.DateUtils;

import org.joda.time.DateTime;

public class NextEventCard extends BaseCard {

    private Context mContext;
    /**
     * Separate from the base card's private title view; this one is the event title inside the
     * content layout.
     */
    private TextView mTitle;
    private TextView mDate;
    private TextView mTime;
    private TextView mLocation;
    private String vs;
    private String mAllDayEvent;
    private String mTbd;

    public NextEventCard(Context context) {
        super(context);
        init(context);
    }

    public NextEventCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContent.setLayoutResource(R.layout.layout_next_event_card);
        // Inflating here, in a method both constructors call after super, means the views looked
        // up below exist before setData is first used.
        mContent.inflate();

        mTitle = (TextView) findViewById(R.id.tv_event_card_title);
        mDate = (TextView) findViewById(R.id.tv_event_card_date);
        mTime = (TextView) findViewById(R.id.tv_event_card_time);
        mLocation = (TextView) findViewById(R.id.tv_event_card_location);
        vs = context.getString(R.string.vs);
        mAllDayEvent = context.getString(R.string.all_day_event);
        mTbd = context.getString(R.string.tbd);
    }

    /**
     * All three detail rows are made visible again before the field checks, so a card updated
     * after a null or partial event brings back the rows that now have values.
     */
    public void setData(TeamContract.EventCardData data) {
        setProgressBarVisibility(false);
        if (data == null) {
            mTitle.setText(R.string.team_event_card_zero_state);
            mDate.setVisibility(GONE);
            mTime.setVisibility(GONE);
            mLocation.setVisibility(GONE);
        }
        else {
            mTitle.setText(data.mTitle);
            mDate.setVisibility(VISIBLE);
            mTime.setVisibility(VISIBLE);
            mLocation.setVisibility(VISIBLE);

            if (data.mDate != null) {
                DateTime dt = new DateTime(data.mDate);
                mDate.setText(DateUtils.getDayOfWeekDateOnlyFormatFriendly(mContext,dt));

                // All-day takes precedence over TBD; the clock time is formatted only when neither
                // flag is set. Without a date, both date and time rows are hidden whatever the
                // flags say.
                if (data.mAllDay) {
                    mTime.setText(mAllDayEvent);
                }
                else if (data.mTbd) {
                    mTime.setText(mTbd);
                }
                else {
                    mTime.setText(DateUtils.getTimeFormat(mContext, dt));
                }
            }
            else {
                mDate.setVisibility(GONE);
                mTime.setVisibility(GONE);
            }

            // TextUtils.isEmpty treats null and an empty string alike, hiding the location row for
            // both.
            if (!TextUtils.isEmpty(data.mLocation)) {
                mLocation.setText(data.mLocation);
            }
            else {
                mLocation.setVisibility(GONE);
            }
        }
    }
}
