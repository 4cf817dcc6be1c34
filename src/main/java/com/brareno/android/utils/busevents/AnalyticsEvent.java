/*
 * Bundles an analytics action, category, optional label and numeric value; the shorter
 * constructors set a missing label to null and a missing value to NO_VALUE.
 */
package com.brareno.android.utils.busevents;

public class AnalyticsEvent {

    /**
     * Sentinel stored when no value is given; compare getValue() with it to tell an absent value
     * from a real one.
     */
    public static final long NO_VALUE = -999;

    private String mAction;
    private String mLabel;
    private String mCategory;
    private long mValue;

    private AnalyticsEvent() {

    }

    public AnalyticsEvent(String action, String category, String label, long value) {
        mAction = action;
        mCategory = category;
        mLabel = label;
        mValue = value;
    }

    public AnalyticsEvent(String action, String category, String label) {
        mAction = action;
        mCategory = category;
        mLabel = label;
        mValue = NO_VALUE;
    }

    public AnalyticsEvent(String action, String category) {
        mAction = action;
        mCategory = category;
        mLabel = null;
        mValue = NO_VALUE;
    }

    public String getAction() {
        return this.mAction;
    }

    public String getCategory() {
        return this.mCategory;
    }

    public String getLabel() {
        return this.mLabel;
    }

    public long getValue() {
        return this.mValue;
    }

    /**
     * Takes an int, widened to long, so only the four-argument constructor can store a value
     * outside the int range.
     */
    public void setValue(int value) {
        mValue = value;
    }
}
