/*
 * Supplies each page's view, title and the page count to TabPagerViewAdapter.
 */
package com.brareno.android.utils.adapters;

import android.view.View;

/**
 * Tab pager view specification
 */
public interface ITabPagerView {
    View getViewAtPosition(int position);
    String getPageTitle(int position);
    int getCount();
}
