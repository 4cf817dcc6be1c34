/*
 * Base class for rows in the schedule list: every item shares one static adapter and static RSVP
 * display state, so a recycled or rebound card shows the same expanded or collapsed state.
 * setAdapter must run before any bind, and destroy tears that state down. bindRsvps splits a
 * card's invitations. Unanswered or user-opened ones become editable RSVP rows, and the rest
 * become profile pictures. Tapping the pictures opens every invitation on the card. Picking a
 * status either just collapses the row, when the status is unchanged, or sends it through the
 * adapter's view and collapses it on success, so the next bind can animate the returning picture.
 */
package com.brareno.android.app.schedule.listitems;

import android.annotation.SuppressLint;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.brareno.android.api.realm.models.v2.ResultModel;
import com.brareno.android.api.realm.models.v2.Rsvp;
import com.brareno.android.api.rx.ApiSubscriber;
import com.brareno.android.app.R;
import com.brareno.android.app.schedule.ScheduleListAdapter;
import com.brareno.android.app.schedule.views.ScheduleProfilePicList;
import com.brareno.android.app.schedule.views.ScheduleRsvpList;
import com.brareno.android.utils.recyclerviews.SortedListItem;
import com.brareno.android.views.bezelimageview.BezelImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.joda.time.DateTime;

import rx.functions.Action1;

/**
 * Designed for use with {@link ScheduleListAdapter}
 */
public abstract class ScheduleListItem<T, VH extends SortedListItem.ViewHolder>
        extends SortedListItem<T, VH> {

    /**
     * Shared by all items and used to rebind cards and reach the screen's view. The annotation
     * only silences the lint warning about a static field holding a view-layer object, so destroy
     * must clear it.
     */
    @SuppressLint("StaticFieldLeak")
    static ScheduleListAdapter sAdapter;
    /**
     * Used as a set: keys are the mUniqueId of invitations whose RSVP rows are expanded, and
     * values are always null. Being static, it outlives individual view holders.
     */
    static HashMap<String, Void> sOpenItemsList;
    /**
     * Invitation id whose RSVP just changed. The first bindRsvps that shows that invitation as a
     * profile picture animates it and resets this to null, so the animation plays once.
     */
    static String sUpdatedRsvpInvitationId;

    public int mHeaderPos;
    /**
     * Sort key for the list, and the source of the local date sent with an RSVP change.
     */
    public DateTime mStartDateTime;

    /**
     * Starts a fresh, empty open set, so any expansions from an earlier adapter are dropped.
     * bindRsvps reads the set without a null check, so this must run first.
     */
    public static void setAdapter(ScheduleListAdapter adapter) {
        sAdapter = adapter;
        sOpenItemsList = new HashMap<>();
    }

    /**
     * After this, bindRsvps needs setAdapter to be called again.
     */
    public static void destroy() {
        sAdapter = null;
        if (sOpenItemsList != null) {
            sOpenItemsList.clear();
        }
        sOpenItemsList = null;
        sUpdatedRsvpInvitationId = null;
    }

    /**
     * Linear scan: with duplicate ids the first match wins. Returns null for a null list or when
     * nothing matches.
     */
    RsvpScheduleItem findRsvpItem(String invitationId, ArrayList<RsvpScheduleItem> rsvpList) {
        if (rsvpList != null) {
            for (final RsvpScheduleItem rsvpScheduleItem : rsvpList) {
                if (rsvpScheduleItem.mInvitationId.equals(invitationId)) {
                    return rsvpScheduleItem;
                }
            }
        }
        return null;
    }

    protected void bindLocation(ContentCardViewHolder holder, String location) {
        // Null or empty hides the row with GONE, so it takes no space in the card.
        if (!TextUtils.isEmpty(location)) {
            holder.mLocation.setVisibility(View.VISIBLE);
            holder.mLocation.setText(location);
        } else {
            holder.mLocation.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when either argument is null. Each invitation lands in exactly one of two
     * places: the RSVP row list or the profile picture strip.
     */
    protected void bindRsvps(final ContentCardViewHolder holder, final ArrayList<RsvpScheduleItem> rsvps) {
        if (rsvps != null && holder != null) {
            for (final RsvpScheduleItem rsi : rsvps) {
                // Example: status 0 always gives an editable row. A nonzero status gives a row
                // only while its unique id is in the open set, and otherwise a profile picture.
                if (rsi.mRsvpStatus == 0 || sOpenItemsList.containsKey(rsi.mUniqueId)) {
                    holder.mRsvpList.addRsvpRow(rsi.mUrl, rsi.mName, rsi.mRsvpStatus, rsi.mInvitationId);
                } else {
                    final boolean animateTransition;
                    // One-shot: the id is cleared here, so later rebinds of this card add the
                    // picture without animation.
                    if (sUpdatedRsvpInvitationId != null && sUpdatedRsvpInvitationId.equals(rsi.mInvitationId)) {
                        animateTransition = true;
                        sUpdatedRsvpInvitationId = null;
                        // The animated picture is added 50 ms after this bind pass instead of
                        // immediately.
                        holder.mResponseProfilePics.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holder.mResponseProfilePics.addProfilePic(rsi.mUrl, rsi.mName, rsi.mRsvpStatus, rsi.mInvitationId, animateTransition);
                            }
                        }, 50);
                    } else {
                        animateTransition = false;
                        holder.mResponseProfilePics.addProfilePic(rsi.mUrl, rsi.mName, rsi.mRsvpStatus, rsi.mInvitationId, animateTransition);
                    }
                }
            }
            // Handles the user choosing a status in this card's RSVP rows.
            holder.mRsvpList.setEventSubscriber(new Action1<ScheduleRsvpList.UserEvent>() {
                        // Removing the id from the open set makes the next bind show a picture
                        // again. Recording the id makes that picture animate in.
                        private void localNotifyRsvpUpdate(final RsvpScheduleItem rsvpScheduleItem, final ScheduleRsvpList.UserEvent userEvent) {
                            sOpenItemsList.remove(rsvpScheduleItem.mUniqueId);
                            sUpdatedRsvpInvitationId = rsvpScheduleItem.mInvitationId;
                            holder.mRsvpList.setRsvpChangeSuccess(userEvent);
                        }

                        @Override
                        public void call(final ScheduleRsvpList.UserEvent userEvent) {
                            // The lookup is limited to this card's own invitations.
                            final RsvpScheduleItem rsvpScheduleItem = findRsvpItem(userEvent.mInvitationId, rsvps);
                            final int newRsvpStatus = userEvent.mRsvpStatus;
                            // Choosing the status already stored sends no request. The row simply
                            // collapses back into a profile picture on the rebind.
                            if (rsvpScheduleItem.mRsvpStatus == newRsvpStatus) {
                                localNotifyRsvpUpdate(rsvpScheduleItem, userEvent);
                                // Checked the active radio button which hides the profile pics
                                sAdapter.notifyItemChanged(holder.getAdapterPosition());
                            } else {
                                // API rsvp
                                final ApiSubscriber<ResultModel<Rsvp>> subscriber = new ApiSubscriber<ResultModel<Rsvp>>() {

                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // The item stays in the open set, so the rebind keeps the
                                        // rows visible while the error is shown.
                                        Log.e(ApiSubscriber.class.getSimpleName(), "Error saving RSVP", e);
                                        holder.mRsvpList.setRsvpChangeError(userEvent);
                                        sAdapter.notifyItemChanged(holder.getAdapterPosition());
                                        sAdapter.getView().showError(R.string.error_saving_rsvp);
                                    }

                                    @Override
                                    public void onNext(final ResultModel<Rsvp> rsvpResultModel) {
                                        // Collapses at once. The screen is told of the server's
                                        // result 200 ms later.
                                        localNotifyRsvpUpdate(rsvpScheduleItem, userEvent);
                                        holder.itemView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                sAdapter.getView().notifyRsvpUpdate(rsvpScheduleItem.mInvitationId, rsvpResultModel.result);
                                            }
                                        }, 200);
                                    }
                                };

                                // Sends the item's mId, the new and previous status and the
                                // event's local date. The subscriber above receives the outcome.
                                sAdapter.getView().userClickedRsvp(rsvpScheduleItem.mId, newRsvpStatus, userEvent.mPrevRsvpStatus,
                                        mStartDateTime.toLocalDate(), subscriber);
                            }
                        }
                    }
            );

            // Tapping the pictures expands every invitation on the card, not just one.
            holder.mResponseProfilePics.setOnClickListener(
                    new View.OnClickListener() {
                        // Created once per listener and reused on every click. The position is
                        // read when it runs, so it follows any move since the click.
                        final Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                sAdapter.notifyItemChanged(holder.getAdapterPosition());
                            }
                        };

                        @Override
                        public void onClick(View v) {
                            if (rsvps != null) {
                                for (RsvpScheduleItem rsvp : rsvps) {
                                    // Values are null because the map serves as a set. Putting an
                                    // id that is already open changes nothing.
                                    sOpenItemsList.put(rsvp.mUniqueId, null);
                                }
                            }
                            // The exit animation gets 200 ms before the rebind replaces the
                            // pictures with rows.
                            holder.mResponseProfilePics.animateProfilePicsExit();
                            holder.mResponseProfilePics.postDelayed(runnable, 200);
                        }
                    }
            );
        }
    }

    /**
     * Holds a content card's views, looked up once by id when the holder is created.
     */
    public static class ContentCardViewHolder extends SortedListItem.ViewHolder {

        TextView mDateHeader;
        TextView mDayHeader;
        TextView mStartDate;
        ScheduleProfilePicList mResponseProfilePics;
        View mLeftBanner;
        TextView mLocation;
        BezelImageView mTeamIcon;
        ScheduleRsvpList mRsvpList;
        CardView mCardView;

        public ContentCardViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View view) {
            mDateHeader = (TextView) view.findViewById(R.id.tv_schedule_event_date);
            mDayHeader = (TextView) view.findViewById(R.id.tv_schedule_event_day);
            mStartDate = (TextView) view.findViewById(R.id.tv_schedule_event_start_datetime);
            mResponseProfilePics = (ScheduleProfilePicList) view.findViewById(R.id.sppl_schedule_profiles);
            mLeftBanner = view.findViewById(R.id.v_left_banner);
            mLocation = (TextView) view.findViewById(R.id.tv_schedule_event_location);
            mTeamIcon = (BezelImageView) view.findViewById(R.id.biv_team1_icon);
            mRsvpList = (ScheduleRsvpList) view.findViewById(R.id.srl_rsvp_container);
            mCardView = (CardView) view.findViewById(R.id.cv_event_card);
        }
    }

}
