/*
 * Shows one invitee's RSVP row and passes toggle taps to the parent ScheduleRsvpList. setViewData
 * fills in the icon, the initial overlay and the first name, and checks the toggle that matches
 * the given status. Tapping a toggle sets mSending, calls setDelayed on that toggle and asks the
 * parent to send the choice. The parent then reports back through setRsvpChangeSuccess or
 * setRsvpChangeError. Both of these clear mSending, and until one of them runs, every further tap
 * is ignored.
 */
package com.brareno.android.app.schedule.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brareno.android.api.models.v2.Rsvp;
import com.brareno.android.app.R;
import com.brareno.android.views.bezelimageview.BezelImageView;

import java.util.Locale;

/**
 * One RSVP row: icon, first name and the not going / maybe / going toggles.
 */
public class ScheduleRsvpView extends RelativeLayout implements View.OnClickListener {

    /**
     * Receives every selection. It is set only in setViewData, so setViewData must run before any
     * toggle can be tapped.
     */
    private ScheduleRsvpList mParent;
    private String mInvitationId;
    /**
     * The last confirmed status. Each selection sends it to the parent as the prior status, and
     * setRsvpChangeSuccess replaces it.
     */
    private int mRsvpStatus;
    /**
     * It is cleared only in setRsvpChangeSuccess and setRsvpChangeError.
     */
    private boolean mSending; // true when we have clicked but have not got a response

    // content
    private BezelImageView mIcon;
    private TextView mIconOverlay;
    /**
     * Loaded once in init and reused by Glide on every bind while the icon loads.
     */
    private Drawable mIconPlaceholder;
    private RsvpCheckableView mNotGoing;
    private RsvpCheckableView mMaybe;
    private RsvpCheckableView mGoing;
    private TextView mFistName;
    private View mRootView;

    public ScheduleRsvpView(final Context context) {
        super(context);
        init(context);
    }

    public ScheduleRsvpView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, the inflated views become children of this layout and
        // inflate returns this view itself, so mRootView is this row.
        mRootView = inflater.inflate(R.layout.view_schedule_rsvp, this, true);

        mIcon = (BezelImageView) mRootView.findViewById(R.id.biv_context_icon);
        mIconOverlay = (TextView) mRootView.findViewById(R.id.tv_icon_initial_overlay);
        mFistName = (TextView) mRootView.findViewById(R.id.tv_first_name);
        mNotGoing = (RsvpCheckableView) mRootView.findViewById(R.id.rcv_not_going);
        mMaybe = (RsvpCheckableView) mRootView.findViewById(R.id.rcv_maybe);
        mGoing = (RsvpCheckableView) mRootView.findViewById(R.id.rcv_going);

        mIconPlaceholder = AppCompatResources.getDrawable(context, R.drawable.default_profile_icon);

        setupClickListeners();
    }

    private void setupClickListeners() {
        // Registering the row makes the whole row clickable, but onClick returns at once for it.
        mRootView.setOnClickListener(this);
        mNotGoing.setOnClickListener(this);
        mMaybe.setOnClickListener(this);
        mGoing.setOnClickListener(this);

    }

    public void setViewData(final ScheduleRsvpList parent,
                            final String invitationId,
                            final String iconUrl,
                            final String name,
                            final int rsvpStatus) {
        mParent = parent;
        mInvitationId = invitationId;
        mRsvpStatus = rsvpStatus;

        // Glide decodes the icon as a bitmap into mIcon and shows the shared placeholder until the
        // image arrives.
        Glide.with(getContext()).load(iconUrl).asBitmap().placeholder(mIconPlaceholder).into(mIcon);

        // With no icon URL the overlay shows the capitalised first letter of the name, so "anna
        // lee" shows "A". With a URL the overlay is hidden.
        if (TextUtils.isEmpty(iconUrl)) {
            if (!TextUtils.isEmpty(name)) {
                mIconOverlay.setVisibility(View.VISIBLE);
                mIconOverlay.setText(name.substring(0, 1).toUpperCase(Locale.US));
            }
        } else {
            mIconOverlay.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(name)) {
            // Only the text before the first space is shown, so "anna lee" becomes "anna".
            mFistName.setText(name.split(" ")[0]);
        }

        // Exactly one toggle ends up checked for a known status. Any other value unchecks all
        // three.
        switch (rsvpStatus) {
            case Rsvp.RSVP_YES: {
                setGoing();
                break;
            }
            case Rsvp.RSVP_NO: {
                setNotGoing();
                break;
            }
            case Rsvp.RSVP_MAYBE: {
                setMaybe();
                break;
            }
            default: {
                clearResponse();
                break;
            }
        }
    }

    /**
     * Stores the confirmed status so the next tap sends it as the prior one. A status outside the
     * three cases leaves the toggles as they are.
     */
    public void setRsvpChangeSuccess(final ScheduleRsvpList.UserEvent userEvent) {
        mSending = false;
        mRsvpStatus = userEvent.mRsvpStatus;

        switch (userEvent.mRsvpStatus) {
            case Rsvp.RSVP_YES: {
                mGoing.setChecked(true);
                mMaybe.setChecked(false);
                mNotGoing.setChecked(false);
                break;
            }
            case Rsvp.RSVP_NO: {
                mNotGoing.setChecked(true);
                mMaybe.setChecked(false);
                mGoing.setChecked(false);
                break;
            }
            case Rsvp.RSVP_MAYBE: {
                mMaybe.setChecked(true);
                mNotGoing.setChecked(false);
                mGoing.setChecked(false);
                break;
            }
        }
    }

    /**
     * Unchecks only the toggle for the failed status. mRsvpStatus keeps the last confirmed value.
     */
    public void setRsvpChangeError(final ScheduleRsvpList.UserEvent userEvent) {
        mSending = false;

        switch (userEvent.mRsvpStatus) {
            case Rsvp.RSVP_YES: {
                mGoing.setChecked(false);
                break;
            }
            case Rsvp.RSVP_NO: {
                mNotGoing.setChecked(false);
                break;
            }
            case Rsvp.RSVP_MAYBE: {
                mMaybe.setChecked(false);
                break;
            }
        }
    }

    private void setNotGoing() {
        mNotGoing.setChecked(true);
        mMaybe.setChecked(false);
        mGoing.setChecked(false);
    }

    private void setMaybe() {
        mNotGoing.setChecked(false);
        mMaybe.setChecked(true);
        mGoing.setChecked(false);
    }

    private void setGoing() {
        mNotGoing.setChecked(false);
        mMaybe.setChecked(false);
        mGoing.setChecked(true);
    }

    private void clearResponse() {
        mNotGoing.setChecked(false);
        mMaybe.setChecked(false);
        mGoing.setChecked(false);
    }

    @Override
    public void onClick(final View view) {
        // Taps on the row itself do nothing.
        if (view == mRootView) {
            return;
        }

        // The guard comes before mSending is set, so a second tap while a request is pending is
        // dropped.
        if (mSending) {
            return;
        }
        mSending = true;

        // Each toggle passes its own fixed code, together with the status held before the tap.
        if (view == mNotGoing) {
            mNotGoing.setDelayed();
            mParent.rsvpResponseSelected(mInvitationId, 2, mRsvpStatus);
        } else if (view == mMaybe) {
            mMaybe.setDelayed();
            mParent.rsvpResponseSelected(mInvitationId, 3, mRsvpStatus);
        } else if (view == mGoing) {
            mGoing.setDelayed();
            mParent.rsvpResponseSelected(mInvitationId, 1, mRsvpStatus);
        }
    }
}
