package com.brareno.android.app.team.roster;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.brareno.android.app.R;
import com.brareno.android.app.team.roster.listpage.RosterListPageFragment;

import java.util.ArrayList;

/**
 * A ViewPager Fragment Adapter that uses the StatePagerAdapter
 * to only load fragments that are in use, which helps prevent
 * memory issues when displaying lists. The StatePagerAdapter
 * also lets us save Fragment state when backgrounding the app
 * without the overhead of the FragmentPagerAdapter
 *
 * Here we are just managing two pages, players and staff but
 * they are using the same fragment with different data models
 */

class RosterListViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Positions 0 and 1 also serve as the page_type passed to each page.
     */
    private static final int NUM_ROSTER_TYPE = 2;
    private static final int PAGE_PLAYER = 0;
    private static final int PAGE_STAFF = 1;
    private CharSequence mPlayerTitle;
    private CharSequence mStaffTitle;
    private final int mTeamId;
    private ArrayList<RosterListPageFragment> mFragmentList;

    RosterListViewPagerAdapter(FragmentManager fm, Context context, int teamId) {
        super(fm);
        mFragmentList = new ArrayList<>();
        mPlayerTitle = context.getString(R.string.cap_player);
        mStaffTitle = context.getString(R.string.cap_staff);
        mTeamId = teamId;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new RosterListPageFragment();
        Bundle args = new Bundle();
        // Set the type of roster data
        args.putInt("page_type", position);
        args.putInt("team_id", mTeamId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        // FragmentStatePagerAdapter may return an existing fragment here. The contains check keeps
        // each live page in the list only once.
        if (!mFragmentList.contains(item)) {
            // The cast holds because getItem only creates RosterListPageFragment.
            mFragmentList.add((RosterListPageFragment) item);
        }
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A destroyed page is dropped first so it no longer receives season changes.
        mFragmentList.remove(object);
        super.destroyItem(container, position, object);
    }

    // Number of roster data types
    @Override
    public int getCount() {
        return NUM_ROSTER_TYPE;
    }

    // Tab titles
    @Override
    public CharSequence getPageTitle(int position) {
        // Any position other than 0 or 1 gets an empty title.
        CharSequence title = "";
        switch (position) {
            case PAGE_PLAYER:
                title = mPlayerTitle;
                break;
            case PAGE_STAFF:
                title = mStaffTitle;
                break;
        }
        return title;
    }

    void changeSeason(int seasonId){
        // Only pages that are currently instantiated are updated.
        for(int i = 0; i< mFragmentList.size(); i++){
            mFragmentList.get(i).setSeason(seasonId);
        }
    }

}
