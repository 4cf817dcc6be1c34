/*
 * Binds RosterListFragment's layout views into its package-visible fields and releases them again.
 * The constructor finds each view by id in the inflated source and assigns it, and unbind sets the
 * same four fields to null.
 */
package com.brareno.android.app.team.roster;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.android.app.R;

public class RosterListFragment_ViewBinding<T extends RosterListFragment> implements Unbinder {
  protected T target;

  public RosterListFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if a view id is missing or has the wrong type; the quoted field name appears in the
    // error.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_roster_list, "field 'mViewPager'", ViewPager.class);
    target.mSeasonPicker = Utils.findRequiredViewAsType(source, R.id.sp_season_selector, "field 'mSeasonPicker'", Spinner.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.layout_swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tl_roster_list, "field 'mTabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.mSeasonPicker = null;
    target.mSwipeRefreshLayout = null;
    target.mTabLayout = null;

    this.target = null;
  }
}
