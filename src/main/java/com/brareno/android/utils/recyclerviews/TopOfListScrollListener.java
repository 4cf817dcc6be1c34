/*
 * Scroll listener that reports when a linear list enters or leaves its top position. On each
 * scroll it checks whether item 0 is the first completely visible item. It calls onTopOfList only
 * when that state differs from the last one it recorded.
 */
package com.brareno.android.utils.recyclerviews;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class TopOfListScrollListener extends RecyclerView.OnScrollListener {

    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Starts as true, so the first report comes only once the list leaves the top.
     */
    boolean mOnTopOfList = true;

    public TopOfListScrollListener(LinearLayoutManager linearLayoutManager) {
        super();

        mLinearLayoutManager = linearLayoutManager;
    }

    public abstract void onTopOfList(boolean topOfList);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // findFirstCompletelyVisibleItemPosition gives -1 when no item is fully visible, which
        // counts as not at the top; scrolling so item 1 is first gives false.
        boolean onTopOfList = mLinearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0 ? true : false;

        if (mOnTopOfList != onTopOfList) {
            onTopOfList(onTopOfList);
        }

        mOnTopOfList = onTopOfList;
    }
}
