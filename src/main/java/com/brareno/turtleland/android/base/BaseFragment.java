/*
 * Fragments call setupSwipeRefresh with their root view and attach mSwipeRefreshScrollListener to
 * their RecyclerView. On each scroll that listener allows pull to refresh only at the top of the
 * list, and on downward scrolls that reach the last item it notifies the bottom-of-list listener.
 * onAttach casts the context to the Turtleland BaseActivity, so the host must be one, and
 * mActivity is set only between attach and detach.
 */
package com.brareno.turtleland.android.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brareno.turtleland.android.R;

/**
 * Base of the list fragments of the Turtleland screens: pull to refresh on the fragment's
 * SwipeRefreshLayout (R.id.layout_swipe_refresh), enabled only while the list is at its top,
 * and a call when the list is scrolled to its bottom.
 */
public abstract class BaseFragment extends Fragment {

    public interface OnBottomOfListListener {
        void onAtBottomOfList();
    }

    protected BaseActivity mActivity;
    protected OnBottomOfListListener mBottomOfListListener;
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    protected RecyclerView.OnScrollListener mSwipeRefreshScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The cast assumes a LinearLayoutManager; a RecyclerView with any other layout manager
            // makes this throw.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            enableDisableSwipeRefresh(layoutManager);

            // Fires on every downward scroll event while the last item is visible, so the listener
            // may be called several times and must guard against loading twice. Example: with 20
            // items and the last visible position 19, 19 >= 19 fires it.
            if (dy > 0 && mBottomOfListListener != null
                    && layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
                mBottomOfListListener.onAtBottomOfList();
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (BaseActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    protected void setupSwipeRefresh(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.layout_swipe_refresh);
        if (mSwipeRefreshLayout != null) {
            // Uses mActivity, so call this only while the fragment is attached.
            mSwipeRefreshLayout.setColorSchemeColors(mActivity.getPrimaryColor());
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    requestDataRefresh();
                }
            });
        }
    }

    protected void enableDisableSwipeRefresh(LinearLayoutManager layoutManager) {
        if (mSwipeRefreshLayout != null) {
            // Example: scrolled so item 0 is partly hidden, findFirstCompletelyVisibleItemPosition
            // returns 1 and refresh turns off, so a downward drag scrolls the list instead. An
            // empty list always allows refresh.
            mSwipeRefreshLayout.setEnabled(layoutManager.getItemCount() == 0
                    || layoutManager.findFirstCompletelyVisibleItemPosition() == 0);
        }
    }

    protected void setRefreshingStateChanged(boolean refreshing) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    /**
     * Called when the user pulls to refresh; fragments that allow it reload their data.
     */
    protected void requestDataRefresh() {
        // The default ends the spinner right away, so a pull on a fragment without a reload does
        // not spin forever.
        setRefreshingStateChanged(false);
    }
}
