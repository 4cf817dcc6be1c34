/*
 * Feeds a list of roster members into a RecyclerView and supplies sticky section headers that
 * split the rows into active and inactive groups. Rows and headers read the same results through
 * getItem, which turns an out-of-range position into null so that binding skips it. Results come
 * in through setData, which refreshes everything. Each row's click goes to the listener given at
 * construction, along with the member and its current position. The page type fixed at
 * construction decides what the second text line shows.
 */
package com.brareno.android.app.team.roster.listpage;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brareno.android.api.realm.models.v2.RosterPlayer;
import com.brareno.android.app.R;
import com.brareno.android.app.base.BaseActivity;
import com.brareno.android.app.utils.sports.TeamDisplayUtils;
import com.brareno.android.views.bezelimageview.BezelImageView;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import io.realm.RealmResults;

/**
 * Adapter for displaying the roster members
 */
class RosterListPageAdapter extends RecyclerView.Adapter<RosterListPageAdapter.ViewHolder>
    implements StickyRecyclerHeadersAdapter<RosterListPageAdapter.StatusViewHolder>{

  /**
   * Header ids for the two sections; getHeaderId returns 0 when no member exists at a position, so
   * 0 must stay distinct from both.
   */
  private static final int ACTIVE_ROSTER = 1;
  private static final int INACTIVE_ROSTER = 2;

  private final BaseActivity mContext;
  /**
   * Null until setData is first called; getItemCount reports 0 in the meantime.
   */
  private RealmResults<RosterPlayer> mItems;
  private final OnItemClickListener mClickListener;
  private int mTeamColor;
  private final int mType;
  /**
   * Both header labels are resolved once here instead of on every header bind.
   */
  private final String mActiveString;
  private final String mInActiveString;

  RosterListPageAdapter(BaseActivity context, OnItemClickListener listener, int teamColor, int type) {
    mContext = context;
    mClickListener = listener;
    mTeamColor = teamColor;
    mType = type;
    mActiveString = context.getString(R.string.active_roster);
    mInActiveString = context.getString(R.string.disabled_roster);
  }

  @Override
  public RosterListPageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
    // only for layout params.
    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_roster_list, parent, false);
    return new ViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    RosterPlayer member = getItem(position);
    // A null member leaves the recycled holder showing whatever it was last bound to.
    if (member != null) {
      holder.setOnClickListener(member, mClickListener);
      holder.mName.setText(member.getFullName());
      // type 0 is the player roster: show the jersey number, otherwise the staff title
      holder.mLine2.setText(mType == 0 ? member.getJerseyNumberWithPound() : member.getTitle());
      TeamDisplayUtils.showTeamRosterMemberImage(holder.mIcon, member.getThumbnails().getLarge(), mTeamColor);
    }
  }

  /**
   * An IndexOutOfBoundsException from the results is swallowed so the caller gets null, e.g.
   * position 5 on a three-member list returns null.
   */
  private RosterPlayer getItem(int position) {
    RosterPlayer rosterPlayer = null;
    try {
      rosterPlayer = mItems.get(position);
    } catch(IndexOutOfBoundsException e) {
    }
    return rosterPlayer;
  }

  @Override
  public long getHeaderId(int position) {
    RosterPlayer member = getItem(position);
    // An active member gives 1 and an inactive one gives 2. Consecutive rows with the same id
    // share one header, so the order of the results decides how many headers appear.
    return (member == null ? 0 : (member.isActive() ? ACTIVE_ROSTER : INACTIVE_ROSTER));
  }

  @Override
  public StatusViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_sticky_header, parent, false);
    return new StatusViewHolder(view);
  }

  @Override
  public void onBindHeaderViewHolder(StatusViewHolder holder, int position) {
    RosterPlayer member = getItem(position);
    if (member != null) {
      // The label is chosen by recomputing the header id; with no member at the position nothing
      // is bound and the header keeps its previous text.
      holder.bindStatus(getHeaderId(position) == ACTIVE_ROSTER ? mActiveString : mInActiveString);
    }
  }

  @Override
  public int getItemCount() {
    return (mItems == null ? 0 : mItems.size());
  }

  public void setData(RealmResults<RosterPlayer> rosterMembers) {
    // Replaces the whole list and calls notifyDataSetChanged; the fragment's data observer relies
    // on that onChanged call to reset its cached headers.
    mItems = rosterMembers;
    notifyDataSetChanged();
  }

  class StatusViewHolder extends RecyclerView.ViewHolder {

    private final TextView mTitle;

    StatusViewHolder(View itemView) {
      super(itemView);
      mTitle = (TextView) itemView.findViewById(R.id.tv_sticky_header_title);
    }

    void bindStatus(String status) {
      mTitle.setText(status);
    }
  }

  /**
   * Static nested holder; ButterKnife.bind in the constructor fills the three annotated views.
   */
  static public class ViewHolder extends RecyclerView.ViewHolder  {
    @BindView(R.id.biv_roster_member) BezelImageView mIcon;
    @BindView(R.id.tv_roster_member_name) TextView mName;
    @BindView(R.id.tv_roster_member_line2) TextView mLine2;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    /**
     * A fresh listener is set on every bind. The member is the one captured at bind time, while
     * the position is read at click time through getAdapterPosition, so it follows later moves of
     * the row.
     */
    public void setOnClickListener(RosterPlayer item, final OnItemClickListener listener) {
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (listener != null) {
           listener.onItemClick(getAdapterPosition(), item);
          }
        }
      });
    }
  }

  /**
   * Implemented by the hosting fragment, which forwards taps to its presenter.
   */
  public interface OnItemClickListener {
    void onItemClick(int position, RosterPlayer rosterMember);
  }


}
