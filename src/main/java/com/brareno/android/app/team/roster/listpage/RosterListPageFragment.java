/*
 * Hosts a roster list whose presenter owns the data query and pushes results back through
 * updateData. The page type and team id come from the fragment arguments. onCreateView builds the
 * presenter before the views, because setupViews asks it for the team colour. The first data push
 * comes 100 ms after onStart. onDestroyView tears the presenter down and nulls it, so a push still
 * pending is skipped. Row taps go from the adapter to this fragment and on to the presenter, and
 * setSeason lets the host change which season is loaded.
 */
package com.brareno.android.app.team.roster.listpage;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brareno.android.api.realm.models.v2.RosterPlayer;
import com.brareno.android.app.R;
import com.brareno.android.app.base.BaseFragment;
import com.brareno.android.utils.recyclerviews.DividerItemDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import io.realm.RealmResults;

/**
 * Fragment for displaying a roster in either of the following modes:
 * * team - Displays all team staff
 * * player - Displays all players
 */
public class RosterListPageFragment extends BaseFragment implements RosterListPageAdapter.OnItemClickListener, RosterListPageContract.View {

  /**
   * Argument key for the integer page type; the adapter treats 0 as the player roster.
   */
  public static final String PAGE_TYPE = "page_type";

  @BindView(R.id.rv_roster_list) RecyclerView mRecyclerView;
  @BindView(R.id.tv_empty) TextView mZeroState;

  private String mRosterType;
  private int mTeamId;

  RosterListPageAdapter mAdapter;
  private RosterListPagePresenter mPresenter;
  private StickyRecyclerHeadersDecoration mHeadersDecoration;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_roster_page_list, container, false);
    ButterKnife.bind(this, view);

    // Must run before setupViews, which reads the team colour from this presenter.
    mPresenter = new RosterListPagePresenter(this, getTeamId(), getRosterType());
    setupViews();

    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    // The Handler is tied to the looper of the thread running onStart. The null check covers the
    // view being destroyed before the 100 ms delay runs out.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (mPresenter != null) {
          mPresenter.onStart();
        }
      }
    }, 100);
  }

  @Override
  public void onDestroyView() {
    // Removes the presenter's change listener and closes its Realm while the views still exist.
    mPresenter.onDestroy();
    mPresenter = null;
    super.onDestroyView();
  }

  private void setupViews() {
    mAdapter = new RosterListPageAdapter(mActivity, this, mPresenter.getTeamColor(), getRosterTypeInt());
    mRecyclerView.setAdapter(mAdapter);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
    mRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity, 1));
    mHeadersDecoration = new StickyRecyclerHeadersDecoration(mAdapter);
    mRecyclerView.addItemDecoration(mHeadersDecoration);
    // Clears cached header views once up front. The observer below repeats this each time setData
    // calls notifyDataSetChanged, so headers pick up the new active and inactive labels. Only
    // onChanged is overridden, so narrower notifications would not clear the cache.
    mHeadersDecoration.invalidateHeaders();
    mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
      @Override
      public void onChanged() {
        mHeadersDecoration.invalidateHeaders();
      }
    });

    ViewCompat.setNestedScrollingEnabled(mRecyclerView,false);
  }


  private int getRosterTypeInt() {
    return getArguments().getInt(PAGE_TYPE);
  }

  private int getTeamId() {
    // 0 doubles as "not read yet", so a team id of 0, or a missing key, is re-read from the
    // arguments on every call.
    if (mTeamId == 0) {
      mTeamId = getArguments().getInt("team_id");
    }
    return mTeamId;
  }
  
  public String getRosterType() {
    if (mRosterType == null) {
      // Turns the integer page type into the roster type string the presenter filters on, caching
      // the first non-null result.
      mRosterType = RosterPlayer.getType(getRosterTypeInt());
    }
    return mRosterType;
  }


  @Override
  public void updateData(RealmResults<RosterPlayer> rosterMembers) {
    mAdapter.setData(rosterMembers);
    // The zero-state text is shown for null or empty results, e.g. 0 members shows it and 3
    // members hide it.
    mZeroState.setVisibility(rosterMembers != null && rosterMembers.size() > 0 ? View.GONE: View.VISIBLE);
  }

  @Override
  public void onItemClick(int position, RosterPlayer rosterMember) {
    // The adapter position is not used; the presenter finds the member's index in its own results.
    mPresenter.rosterMemberClicked(mActivity, rosterMember);
  }

  public void setSeason(int seasonId) {
    mPresenter.setSeason(seasonId);
  }

}
