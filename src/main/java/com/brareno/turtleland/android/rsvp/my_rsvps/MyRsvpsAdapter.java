/*
 * Turns events into swipeable rows with an RSVP icon, day-based sticky headers and swipe-to-RSVP.
 * The swipe callbacks run in order. onGetSwipeReactionType allows or blocks the swipe,
 * onSetSwipeBackground records in mSwipeAction whether the row crossed the threshold right (yes)
 * or left (no), and onPerformAfterSwipeReaction turns that choice into saveRsvpResponse. That call
 * marks the event as being modified and posts an RSVP request tagged with the row position.
 * MyRsvpsActivity receives the response and clears the flag; it also feeds pages through setItems
 * and addItems, which sort and redraw the whole list.
 */
package com.brareno.turtleland.android.rsvp.my_rsvps;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.swipeable.LegacySwipeableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractSwipeableItemViewHolder;
import com.brareno.android.api.eventbus.apiparams.EventRsvpApiParams;
import com.brareno.android.api.eventbus.endpointmanager.ApiEndPointManager;
import com.brareno.android.api.models.v2.Event;
import com.brareno.android.api.models.v2.EventInvitation;
import com.brareno.android.api.models.v2.Rsvp;
import com.brareno.android.utils.Device;
import com.brareno.android.utils.datetime.DateUtils;
import com.brareno.android.utils.recyclerviews.BaseAdapter;
import com.brareno.android.views.iconstring.GlyphishIconTextView;
import com.brareno.android.views.iconstring.IconString;
import com.brareno.turtleland.android.R;
import com.brareno.turtleland.android.plugin.GoogleAnalyticsPlugin;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class MyRsvpsAdapter extends BaseAdapter<Event, MyRsvpsAdapter.ViewHolder>
        implements LegacySwipeableItemAdapter<MyRsvpsAdapter.ViewHolder>,
        StickyRecyclerHeadersAdapter<MyRsvpsAdapter.HeaderViewHolder> {
    public static final String GA_RSVP_SET = "RSVP Set";

    /**
     * The container is the part the swipe library moves, and its X position is read to tell the
     * swipe direction.
     */
    static class ViewHolder extends AbstractSwipeableItemViewHolder {
        TextView mTitle;
        TextView mLocation;
        ImageView mRsvpIcon;
        GlyphishIconTextView mRsvpFilledIcon;
        ViewGroup mContainer;
        ProgressBar mProgressBar;

        public ViewHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.tv_event_name);
            mLocation = (TextView) itemView.findViewById(R.id.tv_event_location);
            mRsvpIcon = (ImageView) itemView.findViewById(R.id.iv_rsvp_icon);
            mRsvpFilledIcon = (GlyphishIconTextView) itemView.findViewById(R.id.tv_rsvp_filled_icon);
            mContainer = (ViewGroup) itemView.findViewById(R.id.rl_swipe_container);
            mProgressBar = (ProgressBar) itemView.findViewById(R.id.pb_progress);
            // The filled icon always shows the same glyph; rows change only its visibility.
            mRsvpFilledIcon.setIcon(IconString.BANG);
        }

        @Override public View getSwipeableContainerView() {
            return mContainer;
        }

        /**
         * Replays the scale-in animation only when progress goes from shown to hidden, so the
         * status icon pops back after a save finishes and not on every bind.
         */
        public void setProgress(boolean isRunning) {
            boolean wasRunning = mProgressBar.getVisibility() == View.VISIBLE;
            mProgressBar.setVisibility(isRunning ? View.VISIBLE : View.GONE);
            mRsvpIcon.setVisibility(isRunning ? View.GONE : View.VISIBLE);

            if (wasRunning && !isRunning) {
                mRsvpIcon.startAnimation(mScaleInAnimation);
            }
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView header;
        public HeaderViewHolder(View itemView) {
            super(itemView);
            header = (TextView) itemView.findViewById(R.id.tv_section_header);
        }
    }

    /**
     * The threshold is 100dp in pixels, compared against the container's X in both directions.
     * Both fields are static, so each new adapter overwrites them for every instance, and
     * ViewHolder reads the animation from here.
     */
    private static int sSwipeThreshold;
    private static Animation mScaleInAnimation;
    // 0 = no action, otherwise the RSVP status chosen by the swipe
    private int mSwipeAction = 0;
    private final Drawable mRsvpYes;
    private final Drawable mRsvpNo;
    private final Drawable mRsvpMaybe;
    /**
     * Formats header text as short weekday, short month, day of month and four-digit year.
     */
    private static DateTimeFormatter sDateFormatter = DateTimeFormat.forPattern("E MMM d, yyyy");

    private final MyRsvpsActivity mActivity;
    private boolean mMultiPersona;

    MyRsvpsAdapter(MyRsvpsActivity context) {
        mActivity = context;
        mRsvpYes = context.getResources().getDrawable(R.drawable.ic_check_mark);
        mRsvpNo = context.getResources().getDrawable(R.drawable.ic_decline);
        mRsvpMaybe = context.getResources().getDrawable(R.drawable.ic_maybe);
        mScaleInAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_in);

        sSwipeThreshold = (int)Device.convertDpToPixel(100F);

        // Stable ids come from getItemId, which combines start time and event id.
        setHasStableIds(true);
        clearItems();
    }

    @Override
    public long getItemId(int position) {
        final Event event = getItem(position);
        // An event starting at millis 1000 with id 7 gets id 1007; a null slot gets 0.
        return (event == null) ? 0 : event.start_date_time.getMillis() + event.id;
    }

    @Override public int getItemLayoutId(int viewType) {
        return R.layout.row_my_rsvps;
    }

    @Override public ViewHolder getViewHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    @Override public void onBindViewData(ViewHolder holder, int position, Event event) {
        // Multi-persona mode is sticky: once any bound event has several invites it stays on for
        // all rows and swipes until setMultiPersonaMode turns it off.
        if (event.hasMultipleInvites()) {
            mMultiPersona = true;
        }

        EventInvitation invite = event.getPrimaryInvite();
        if (invite != null) {
            holder.mTitle.setText(event.title);
            holder.mLocation.setText(getLocationAndTimeString(event));

            // Stays null in multi-persona mode and for statuses other than 1, 2 or 3, which clears
            // the status icon.
            Drawable rsvp = null;

            if (mMultiPersona) {
                // check whether all invites have responded
                boolean responded = true;
                // A missing RSVP counts as not responded.
                for (EventInvitation inv : event.event_invitations) {
                    if (inv.event_rsvp == null || !inv.event_rsvp.hasResponded()) {
                        responded = false;
                        break;
                    }
                }

                // show icon if at least one of the invites has not responded
                holder.mRsvpFilledIcon.setVisibility(responded ? View.GONE : View.VISIBLE);
            } else {
                // show rsvp response icon
                if (invite.event_rsvp != null){
                    switch (invite.event_rsvp.getRsvpStatus()) {
                        case 1: rsvp = mRsvpYes; break;   // yes
                        case 2: rsvp = mRsvpNo; break;    // no
                        case 3: rsvp = mRsvpMaybe; break; // maybe
                    }
                }
            }

            holder.mRsvpIcon.setImageDrawable(rsvp);
            holder.mRsvpIcon.setVisibility(event.isBeingModified() ? View.GONE : View.VISIBLE);
            // setProgress sets the icon visibility again and also handles the progress bar and
            // pop-in animation.
            holder.setProgress(event.isBeingModified());
        }
    }

    @Override public int onGetSwipeReactionType(ViewHolder holder, int position, int x, int y) {
        // don't allow swipe if there are multiple personas in this list
        return mMultiPersona ? 0 : 8194;
    }

    @SuppressLint("SwitchIntDef") @Override
    public void onSetSwipeBackground(ViewHolder holder, int position, int type) {
        // Once the threshold is crossed, mSwipeAction keeps that choice until a neutral background
        // resets it, even if the row is dragged back within the threshold.
        float translationX = holder.mContainer.getX();
        if (translationX > sSwipeThreshold) {
            mSwipeAction = 1; // item slid to the right past the threshold: "Yes"
        }
        else if (translationX < -sSwipeThreshold) {
            mSwipeAction = 2; // item slid to the left past the threshold: "No"
        }

        // Any type other than 1 or 3 that is not 0 leaves the background cleared.
        int background = 0;

        switch (type) {
            case 0: // neutral background
                mSwipeAction = 0; // reset
                background = 0;
                break;
            case 1: // left background
                if (mSwipeAction == 0) {
                    background = R.drawable.bg_swipe_rsvp_left_grey; // threshold NOT exceeded, just show background
                }
                else {
                    background = R.drawable.bg_swipe_rsvp_left; // threshold exceeded
                }
                break;
            case 3: // right background
                if (mSwipeAction == 0) {
                    background = R.drawable.bg_swipe_rsvp_right_grey; // threshold NOT exceeded, just show background
                }
                else {
                    background = R.drawable.bg_swipe_rsvp_right; // threshold exceeded
                }
                break;
        }

        holder.itemView.setBackgroundResource(background);
    }

    // don't really dismiss the item at any time
    @Override public int onSwipeItem(ViewHolder holder, int position, int result) {
        // The result argument is not used here or in onPerformAfterSwipeReaction; the choice comes
        // from mSwipeAction.
        return 0;
    }

    @Override public void onPerformAfterSwipeReaction(ViewHolder holder, int position, int result, int reaction) {
        // Only a swipe that crossed the threshold saves anything, and a swipe to the status
        // already set sends no request.
        if (mSwipeAction != 0) {
            // the swipe action value is the RSVP status to set
            int newRsvpStatus = mSwipeAction;

            final Event event = getItem(position);
            if (event != null) {
                final EventInvitation invite = event.getPrimaryInvite();
                if (invite != null){

                    // if there's no rsvp yet, go ahead and create one (with null status)
                    if (invite.event_rsvp == null) {
                        invite.event_rsvp = new Rsvp();
                    }

                    if (invite.event_rsvp.getRsvpStatus() != newRsvpStatus) {
                        // Recurring events send this occurrence's start date and non-recurring
                        // ones send null, so saves started here never set refreshList.
                        final LocalDate occurrenceDate = (event.isRecurring()) ? event.start_date_time.toLocalDate() : null;
                        saveRsvpResponse(event, holder, position, newRsvpStatus, occurrenceDate);
                    }
                }
            }
        }
    }

    /**
     * Each page is sorted together with existing items by Event's natural order, then the whole
     * list is redrawn.
     */
    @Override public void setItems(List<Event> items) {
        super.setItems(items, false);
        sortAndRefresh();
    }

    @Override public void addItems(ArrayList<Event> items) {
        super.addItems(items, false);
        sortAndRefresh();
    }

    private void sortAndRefresh() {
        if (mItems != null) {
            Collections.sort(mItems);
            notifyDataSetChanged();
        }
    }

    private void saveRsvpResponse(Event event, ViewHolder holder, int position, int newRsvpStatus, LocalDate occurrenceDate) {
        final EventInvitation invite = event.getPrimaryInvite();
        if (invite != null) {
            if (invite.event_rsvp == null) {
                invite.event_rsvp = new Rsvp();
            }

            // The row shows progress at once; MyRsvpsActivity clears the flag on success, or on
            // every event after an RSVP error.
            event.setBeingModified(true);
            notifyItemChanged(position);

            final EventRsvpApiParams params = new EventRsvpApiParams();
            final Tag tag = new Tag();
            // Taken from the holder at save time; MyRsvpsActivity.receiveEventRsvp uses it to find
            // the row again.
            tag.position = holder.getAdapterPosition();
            tag.refreshList = event.isRecurring() && (occurrenceDate == null);

            // rsvp is an exception: also post it for this occurrence's date
            if ((occurrenceDate == null) && invite.event_rsvp.is_exception) {
                final EventRsvpApiParams paramsException = new EventRsvpApiParams();
                paramsException.setTag(tag);
                paramsException.setRsvpPayload(invite.id, invite.event_rsvp.getRsvpStatusString(newRsvpStatus), null, event.start_date_time.toLocalDate());
                ApiEndPointManager<EventRsvpApiParams> mEventRsvpEndPointManagerException = new ApiEndPointManager<>();
                mEventRsvpEndPointManagerException.post(paramsException);
            }

            String responseOptions = null;

            params.setTag(tag);
            // Main request; its occurrence date is null for non-recurring events.
            params.setRsvpPayload(invite.id, invite.event_rsvp.getRsvpStatusString(newRsvpStatus), responseOptions, occurrenceDate);
            ApiEndPointManager<EventRsvpApiParams> mEventRsvpEndPointManager = new ApiEndPointManager<>();
            mEventRsvpEndPointManager.post(params);

            // Analytics are sent only for yes (1, right swipe) and no (2, left swipe).
            if (newRsvpStatus == 1) {
                GoogleAnalyticsPlugin.sendSwipeEvent(GoogleAnalyticsPlugin.SwipeAction.RIGHT, GA_RSVP_SET);
            }
            if (newRsvpStatus == 2) {
                GoogleAnalyticsPlugin.sendSwipeEvent(GoogleAnalyticsPlugin.SwipeAction.LEFT, GA_RSVP_SET);
            }
        }
    }

    public void setMultiPersonaMode(boolean isMultiPersona) {
        mMultiPersona = isMultiPersona;
    }

    public void setDataChanging(boolean isRunning) {
        // Used after a failed RSVP save, when the failing row is unknown.
        for (Event event : getItems()) {
            event.setBeingModified(isRunning);
        }
    }

    private String getLocationAndTimeString(Event event) {
        // Builds the location followed by a comma, then either the all-day label or the time range
        // plus the short time zone; with no location only the time part remains.
        String details = "";

        // Only append location if there is one
        if (!TextUtils.isEmpty(event.location)) {
            details += event.location + ", ";
        }

        if (event.all_day_event) {
            details += mActivity.getString(R.string.all_day_event);
        } else {
            details += DateUtils.getTimeFormat(mActivity, event.start_date_time, event.end_date_time) +
                    DateUtils.getLocalTimezoneShort(mActivity, event.start_date_time);
        }
        return details;
    }

    /**
     * Sent with each RSVP request and returned on its response: position indexes the adapter's
     * items, and refreshList asks the activity to reload.
     */
    public class Tag {
        boolean refreshList;
        int position;
    }

    // Header methods

    @Override
    public long getHeaderId(int position) {
        // Every event starting on the same day gets that day's start in millis, so the decoration
        // draws one header per day; missing data gives 0.
        long timeNow = 0;
        if (mItems != null && mItems.size() != 0 && mItems.get(position) != null) {
            final Event mEvent = mItems.get(position);
            if (mEvent != null) {
                if (mEvent.start_date_time != null) {
                    timeNow = mEvent.start_date_time.withTimeAtStartOfDay().getMillis();
                }
            }
        }
        return timeNow;
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_list_section_header, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {
        if (mItems != null && mItems.size() != 0 && mItems.get(position) != null) {
            final Event mEvent = mItems.get(position);
            if (mEvent != null) {
                if (mEvent.start_date_time != null) {
                    // Header text is the start day formatted with sDateFormatter; nothing is set
                    // when the start time is missing.
                    holder.header.setText(mEvent.start_date_time.withTimeAtStartOfDay().toString(sDateFormatter));
                }
            }
        }
    }
}
