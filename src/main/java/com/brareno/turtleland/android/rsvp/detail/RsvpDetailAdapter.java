/*
 * Binds each RsvpDetailItem to a row with up to three avatars, a name, yes/no/maybe response
 * buttons, an editable note and a requested/responded-by caption. Button taps and note edits write
 * straight into the item's EventInvitation rsvp. They recompute the item's modified flags against
 * the original note and response stored on the item, then notify the activity through rsvpEdited.
 * The gray drawables for unselected buttons are built once in the constructor and shared by all
 * rows. On every bind the holder's previous note watcher is removed before the note text is set,
 * so the old watcher cannot write into another item.
 */
package com.brareno.turtleland.android.rsvp.detail;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brareno.android.api.models.v2.Rsvp;
import com.brareno.android.utils.datetime.DateUtils;
import com.brareno.android.utils.recyclerviews.BaseAdapter;
import com.brareno.android.utils.views.ViewUtils;
import com.brareno.android.views.bezelimageview.BezelImageView;
import com.brareno.turtleland.android.R;

import java.util.ArrayList;

/**
 * Adapter for the RSVP detail recycler view.
 */
public class RsvpDetailAdapter extends BaseAdapter<RsvpDetailItem, RsvpDetailAdapter.ViewHolder> {

    /**
     * Owning activity, used for resources, Glide requests, string formats, themed drawables and
     * the rsvpEdited callback.
     */
    private final RsvpDetailActivity mRsvpDetailActivity;
    /**
     * The gray variants replace a button's icon when that response is not the selected one;
     * mUserDefault is the avatar placeholder.
     */
    private Drawable mGrayYes, mGrayNo, mGrayMaybe, mUserDefault;

    public RsvpDetailAdapter(RsvpDetailActivity context) {
        mRsvpDetailActivity = context;
        int gray = mRsvpDetailActivity.getResources().getColor(R.color.rsvp_unselected);

        mGrayYes = ViewUtils.getColoredDrawable(mRsvpDetailActivity, R.drawable.ic_check_mark, gray);
        mGrayNo = ViewUtils.getColoredDrawable(mRsvpDetailActivity, R.drawable.ic_decline, gray);
        mGrayMaybe = ViewUtils.getColoredDrawable(mRsvpDetailActivity, R.drawable.ic_maybe, gray);

        mUserDefault = mRsvpDetailActivity.getThemedDrawable( R.drawable.ic_user_default);
    }

    @Override
    public void onBindViewData(ViewHolder viewHolder, int position, RsvpDetailItem data) {
        // An item without a model gets no binding, so a recycled holder keeps whatever the
        // previous item showed.
        if (data.mModel != null) {
            // Uses the roster player's full name when a roster player is attached, otherwise the
            // invited persona name.
            viewHolder.mPersonaName.setText(data.mRosterPlayer != null ? data.mRosterPlayer.getFullName() : data.mModel.getInvitedPersonaName());
            bindUserIcons(viewHolder, position, data);
            bindRsvpResponseButtons(viewHolder, position, data);
            bindNote(viewHolder, position, data);
            bindRequestInfo(viewHolder, position, data);
        }
    }

    private void bindUserIcons(final ViewHolder viewHolder, final int position, final RsvpDetailItem data) {
        // The first avatar view is always loaded and never hidden, even when mUserIcon1 is null;
        // only the second and third are hidden when their URL is null.
        Glide.with(mRsvpDetailActivity).load(data.mUserIcon1).placeholder(mUserDefault).into(viewHolder.mUser1);
        if (data.mUserIcon2 != null) {
            viewHolder.mUser2.setVisibility(View.VISIBLE);
            Glide.with(mRsvpDetailActivity).load(data.mUserIcon2).placeholder(mUserDefault).into(viewHolder.mUser2);
        } else {
            viewHolder.mUser2.setVisibility(View.GONE);
        }
        if (data.mUserIcon3 != null) {
            viewHolder.mUser3.setVisibility(View.VISIBLE);
            Glide.with(mRsvpDetailActivity).load(data.mUserIcon3).placeholder(mUserDefault).into(viewHolder.mUser3);
        } else {
            viewHolder.mUser3.setVisibility(View.GONE);
        }
    }

    private void bindRsvpResponseButtons(final ViewHolder viewHolder, final int position, final RsvpDetailItem data) {
        // Reminder rows hide all three buttons and attach no click listeners.
        if (data.isRsvpReminder) {
            viewHolder.mRsvpMaybe.setVisibility(View.GONE);
            viewHolder.mRsvpNo.setVisibility(View.GONE);
            viewHolder.mRsvpYes.setVisibility(View.GONE);
        } else {
            viewHolder.mRsvpMaybe.setVisibility(View.VISIBLE);
            viewHolder.mRsvpNo.setVisibility(View.VISIBLE);
            viewHolder.mRsvpYes.setVisibility(View.VISIBLE);
            Rsvp rsvp = data.mModel.event_rsvp;
            // Creates an empty Rsvp and stores it on the model, so setRsvpStatus and the click
            // listeners can dereference event_rsvp and later edits persist on the model.
            if (rsvp == null) {
                rsvp = new Rsvp();
                data.mModel.event_rsvp = rsvp;
            }
            setRsvpStatus(viewHolder, rsvp);
            viewHolder.mRsvpYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks the item up by the position captured at bind time and skips the click
                    // when getItem returns null.
                    RsvpDetailItem rdi = getItem(position);
                    if (rdi != null) {
                        // The response counts as modified unless the tapped value equals the
                        // original. For example, with an original of yes, tapping no sets it true
                        // and tapping yes again sets it back to false.
                        rdi.mResponseModified = rdi.mOriginalResponse != Rsvp.RSVP_YES;
                        setRsvpEdited(rdi);
                        rdi.mModel.event_rsvp.setRsvpStatus(Rsvp.RSVP_YES);
                        setRsvpStatus(viewHolder, rdi.mModel.event_rsvp);
                    }
                }
            });

            viewHolder.mRsvpNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RsvpDetailItem rdi = getItem(position);
                    if (rdi != null) {
                        rdi.mResponseModified = rdi.mOriginalResponse != Rsvp.RSVP_NO;
                        setRsvpEdited(rdi);
                        rdi.mModel.event_rsvp.setRsvpStatus(Rsvp.RSVP_NO);
                        setRsvpStatus(viewHolder, rdi.mModel.event_rsvp);
                    }

                }
            });

            viewHolder.mRsvpMaybe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RsvpDetailItem rdi = getItem(position);
                    if (rdi != null) {
                        rdi.mResponseModified = rdi.mOriginalResponse != Rsvp.RSVP_MAYBE;
                        setRsvpEdited(rdi);
                        rdi.mModel.event_rsvp.setRsvpStatus(Rsvp.RSVP_MAYBE);
                        setRsvpStatus(viewHolder, rdi.mModel.event_rsvp);
                    }

                }
            });
        }
    }

    /**
     * mModified is the OR of the three change flags, recomputed on every edit; the activity is
     * notified even when the edit restores the original values.
     */
    private void setRsvpEdited(RsvpDetailItem rdi) {
        rdi.mModified = rdi.mNoteModified || rdi.mNoteAdded || rdi.mResponseModified;
        mRsvpDetailActivity.rsvpEdited();
    }

    private void bindNote(final ViewHolder viewHolder, final int position, final RsvpDetailItem data) {
        ViewUtils.setBackground(viewHolder.mNote, null);
        // This removal must happen before setText below; otherwise the watcher from the item
        // previously bound here would fire and copy this item's note into that item.
        if (viewHolder.mNoteWatcher != null)
            viewHolder.mNote.removeTextChangedListener(viewHolder.mNoteWatcher);
        if (data.mModel.event_rsvp == null)
            data.mModel.event_rsvp = new Rsvp();
        // A null or empty note is shown as an empty field.
        if (!TextUtils.isEmpty(data.mModel.event_rsvp.note)) {
            viewHolder.mNote.setText(data.mModel.event_rsvp.note);
        } else {
            viewHolder.mNote.setText("");
        }
        // The watcher captures this bind's data object directly, unlike the button listeners,
        // which look the item up by position.
        viewHolder.mNoteWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                data.mModel.event_rsvp.note = s.toString();
                // When the original note is null or empty, only mNoteAdded is tracked, and it is
                // true for any non-empty text. Otherwise only mNoteModified is tracked, by exact
                // comparison: with an original of "late", typing "late" again gives false.
                if (TextUtils.isEmpty(data.mOriginalNote))
                    data.mNoteAdded = s.length() > 0;
                else
                    data.mNoteModified = !s.toString().equals(data.mOriginalNote);

                setRsvpEdited(data);
            }
        };
        viewHolder.mNote.addTextChangedListener(viewHolder.mNoteWatcher);
    }

    /**
     * Builds a caption of up to two lines, the requested line first and the responded line second,
     * or leaves it empty when neither condition holds.
     */
    private void bindRequestInfo(final ViewHolder viewHolder, final int position, final RsvpDetailItem data) {
        String requestedBy = "";
        // Needs created_at and a non-empty inviter name; inviter_user is dereferenced whenever
        // created_at is set.
        if (data.mModel.created_at != null && !TextUtils.isEmpty(data.mModel.inviter_user.getFullName())) {
            requestedBy = String.format(mRsvpDetailActivity.getString(R.string.rsvp_requested_by_format),
                    data.mModel.inviter_user.getFullName(), DateUtils.getDateTimeFormatMediumWithTZ(mRsvpDetailActivity, data.mModel.created_at));
        }
        Rsvp rsvp = data.mModel.event_rsvp;
        // The responded line needs a non-empty responder name and a responded_at that is either
        // null or has a non-empty string form.
        if (rsvp != null && (rsvp.responded_at == null || !TextUtils.isEmpty(rsvp.responded_at.toString()))
                && !TextUtils.isEmpty(rsvp.getUserFullName())) {
            // The line break is added only when a requested line already exists.
            if (requestedBy.length() > 0)
                requestedBy = requestedBy + "\n";

            requestedBy = requestedBy + String.format(mRsvpDetailActivity.getString(R.string.rsvp_responded_by_format),
                    rsvp.getUserFullName(), DateUtils.getDateTimeFormatMediumWithTZ(mRsvpDetailActivity, rsvp.responded_at));
        }
        viewHolder.mRequestedBy.setText(requestedBy);
    }

    /**
     * Each button is set on its own: the selected one shows its full-color icon with the outline
     * background, and the others show the gray icon with no background. A status that matches none
     * of the three leaves all three gray.
     */
    private void setRsvpStatus(final ViewHolder viewHolder, Rsvp rsvp) {
        int status = rsvp.getRsvpStatus();
        if (status == Rsvp.RSVP_YES) {
            viewHolder.mRsvpYes.setImageResource(R.drawable.ic_check_mark);
            viewHolder.mRsvpYes.setBackgroundResource(R.drawable.rounded_grey_outline);
        } else {
            viewHolder.mRsvpYes.setImageDrawable(mGrayYes);
            ViewUtils.setBackground(viewHolder.mRsvpYes, null);
        }

        if (status == Rsvp.RSVP_NO) {
            viewHolder.mRsvpNo.setImageResource(R.drawable.ic_decline);
            viewHolder.mRsvpNo.setBackgroundResource(R.drawable.rounded_grey_outline);
        } else {
            viewHolder.mRsvpNo.setImageDrawable(mGrayNo);
            ViewUtils.setBackground(viewHolder.mRsvpNo, null);
        }

        if (status == Rsvp.RSVP_MAYBE) {
            viewHolder.mRsvpMaybe.setImageResource(R.drawable.ic_maybe);
            viewHolder.mRsvpMaybe.setBackgroundResource(R.drawable.rounded_grey_outline);
        } else {
            viewHolder.mRsvpMaybe.setImageDrawable(mGrayMaybe);
            ViewUtils.setBackground(viewHolder.mRsvpMaybe, null);
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // Every view type uses the same row layout.
        return R.layout.row_rsvp_detail;
    }

    @Override
    public RsvpDetailAdapter.ViewHolder getViewHolder(View v, int viewType) {
        return new RsvpDetailAdapter.ViewHolder(v);
    }

    /**
     * After clearItems, the caller's list object becomes the adapter's backing list.
     */
    public void setItems(ArrayList<RsvpDetailItem> eventInvitations) {
        clearItems();
        mItems = eventInvitations;
    }


    /**
     * Caches the row's views; mNoteWatcher holds the watcher attached by the most recent bind, so
     * the next bind can detach it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        BezelImageView mUser1, mUser2, mUser3;
        TextView mPersonaName;
        ImageView mRsvpYes, mRsvpNo, mRsvpMaybe;
        EditText mNote;
        TextWatcher mNoteWatcher;
        TextView mRequestedBy;

        public ViewHolder(View itemView) {
            super(itemView);
            mUser1 = (BezelImageView) itemView.findViewById(R.id.biv_user1);
            mUser2 = (BezelImageView) itemView.findViewById(R.id.biv_user2);
            mUser3 = (BezelImageView) itemView.findViewById(R.id.biv_user3);
            mPersonaName = (TextView) itemView.findViewById(R.id.tv_rsvp_persona_name);
            mRsvpYes = (ImageView) itemView.findViewById(R.id.iv_icon_rsvp_yes);
            mRsvpNo = (ImageView) itemView.findViewById(R.id.iv_icon_rsvp_no);
            mRsvpMaybe = (ImageView) itemView.findViewById(R.id.iv_icon_rsvp_maybe);
            mNote = (EditText) itemView.findViewById(R.id.et_rsvp_note);
            mRequestedBy = (TextView) itemView.findViewById(R.id.tv_requested_by);
        }
    }

}
