package com.brareno.android.utils.busevents;

/**
 * Bus event notifying that the global menu has collapsed
 */
public class GlobalMenuCollapsed {

    private boolean mCollapsed;

    public GlobalMenuCollapsed() {
    }

    /**
     * True means collapsed, whatever the parameter name; the no-arg form means not collapsed.
     */
    public GlobalMenuCollapsed(boolean visible) {
        mCollapsed = visible;
    }

    public boolean isCollapsed() {
        return mCollapsed;
    }

    public void setCollapsed(boolean visible) {
        mCollapsed = visible;
    }
}
