/*
 * Adapts an ITabPagerView to a PagerAdapter, asking it for a page's view once and caching that
 * view by position until the pager destroys that position.
 */
package com.brareno.android.utils.adapters;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter for views
 */
public class TabPagerViewAdapter extends PagerAdapter {

    private ITabPagerView mTabView;
    /**
     * Views keyed by page position; an entry lives from instantiateItem until destroyItem for that
     * position.
     */
    private SparseArray<View> mViews;


    public TabPagerViewAdapter(ITabPagerView tabView) {
        mTabView = tabView;
        mViews = new SparseArray<View>();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Reuse a cached view for this position if there is one
        View view;
        if (mViews.indexOfKey(position) >= 0) {
            view = mViews.get(position);
        } else {
            view = mTabView.getViewAtPosition(position);
            mViews.append(position, view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        return mTabView.getCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by the View itself, because instantiateItem returns the view as the
        // page object.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mViews.get(position));
        // Dropping the cache entry means a page that scrolls back into range gets a fresh view
        // from getViewAtPosition.
        mViews.delete(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabView.getPageTitle(position);
    }
}
