package com.brareno.android.utils.busevents;

/**
 * Tells the floating menu's views to come on screen or to leave it.
 */
public class FloatingMenuViewsVisibility {

    private boolean mVisible;

    public FloatingMenuViewsVisibility(boolean visible) {
        mVisible = visible;
    }

    public boolean isVisible() {
        return mVisible;
    }
}
