package com.brareno.android.utils.busevents;

/**
 * Tells the screen to enable (show) or disable (hide) its action bar.
 */
public class ActionBarVisibility {

    private boolean mVisible;

    public ActionBarVisibility(boolean visible) {
        mVisible = visible;
    }

    public boolean isVisible() {
        return mVisible;
    }
}
