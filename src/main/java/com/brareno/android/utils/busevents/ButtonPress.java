package com.brareno.android.utils.busevents;

/**
 * Analytics event for a button the user pressed; the label names the button.
 */
public class ButtonPress {

    private static final String CATEGORY = "Button";
    private static final String ACTION = "Press";

    private String mLabel;

    public ButtonPress(String label) {
        mLabel = label;
    }

    public String getCategory() {
        return CATEGORY;
    }

    public String getAction() {
        return ACTION;
    }

    public String getLabel() {
        return mLabel;
    }
}
