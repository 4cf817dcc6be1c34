/*
 * Backs a list of team members' RSVPs for an event, showing each row's name, avatar, a note marker
 * for admins and a status icon, under sticky section headers grouped by roster type. Every added
 * item goes into a sorted master list (mItemsUnfiltered) as well as the displayed list. filterItem
 * only records which statuses are visible; the change takes effect when getFilter().filter(...)
 * rebuilds mRsvpFilteredArrList from the master list and publishes it through setItems. In edit
 * mode rows shift to expose a selection checkbox, and getInviteRemindCounts splits either the
 * selection or every displayed row into not-yet-invited versus already-invited.
 */
package com.brareno.turtleland.android.rsvp.team;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brareno.android.api.models.v2.Rsvp;
import com.brareno.android.utils.recyclerviews.BaseAdapter;
import com.brareno.android.utils.views.ViewUtils;
import com.brareno.android.views.bezelimageview.BezelImageView;
import com.brareno.turtleland.android.R;
import com.brareno.turtleland.android.base.BaseActivity;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TeamRsvpAdapter extends BaseAdapter<TeamRsvpItem, TeamRsvpAdapter.ViewHolder>
        implements Filterable, StickyRecyclerHeadersAdapter<TeamRsvpAdapter.HeaderViewHolder> {
    private final Context mContext;
    private final Drawable mRsvpYes;
    private final Drawable mRsvpNo;
    private final Drawable mRsvpMaybe;
    private final Drawable mRsvpPending;
    private final Drawable mRsvpNotSent;
    /**
     * Pixel value of -60dp, applied as the row container's left margin whenever edit mode is off;
     * in edit mode the margin is 0.
     */
    private final int mLeftMargin;
    private final Drawable mPlaceholderPlayerIcon;
    /**
     * One visibility flag per RSVP status, read only by the filter; clearItems resets all five to
     * true.
     */
    private boolean mShowYes;
    private boolean mShowNo;
    private boolean mShowPending;
    private boolean mShowMaybe;
    private boolean mShowNotSent;
    /**
     * Holds every item ever added since the last clearItems, kept sorted, so hidden statuses can
     * be shown again after a later filter run.
     */
    private List<TeamRsvpItem> mItemsUnfiltered = new ArrayList<>();
    /**
     * Stays null until the filter first runs, then the same instance is cleared and refilled on
     * each run; the filtered getters fall back to mItems while it is null.
     */
    List<TeamRsvpItem> mRsvpFilteredArrList;
    /**
     * Lazily built tally keyed by status; null means it must be rebuilt, and only clearItems sets
     * it back to null.
     */
    private SparseIntArray mCounts;
    private boolean mIsTeamAdmin;

    /**
     * Status drawables are resolved once here so binding does no resource lookups; clearItems at
     * the end sets every show flag to true and turns edit mode off.
     */
    TeamRsvpAdapter(BaseActivity context, boolean isTeamAdmin) {
        mContext = context;
        mIsTeamAdmin = isTeamAdmin;
        mRsvpYes = context.getResources().getDrawable(R.drawable.ic_check_mark);
        mRsvpNo = context.getResources().getDrawable(R.drawable.ic_decline);
        mRsvpMaybe = context.getResources().getDrawable(R.drawable.ic_maybe);
        mRsvpPending = context.getResources().getDrawable(R.drawable.ic_not_responded);
        mRsvpNotSent = context.getResources().getDrawable(R.drawable.ic_not_invited);
        mLeftMargin = ViewUtils.dpToPx(context, -60);
        mPlaceholderPlayerIcon = context.getThemedDrawable(R.drawable.ic_user_default);
        // Ids come from the invitation id, so each item needs a distinct id.
        setHasStableIds(true);
        clearItems();
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).id;
    }

    @Override
    public int getItemLayoutId(int viewId) {
        return R.layout.row_team_rsvp;
    }

    @Override
    public ViewHolder getViewHolder(View itemView, int viewType) {
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewData(ViewHolder viewHolder, final int position, TeamRsvpItem data) {
        ((RecyclerView.LayoutParams) viewHolder.mContainer.getLayoutParams()).setMargins(mInEditMode ? 0 : mLeftMargin,0,0,0);
        // The box is not clickable, so its checked state comes only from the selection.
        viewHolder.mEditCheckbox.setClickable(false);
        // Detach the old listener first, because a recycled holder's listener captured another
        // position and would fire for it during setChecked.
        viewHolder.mEditCheckbox.setOnCheckedChangeListener(null);
        // Checked when this position is a key in mSelected.
        viewHolder.mEditCheckbox.setChecked(mSelected.indexOfKey(position) > -1);
        viewHolder.mEditCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (mEditListener != null) {
                    mEditListener.onItemEditStateChanged(position, checked);
                }
            }
        });
        viewHolder.mTitle.setText(data.title);
        Glide.with(mContext)
                .load(data.iconUrl)
                .placeholder(mPlaceholderPlayerIcon)
                .into(viewHolder.mIcon);
        // Only admins see the note marker, and only when the note is non-empty.
        viewHolder.mNoteIcon.setVisibility(mIsTeamAdmin && !TextUtils.isEmpty(data.note) ? View.VISIBLE : View.GONE);
        // An unrecognised status leaves this null, which hides the icon below.
        Drawable rsvpIcon = null;
        switch (data.rsvpStatus) {
            case Rsvp.RSVP_NOT_SENT:
                rsvpIcon = mRsvpNotSent;
                break;
            case Rsvp.RSVP_YES:
                rsvpIcon = mRsvpYes;
                break;
            case Rsvp.RSVP_NO:
                rsvpIcon = mRsvpNo;
                break;
            case Rsvp.RSVP_MAYBE:
                rsvpIcon = mRsvpMaybe;
                break;
            case Rsvp.RSVP_PENDING:
                rsvpIcon = mRsvpPending;
                break;
            default:
                break;
        }
        if (rsvpIcon == null) {
            viewHolder.mRsvpIcon.setVisibility(View.GONE);
        } else {
            viewHolder.mRsvpIcon.setVisibility(View.VISIBLE);
            viewHolder.mRsvpIcon.setImageDrawable(rsvpIcon);
        }
    }

    /**
     * Only stores the flag; nothing is refiltered or redrawn until the filter runs. Unknown status
     * codes are ignored.
     */
    public void filterItem(int rsvpStatus, boolean show) {
        switch (rsvpStatus) {
            case Rsvp.RSVP_NOT_SENT:
                mShowNotSent = show;
                break;
            case Rsvp.RSVP_YES:
                mShowYes = show;
                break;
            case Rsvp.RSVP_NO:
                mShowNo = show;
                break;
            case Rsvp.RSVP_MAYBE:
                mShowMaybe = show;
                break;
            case Rsvp.RSVP_PENDING:
                mShowPending = show;
                break;
            default:
                break;
        }
    }

    public void clearItems() {
        super.clearItems();
        mItemsUnfiltered.clear();
        mShowYes = true;
        mShowNo = true;
        mShowMaybe = true;
        mShowPending = true;
        mShowNotSent = true;
        mCounts = null;
        setEditMode(false);
    }

    /**
     * Both lists are re-sorted after each add, by roster type then case-insensitive title, so they
     * keep the same relative order.
     */
    public void addItemWithoutRefresh(TeamRsvpItem item) {
        super.addItemWithoutRefresh(item);
        mItemsUnfiltered.add(item);
        Collections.sort(mItems);
        Collections.sort(mItemsUnfiltered);
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call, but every instance writes into the shared
        // mRsvpFilteredArrList.
        return new Filter() {

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // results.values is the shared filtered list itself, passed straight to setItems.
                setItems((List<TeamRsvpItem>) results.values);
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                if (mRsvpFilteredArrList == null) {
                    mRsvpFilteredArrList = new ArrayList<>();
                } else {
                    mRsvpFilteredArrList.clear();
                }
                // Walking the sorted master list keeps the output sorted. Example: with Yes shown
                // and No hidden, items [Yes A, No B, Maybe C] give [A, C]; items with any other
                // status are always dropped.
                for (TeamRsvpItem item: mItemsUnfiltered) {
                    switch (item.rsvpStatus) {
                        case Rsvp.RSVP_NOT_SENT:
                            if (mShowNotSent) {
                                mRsvpFilteredArrList.add(item);
                            }
                            break;
                        case Rsvp.RSVP_YES:
                            if (mShowYes) {
                                mRsvpFilteredArrList.add(item);
                            }
                            break;
                        case Rsvp.RSVP_NO:
                            if (mShowNo) {
                                mRsvpFilteredArrList.add(item);
                            }
                            break;
                        case Rsvp.RSVP_MAYBE:
                            if (mShowMaybe) {
                                mRsvpFilteredArrList.add(item);
                            }
                            break;
                        case Rsvp.RSVP_PENDING:
                            if (mShowPending) {
                                mRsvpFilteredArrList.add(item);
                            }
                            break;
                        default:
                            break;
                    }
                }
                results.count = mRsvpFilteredArrList.size();
                results.values = mRsvpFilteredArrList;
                return results;
            }
        };
    }

    /**
     * SparseIntArray.get returns 0 for a status with no entry, so absent statuses report 0.
     */
    public int getCount(int rsvpStatus) {
        getCounts();
        return mCounts.get(rsvpStatus);
    }

    private void getCounts() {
        if (mCounts == null) {
            mCounts = new SparseIntArray();
            // Tallies the displayed list as it is on the first call; the result is reused until
            // clearItems resets it.
            for (TeamRsvpItem item : mItems) {
                // Example: statuses YES, YES, NO end as {YES: 2, NO: 1}.
                int count = mCounts.get(item.rsvpStatus);
                mCounts.put(item.rsvpStatus, ++count);
            }
        }
    }

    public void selectAllFilteredItems() {
        List<TeamRsvpItem> filtered = getFilteredList();
        for (int i = 0; i < filtered.size(); i ++) {
            // Keys are list positions 0..n-1 and values are item ids, the same shape
            // getFilteredArray produces.
            mSelected.put(i, filtered.get(i).id);
        }
        // Rebinds every row so the checkboxes reflect the new selection.
        notifyDataSetChanged();
    }

    public int getFilteredCount() {
        return mRsvpFilteredArrList == null ? mItems.size() : mRsvpFilteredArrList.size();
    }

    public List<TeamRsvpItem> getFilteredList() {
        return mRsvpFilteredArrList == null ? mItems : mRsvpFilteredArrList;
    }

    /**
     * Maps each position in getItems() to its item id, letting the non-edit path of
     * getInviteRemindCounts treat every displayed row as selected.
     */
    public SparseIntArray getFilteredArray() {
        SparseIntArray sa = new SparseIntArray();
        List<TeamRsvpItem> list = getItems();
        for (int i = 0 ; i < list.size() ; i++) {
            sa.put(i, list.get(i).id);
        }
        return sa;
    }

    @Override
    public long getHeaderId(int position) {
        // Items are sorted by roster type first, so each type forms one run of rows and gets one
        // header.
        return mItems.get(position).rosterType;
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_list_section_header, parent, false);
        return new HeaderViewHolder(itemView);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int position) {
        // getRosterTypeString returns a string resource id, which setText(int) resolves.
        viewHolder.header.setText(mItems.get(position).getRosterTypeString());
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mContainer;
        TextView header;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            mContainer = (LinearLayout) itemView.findViewById(R.id.ll_container);
            header = (TextView) itemView.findViewById(R.id.tv_section_header);
        }
    }

    /**
     * Returns {not-sent count, all other statuses}. Keys are positions resolved via getItem;
     * example: positions with NOT_SENT, YES, PENDING give {1, 2}.
     */
    public int[] getInviteRemindCounts() {
        int[] counts = new int[]{0,0};
        SparseIntArray sa;
        if (mInEditMode) {
            sa = getSelectedArray();
        } else {
            sa = getFilteredArray();
        }
        for (int i = 0; i < sa.size(); i ++) {
            TeamRsvpItem item = getItem(sa.keyAt(i));
            if (item.rsvpStatus == Rsvp.RSVP_NOT_SENT) {
                counts[0] ++;
            } else {
                counts[1] ++;
            }
        }
        return counts;
    }

    /**
     * Looks up the row's views once per inflated layout so binding avoids repeated findViewById
     * calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mContainer;
        TextView mTitle;
        BezelImageView mIcon;
        ImageView mNoteIcon;
        ImageView mRsvpIcon;
        CheckBox mEditCheckbox;

        public ViewHolder(View itemView) {
            super(itemView);
            mNoteIcon = (ImageView) itemView.findViewById(R.id.iv_note_icon);
            mRsvpIcon = (ImageView) itemView.findViewById(R.id.iv_rsvp_icon);
            mTitle = (TextView) itemView.findViewById(R.id.tv_person_name);
            mIcon = (BezelImageView) itemView.findViewById(R.id.iv_person_icon);
            mEditCheckbox = (CheckBox) itemView.findViewById(R.id.cb_rsvp_edit);
            mContainer = (LinearLayout) itemView.findViewById(R.id.ll_container);
        }
    }
}
