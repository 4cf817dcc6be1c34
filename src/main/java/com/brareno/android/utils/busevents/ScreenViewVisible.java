/*
 * Names a screen that became visible, plus a context type that stays null with the one-argument
 * constructor.
 */
package com.brareno.android.utils.busevents;

public class ScreenViewVisible {

    private String mScreenName;
    private Enum mContextType;

    private static final String DEFAULT_CLASS_NAME = "Unknown";

    /**
     * Records the simple class name of any object, or Unknown when it is null; an instance of a
     * class named HomeFragment gives HomeFragment.
     */
    public ScreenViewVisible(Object screenName, Enum contextType) {
        mScreenName = DEFAULT_CLASS_NAME;
        if (screenName != null) {
            mScreenName = screenName.getClass().getSimpleName();
        }
        this.mContextType = contextType;
    }

    public ScreenViewVisible(String screenName) {
        this.mScreenName = screenName;
    }

    public ScreenViewVisible(String screenName, Enum contextType) {
        this.mScreenName = screenName;
        this.mContextType = contextType;
    }

    public String getScreenName() {
        return mScreenName;
    }

    public Enum getContextType() {
        return mContextType;
    }
}
