/*
 * Keeps app-wide settings in one shared instance, created on the first getInstance call and reused
 * after that. It holds a feedback display and an internal app name. Each setter stores its value
 * and the matching getter returns it, so both read as null until something sets them.
 */
package com.brareno.turtleland.android.utils;

import com.brareno.android.views.feedback.FeedbackDisplay;

public final class TurtlelandConfigurationManager {
    private FeedbackDisplay mFeedbackDisplay;
    private static TurtlelandConfigurationManager sInstance = null;
    private String mInternalAppName;

    /**
     * Private so that getInstance is the only way to obtain the shared object.
     */
    private TurtlelandConfigurationManager() {

    }

    public static TurtlelandConfigurationManager getInstance() {
        if (sInstance == null)
            sInstance = new TurtlelandConfigurationManager();
        return sInstance;
    }

    public FeedbackDisplay getFeedbackDisplay() {
        return mFeedbackDisplay;
    }

    public void setFeedbackDisplay(FeedbackDisplay theFeedbackDisplay) {
        mFeedbackDisplay = theFeedbackDisplay;
    }

    public void setInternalAppName(String theInternalAppName) {
        mInternalAppName = theInternalAppName;
    }

    public String getInternalAppName() {
        return mInternalAppName;
    }
}
