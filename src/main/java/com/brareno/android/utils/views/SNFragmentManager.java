package com.brareno.android.utils.views;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.brareno.android.utils.R;
import com.brareno.android.utils.logging.SNLog;

public class SNFragmentManager
{
    /**
     * Null until built with an activity or set through setFragmentManager; every method below
     * needs it.
     */
    private FragmentManager mManager;
    private Fragment mCurrentChildFragment;
    // the number of entries on the backstack for the modal fragment container when it was shown
    private int mModalEntryCount = -1;

    public SNFragmentManager()
    {
    }

    public SNFragmentManager(final FragmentActivity activity)
    {
        mManager = activity.getSupportFragmentManager();
    }

    public synchronized void swapFragment(int placeholderResource, Fragment fragment, boolean saveHistory, boolean slideIn)
    {
        swapFragment(placeholderResource, fragment, saveHistory, slideIn, false);
    }

    public synchronized void swapFragment(int placeholderResource, Fragment fragment, boolean saveHistory, boolean slideIn, boolean allowStateLoss)
    {
        Fragment currentFragment = getCurrentFragment(placeholderResource);

        // Nothing is done when the same instance is already in the container, so it is not added
        // twice.
        if (fragment != null && currentFragment != fragment)
        {
            FragmentTransaction ft = mManager.beginTransaction();

            // An empty container takes a plain add, and the first fragment never animates.
            if (currentFragment == null)
            {
                ft.add(placeholderResource, fragment);
            }
            else
            {
                if (slideIn)
                {
                    ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.pop_enter, R.anim.pop_exit);
                }

                // The old fragment is detached first, so it is not shown together with the new one
                // while the replace runs.
                ft.detach(currentFragment).replace(placeholderResource, fragment).attach(fragment);
            }
            if (saveHistory)
            {
                ft.addToBackStack(null);
            }

            // This commit does not throw once the activity state is saved, but the change may be
            // lost when the state is restored.
            if (allowStateLoss)
            {
                ft.commitAllowingStateLoss();
            }
            else
            {
                ft.commit();
            }
        }
    }

    /**
     * Swap in a new fragment into the placeholder and remember it as the current child fragment.
     *
     * @param force If true and the current fragment type is the same as the new fragment,
     *              no swap occurs.
     */
    public synchronized void swapChildFragment(int placeholderResource, Fragment fragment, boolean force)
    {
        try
        {
            // On first use, this picks up whatever fragment the container already holds.
            if (null == mCurrentChildFragment)
            {
                mCurrentChildFragment = getCurrentFragment(placeholderResource);
            }
            if (mCurrentChildFragment == null)
            {
                mManager.beginTransaction().add(placeholderResource, fragment).commit();
            }
            else if (!force || !mCurrentChildFragment.getClass().equals(fragment.getClass()))
            {
                // Replaces unless force is true and the new fragment has the same class as the
                // current one.
                mManager.beginTransaction().replace(placeholderResource, fragment).commit();
            }
        }
        catch (IllegalStateException e)
        {
            SNLog.e(this, "Exception swapping child fragment", e);
        }

        // Recorded even when a commit threw, so later calls compare against this fragment.
        mCurrentChildFragment = fragment;
    }

    public synchronized void setModalFragment(int placeholderResource, Fragment fragment, boolean saveHistory)
    {
        // if we weren't in modal mode, then track how many fragments there were before this one was added on
        if (mModalEntryCount == -1)
        {
            mModalEntryCount = mManager.getBackStackEntryCount();
        }

        FragmentTransaction ft = mManager.beginTransaction();

        // only slide the modal view if there were other modal fragments shown before this one
        if (mManager.getBackStackEntryCount() > mModalEntryCount)
        {
            ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.pop_enter, R.anim.pop_exit);
        }
        ft.replace(placeholderResource, fragment);

        if (saveHistory)
        {
            ft.addToBackStack(null);
        }

        ft.commit();
    }

    public synchronized boolean isModalHistoryClear()
    {
        // Clear when not in modal mode, or when only one entry sits above the recorded count; for
        // example, a count of 2 at entry with one saved modal gives 3.
        boolean isClear = (mManager.getBackStackEntryCount() == mModalEntryCount + 1) || (mModalEntryCount == -1);
        return isClear;
    }

    public synchronized void clearHistory(int placeholderResource)
    {
        try
        {
            removeCurrentFragment(placeholderResource);

            // A null name with INCLUSIVE pops every entry. An IllegalStateException, such as after
            // the state is saved, is ignored.
            mManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        catch (IllegalStateException e)
        {
        }

    }
    
    /**
     * Returns the currently displayed fragment.
     * 
     * @param resId Res for the view holding the fragment
     */
    public synchronized Fragment getCurrentFragment(int resId)
    {
    	return mManager.findFragmentById(resId); 
    }

    /**
     * This pop runs asynchronously, unlike the pops used by the clearing methods.
     */
    public void popBackStack()
    {
        mManager.popBackStack();
    }

    public synchronized void clearModalHistory()
    {
        // if we aren't in modal history, then don't do anything
        if (mModalEntryCount != -1)
        {
            // pop everything off until we are back to where we were when we started modal history
            while (mManager.getBackStackEntryCount() > mModalEntryCount)
            {
                // The pop must be immediate: the count only drops before the next loop check if
                // the pop runs at once.
                mManager.popBackStackImmediate();
            }

            // we are now out of modal history
            mModalEntryCount = -1;
        }
    }

    public void swapSubFragment(int placeholderResource, Fragment fragment, boolean saveHistory)
    {
        FragmentTransaction ft = mManager.beginTransaction();
        // This method always slides, even when the container is empty.
        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.pop_enter, R.anim.pop_exit);

        ft.replace(placeholderResource, fragment);

        if (saveHistory)
        {
            ft.addToBackStack(null);
        }

        ft.commit();
    }

    public void setFragmentManager(FragmentManager fragmentManager)
    {
        mManager = fragmentManager;
    }

    public void removeCurrentFragment(int placeholderResource)
    {
        Fragment currentFragment = getCurrentFragment(placeholderResource);
        if (currentFragment != null)
        {
            mManager.beginTransaction().remove(currentFragment).commit();
        }
    }

    /**
     * Is there a back stack for the fragment's child manager?
     */
    public boolean childFragmentHasBack(Fragment fragment)
    {
        return fragment.getChildFragmentManager().getBackStackEntryCount() > 0;
    }
}
