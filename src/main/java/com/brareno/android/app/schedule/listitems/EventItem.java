/*
 * Models one non-game schedule entry as a list row and draws it into an event card. The adapter
 * builds holders through createViewHolder. It treats two rows as the same entry when their event
 * ids match, redraws a row when areContentsSame reports a change, and orders rows by start time
 * through compare. bind fills the card only while the inherited sAdapter is set: it sets the
 * banner colour, logo, date header, time text, title, location and RSVPs in turn, then routes taps
 * to the adapter's view with the event and team ids.
 */
package com.brareno.android.app.schedule.listitems;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brareno.android.app.R;
import com.brareno.android.app.utils.sports.TeamDisplayUtils;
import com.brareno.android.utils.views.ViewUtils;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class EventItem extends ScheduleListItem<EventItem, EventItem.ViewHolder> {

    /**
     * Lets the adapter tell this row apart from other schedule rows; GameItem uses 101, so the two
     * values must stay distinct.
     */
    public static final int VIEW_TYPE = 100;

    public String mTitle;
    public String mLocation;
    public String mEventId;
    public String mTeamLogoUrl;
    public int mSportId;
    public int mMyTeamId;
    /**
     * Zero means no team colour; bind then uses the default team colour for the banner, though the
     * logo call still receives the raw value.
     */
    public int mMyTeamColor;
    public String mTeamName;
    /**
     * True only for the first row of a date; only then are the day number and weekday headers
     * filled and shown.
     */
    public boolean mNewDate;
    public boolean mAllDay;
    /**
     * May be null; the time text then shows the start time alone, as it also does when the end
     * equals the start.
     */
    public DateTime mEndDateTime;
    /**
     * Null and empty both lead to no RSVP views being added.
     */
    public ArrayList<RsvpScheduleItem> mRsvps;

    /**
     * Creates the view holder for this class and should be used by the adapter
     */
    public static EventItem.ViewHolder createViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_schedule_event_card, parent, false);
        return new EventItem.ViewHolder(v);
    }

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }

    @Override
    public boolean areItemsSame(EventItem newItem) {
        // Identity rests on the event id alone, so mEventId must be non-null on this item; a null
        // argument counts as a different item.
        return newItem != null && mEventId.equals(newItem.mEventId);
    }

    @Override
    public boolean areContentsSame(EventItem newEventItem) {
        // A null argument leaves this false. Title, location and team name, both times, the
        // all-day flag and the RSVPs must all match; logo, colour, sport and the date-header flag
        // are not part of this check.
        boolean area_items_same = false;

        boolean strings_same;
        boolean datetimes_same;
        boolean rsvps_same;

        if (newEventItem != null) {
            strings_same = areStringsSame(mTitle, newEventItem.mTitle)
                    && areStringsSame(mLocation, newEventItem.mLocation)
                    && areStringsSame(mTeamName, newEventItem.mTeamName);
            datetimes_same = areDateTimesSame(mStartDateTime, newEventItem.mStartDateTime)
                    && areDateTimesSame(mEndDateTime, newEventItem.mEndDateTime);
            // Matches RSVPs by their invitation-and-id key and status, so the order of the two
            // lists does not matter.
            rsvps_same = RsvpScheduleItem.areRsvpsSame(mRsvps, newEventItem.mRsvps);

            area_items_same = strings_same && datetimes_same && rsvps_same
                    && mAllDay == newEventItem.mAllDay;
        }

        return area_items_same;
    }

    @Override
    public int compare(EventItem otherItem) {
        // Orders by start time only, so both start times must be non-null; equal times return 0.
        return mStartDateTime.compareTo(otherItem.mStartDateTime);
    }

    @Override
    public void bind(final EventItem.ViewHolder holder) {
        if (sAdapter != null) {
            // For example, a team colour of 0 gives the default team colour from the adapter's
            // context, while any other value is used as it is.
            int teamColor = mMyTeamColor == 0 ? TeamDisplayUtils.getDefaultTeamColor(sAdapter.getContext()) : mMyTeamColor;
            holder.mLeftBanner.setBackgroundColor(teamColor);

            TeamDisplayUtils.showTeamLogo(holder.mTeamIcon, mTeamLogoUrl, mMyTeamColor, mSportId);

            bindDate(holder);

            bindDateTimesText(holder);

            bindTitle(holder);

            bindLocation(holder, mLocation);

            bindRsvps(holder, mRsvps);

            // A new listener is set on every bind because holders are reused. It reads sAdapter
            // again at tap time, so a tap after the adapter or its view is cleared does nothing.
            holder.mCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sAdapter != null && sAdapter.getView() != null) {
                        sAdapter.getView().eventClicked(mEventId, mMyTeamId);
                    }
                }
            });
        }
    }

    @Override
    protected void bindRsvps(ContentCardViewHolder holder, ArrayList<RsvpScheduleItem> rsvps) {
        // Both containers are cleared before the check below, because holders are reused; without
        // this a recycled card could keep another row's RSVP views when this one shows none.
        holder.mRsvpList.removeAllViews();
        holder.mResponseProfilePics.removeAllViews();

        // Only binds rsvps if we should show them
        if (rsvps != null && !rsvps.isEmpty() &&
                TeamDisplayUtils.scheduleShouldShowRsvps(mStartDateTime, false, null)) {
            // Reached only for a non-empty list when the utility allows it for this start time,
            // called as a non-game with no status.
            super.bindRsvps(holder, rsvps);
        }
    }

    private void bindDate(ViewHolder holder) {
        // If this is the first item with this date draw the date header
        if (mNewDate) {
            holder.mDateHeader.setVisibility(View.VISIBLE);
            // The Joda pattern dd gives the two-digit day of the month, and EEE gives the short
            // weekday name.
            holder.mDateHeader.setText(mStartDateTime.toString("dd"));
            holder.mDayHeader.setVisibility(View.VISIBLE);
            holder.mDayHeader.setText(mStartDateTime.toString("EEE"));
        } else {
            // INVISIBLE rather than GONE keeps the space the headers take.
            holder.mDateHeader.setVisibility(View.INVISIBLE);
            holder.mDayHeader.setVisibility(View.INVISIBLE);
        }
    }

    private void bindTitle(ViewHolder holder) {
        String teamName = " - " + mTeamName;

        // The team name follows a dash and is coloured from the end of mTitle to the end of the
        // text, so mTitle must be non-null. For the title Practice and the team Hawks, the text is
        // Practice - Hawks, with only the dash and Hawks coloured.
        SpannableString spannableString = new SpannableString(mTitle + teamName);
        spannableString.setSpan(
                new ForegroundColorSpan(TeamDisplayUtils.getEventStatusDefaultColor()),
                mTitle.length(),
                spannableString.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        holder.mTitle.setText(spannableString);

        // If the text was ellipsized, shrink the team name part
        if (ViewUtils.isTextEllipsized(holder.mTitle)) {
            // The check reads the view's state after the first setText. The 0.8 size span covers
            // only the appended team part and is added on top of the colour span.
            spannableString.setSpan(
                    new RelativeSizeSpan(0.8f),
                    mTitle.length(),
                    spannableString.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            holder.mTitle.setText(spannableString);
        }
    }

    private void bindDateTimesText(ViewHolder holder) {
        // Setup the time text views
        if (mStartDateTime != null) {
            holder.mStartDate.setVisibility(View.VISIBLE);
            // All-day takes precedence over any end time.
            if (mAllDay) {
                holder.mStartDate.setVisibility(View.VISIBLE);
                holder.mStartDate.setText(TeamDisplayUtils.getAllDayEvent());
            } else if (mEndDateTime != null && !mStartDateTime.isEqual(mEndDateTime)) {
                // The AM/PM marker appears once, after the end time, unless the two times fall in
                // different halves of the day. For example, 9:00 to 10:30 AM gives 9:00 - 10:30
                // AM, and 11:00 AM to 1:00 PM gives 11:00 AM - 1:00 PM.
                String timeFormat = "h:mm -";
                if (timesCrossMeridiem()){
                    timeFormat = "h:mm a -";
                }

                StringBuilder sb = new StringBuilder();
                sb.append(mStartDateTime.toString(timeFormat));
                sb.append(mEndDateTime.toString(" h:mm a"));

                holder.mStartDate.setText(sb.toString());
            } else {
                // Reached when there is no end time or when it equals the start, giving text such
                // as 7:00 PM.
                String timeFormat = "h:mm a";
                holder.mStartDate.setText(mStartDateTime.toString(timeFormat));
            }
        }
    }

    /**
     * Compares only the formatted markers, not the dates, so 11 PM to 1 AM on the next day also
     * counts as crossing. It needs a non-null end time, which its only caller ensures.
     */
    private boolean timesCrossMeridiem() {
        // Returns if the time code is crossing meridiem (am/pm)
        return !mStartDateTime.toString("a").equals(mEndDateTime.toString("a"));
    }

    /**
     * Adds the title view to the card views that the base holder finds.
     */
    public static class ViewHolder extends ContentCardViewHolder {

        TextView mTitle;

        public ViewHolder(View itemView) {
            super(itemView);

            bindViews(itemView);
        }

        private void bindViews(View itemView){
            mTitle = (TextView) itemView.findViewById(R.id.tv_schedule_event_title);
        }

    }
}
