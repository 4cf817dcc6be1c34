/*
 * Lists one RSVP row per invitation, each tagged with its invitation id. Rows receive this list
 * and report choices through rsvpResponseSelected, which wraps them in a UserEvent for the
 * registered subscriber. The server outcome comes back through setRsvpChangeSuccess or
 * setRsvpChangeError and is sent to the matching row by looking up its tag.
 */
package com.brareno.android.app.schedule.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brareno.android.app.R;

import rx.functions.Action1;

public class ScheduleRsvpList extends LinearLayout {
    private LayoutInflater mLayoutInflater;

    private Action1<UserEvent> mEventSubscriber;

    public ScheduleRsvpList(Context context) {
        super(context);
        init(context);
    }

    public ScheduleRsvpList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addRsvpRow(String headUrl, String userName, int rsvpStatus, String invitationId) {
        ScheduleRsvpView rsvpView = (ScheduleRsvpView) mLayoutInflater.inflate(R.layout.row_schedule_rsvp, this, false);
        // The row is given this list, so it can reach the package-private rsvpResponseSelected.
        rsvpView.setViewData(this, invitationId, headUrl, userName, rsvpStatus);

        rsvpView.setTag(invitationId);

        addView(rsvpView);
        requestLayout();
        invalidate();
    }

    /**
     * Keeps scanning after a match, rather than stopping at the first like the profile list does.
     */
    public void removeRsvpRow(String invitationId) {
        for (int i=0; i< getChildCount(); i++) {
            if (getChildAt(i).getTag().equals(invitationId)) {
                removeViewAt(i);
                requestLayout();
                invalidate();
            }
        }
    }

    public void removeAllRows() {
        removeAllViews();
        requestLayout();
        invalidate();
    }

    /**
     * Package-private entry point for rows; it does nothing when no subscriber is set. The
     * previous status is carried so a failure report can restore it.
     */
    void rsvpResponseSelected(String invitationId, int rsvpStatus, int prevRsvpStatus) {
        if (mEventSubscriber != null) {
            mEventSubscriber.call(new UserEvent(invitationId, rsvpStatus, prevRsvpStatus));
        }
    }

    public void setEventSubscriber(Action1<UserEvent> subscriber) {
        mEventSubscriber = subscriber;
    }

    /**
     * Called when a rsvp change was successfully changed on the server.
     * This lets the matching RSVP row update its internal data and UI.
     */
    public void setRsvpChangeSuccess(UserEvent userEvent) {
        // Ignored for a null event or id, and when no row carries that id.
        if (userEvent != null && userEvent.mInvitationId != null) {
            ScheduleRsvpView srv = findViewByInvitationId(userEvent.mInvitationId);
            if (srv != null) {
                srv.setRsvpChangeSuccess(userEvent);
            }
        }
    }

    /**
     * Called when a rsvp change failed to be changed on the server.
     * This lets the matching RSVP row update its internal data and UI.
     */
    public void setRsvpChangeError(UserEvent userEvent) {
        if (userEvent != null && userEvent.mInvitationId != null) {
            ScheduleRsvpView srv = findViewByInvitationId(userEvent.mInvitationId);
            if (srv != null) {
                srv.setRsvpChangeError(userEvent);
            }
        }
    }

    /**
     * Linear scan by tag that returns the first match, or null.
     */
    private ScheduleRsvpView findViewByInvitationId(String invitationId) {
        View v;
        for (int i=0; i<getChildCount(); i++) {
            v = getChildAt(i);
            if (v.getTag().equals(invitationId)) {
                return (ScheduleRsvpView) v;
            }
        }

        return null;
    }

    /**
     * Inner class with a package-private constructor, so outside code only receives these events
     * and does not build them.
     */
    public class UserEvent {
        public String mInvitationId;
        public int mRsvpStatus;
        public int mPrevRsvpStatus; // Used when calling back with a failure from the server

        UserEvent(String invitationId, int rsvpStatus, int prevRsvpStatus) {
           mInvitationId = invitationId;
           mRsvpStatus = rsvpStatus;
           mPrevRsvpStatus = prevRsvpStatus;
        }
    }
}
