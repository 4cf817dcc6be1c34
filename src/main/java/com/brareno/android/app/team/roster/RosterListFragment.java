/*
 * Hosts the roster screen: a season spinner and a view pager of roster pages inside a
 * swipe-refresh layout, with a RosterListPresenter doing the loading. onCreateView inflates and
 * binds the views, wires the spinner, pager and refresh listeners, then builds the presenter with
 * the team id from the arguments. onStart asks the presenter to load. A season picked in the
 * spinner goes to both the presenter and the pager adapter, so the open pages follow the same
 * season. The presenter calls back here to fill the season list, apply the team color and toggle
 * the loading state.
 */
package com.brareno.android.app.team.roster;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brareno.android.app.R;
import com.brareno.android.app.base.BaseFragment;
import com.brareno.android.app.team.SeasonListAdapter;

/**
 * The Roster Fragment that contains the tab layout and season selector. The actual pages
 * are managed by the RosterListViewPagerAdapter.
 */
public class RosterListFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemSelectedListener,
        RosterListContract.View {

    private RosterListViewPagerAdapter mViewPageAdapter;
    private RosterListPresenter mPresenter;
    private SeasonListAdapter mSeasonListAdapter;

    @BindView(R.id.vp_roster_list)
    ViewPager mViewPager;

    @BindView(R.id.sp_season_selector)
    Spinner mSeasonPicker;

    @BindView(R.id.layout_swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.tl_roster_list)
    TabLayout mTabLayout;

    private int mTeamId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rosterView = inflater.inflate(R.layout.fragment_roster_list, container, false);
        ButterKnife.bind(this, rosterView);

        setupViews();
        setupSubscriptions();

        // Must come after setupViews: the presenter constructor immediately calls setTeamColor and
        // setSeasonsList, which use the adapter, tab layout and refresh layout set up there.
        mPresenter = new RosterListPresenter(this, getTeamId());

        return rosterView;
    }

    @Override
    public void onStart() {
        super.onStart();
        mPresenter.onStart();
    }

    @Override
    public void onDestroyView() {
        // The presenter's onDestroy resets to the current season, reloads and closes its Realm, so
        // it has to run before the reference is dropped; the listeners are cleared so that no
        // later callback reaches the null presenter.
        mPresenter.onDestroy();
        mSwipeRefreshLayout.setOnRefreshListener(null);
        mSeasonPicker.setOnItemSelectedListener(null);
        mPresenter = null;
        super.onDestroyView();
    }

    private int getTeamId(){
        // Zero means "not read yet", so the argument is read once and cached; if "team_id" is
        // absent, getInt returns 0 and the lookup repeats on every call.
        if(mTeamId == 0){
            mTeamId = getArguments().getInt("team_id");
        }
        return mTeamId;
    }

    private void setupSubscriptions() {

    }

    private void setupViews() {
        mSeasonListAdapter = new SeasonListAdapter(mActivity);
        mSeasonPicker.setAdapter(mSeasonListAdapter);
        mSeasonPicker.setOnItemSelectedListener(this);

        mViewPageAdapter = new RosterListViewPagerAdapter(getChildFragmentManager(), mActivity, getTeamId());
        mViewPager.setAdapter(mViewPageAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // style the progress spinner
        Resources r = mActivity.getResources();
        mSwipeRefreshLayout.setProgressViewOffset(
                true,
                r.getDimensionPixelSize(R.dimen.roster_progressview_top),
                r.getDimensionPixelSize(R.dimen.roster_progressview_bottom)
        );
        // disable the swipe to refresh
        mSwipeRefreshLayout.setEnabled(false);
    }

    @Override
    public void setSeasonsList(SparseArray<String> seasons, int selectedSeason) {
        mSeasonListAdapter.setData(seasons);
        // The adapter maps the season id to its spinner position, for example the current season's
        // id to the row where it was appended.
        mSeasonPicker.setSelection(mSeasonListAdapter.getPosition(selectedSeason));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // tell the presenter that the season has changed
        int selectedSeason = (int)mSeasonListAdapter.getItemId(position);
        // The adapter's item id for the row is taken as the season id; the presenter reloads only
        // when it differs from its current one, while every live page is told to switch as well.
        mPresenter.changeSeason(selectedSeason);
        mViewPageAdapter.changeSeason(selectedSeason);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onRefresh() {
        mPresenter.reload(true);
    }

    @Override
    public void setRefreshing(boolean enabled) {
        // Fields are null before binding and after the bindings are cleared, so a late call from
        // the presenter does nothing instead of throwing.
        if(mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(enabled);
        }
        // prevent user interaction with the season picker while loading data
        if(mSeasonPicker != null) {
            mSeasonPicker.setEnabled(!enabled);
        }
    }

    @Override
    public void setTeamColor(int teamColor) {
        mSwipeRefreshLayout.setColorSchemeColors(teamColor);
        mTabLayout.setSelectedTabIndicatorColor(teamColor);
    }

    /**
     * Reloads the roster, showing the refresh spinner if requested
     */
    public void onRefresh(boolean addressChanged){
        mPresenter.reload(addressChanged);
    }

    /**
     * For list pages to know which season is selected
     */
    public int getSelectedSeasonId() {
        return mPresenter.getSelectedSeasonId();
    }
}
