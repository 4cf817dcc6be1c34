/*
 * A ViewPager that does not page while a drag starts on a registered view. ViewPager asks
 * canScroll whether a child under the touch can scroll horizontally. Reporting true for any
 * registered view makes the pager leave that gesture to the child.
 */
package com.brareno.android.views.tabview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class ViewPagerAllowScrolling extends ViewPager {

    /**
     * Views that should keep horizontal drags for themselves. registerScroller keeps the list free
     * of duplicates.
     */
    ArrayList<View> mViewScrollers = new ArrayList<>();

    public ViewPagerAllowScrolling(Context context) {
        super(context, null);
    }

    public ViewPagerAllowScrolling(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    protected boolean canScroll(final View v, final boolean checkV, final int dx, final int x, final int y) {
        // Registered views always count as scrollable, whatever the direction. Any other view
        // falls back to ViewPager's own check.
        return mViewScrollers.contains(v) || super.canScroll(v, checkV, dx, x, y);
    }

    public void registerScroller(View view){
        if (!mViewScrollers.contains(view)){
            mViewScrollers.add(view);
        }
    }

}
