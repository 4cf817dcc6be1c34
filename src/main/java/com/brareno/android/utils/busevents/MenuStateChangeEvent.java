/*
 * Reports that the menu named menuName opened or closed; both values are fixed at construction.
 */
package com.brareno.android.utils.busevents;

public class MenuStateChangeEvent {

    private String mMenuName;
    private boolean mOpen;

    public MenuStateChangeEvent(String menuName, boolean open) {
        mMenuName = menuName;
        mOpen = open;

    }

    public String getMenuName() {
        return mMenuName;
    }

    public boolean isOpen() {
        return mOpen;
    }
}
