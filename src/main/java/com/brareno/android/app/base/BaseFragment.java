/*
 * Base for every fragment. It tracks attachment and keeps the host activity while attached. On
 * start it posts a ScreenViewVisible event unless the screen name is the ignore marker, which is
 * the default. On destroy it hands itself to the leak watcher. It lazily wraps the child fragment
 * manager and routes error and confirm feedback through the host activity.
 */
package com.brareno.android.app.base;

import android.content.Context;

import com.brareno.android.app.BrareNoApplication;
import com.brareno.android.utils.BusProvider;
import com.brareno.android.utils.busevents.ScreenViewVisible;
import com.brareno.android.utils.views.SNFragmentManager;
import com.brareno.android.views.feedback.FeedbackDisplay;
import com.squareup.leakcanary.RefWatcher;
import com.trello.rxlifecycle.components.support.RxFragment;

public abstract class BaseFragment extends RxFragment implements BaseFragViewContract {

    protected static final String TAG = BaseFragment.class.getSimpleName();
    protected static final String IGNORED_SCREEN_NAME = "ignore";

    protected BaseActivity mActivity;
    protected boolean isAttached;

    private SNFragmentManager mFragmentManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isAttached = true;
        // The host must be a BaseActivity, otherwise this cast throws.
        mActivity = (BaseActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isAttached = false;
        mActivity = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        if(!IGNORED_SCREEN_NAME.equals(getScreenName())) {
            BusProvider.getInstance().post(new ScreenViewVisible(getScreenName()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RefWatcher refWatcher = BrareNoApplication.getRefWatcher(getActivity());
        refWatcher.watch(this);
    }

    /**
     * The default returns the ignore marker, so no event is posted unless a subclass overrides
     * this.
     */
    public String getScreenName() {
        return IGNORED_SCREEN_NAME;
    }


    public void scrollToTop() {} // Allows derived to easily scroll special subviews (not scroll view)

    public SNFragmentManager getSNFragmentManager() {
        if (mFragmentManager == null) {
            mFragmentManager = new SNFragmentManager();
        }
        // Rebound on every call, so the cached wrapper always uses the current child fragment
        // manager.
        mFragmentManager.setFragmentManager(getChildFragmentManager());
        return mFragmentManager;
    }

    // region BaseFragViewContract

    @Override
    public void showError(int resStringId) {
        // Uses mActivity, which is null after onDetach.
        FeedbackDisplay.getInstance(mActivity).showError(resStringId, mActivity);
    }

    @Override
    public void showConfirm(int resStringId) {
        FeedbackDisplay.getInstance(mActivity).showConfirm(resStringId, mActivity);
    }

    //endregion
}
