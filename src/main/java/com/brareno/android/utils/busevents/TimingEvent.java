/*
 * Carries a timing measurement as category, label, variable name and long value; the private
 * no-argument constructor forces all four to be given.
 */
package com.brareno.android.utils.busevents;

public class TimingEvent {

    private String mVariable;
    private String mCategory;
    private String mLabel;
    private long mValue;

    private TimingEvent() {

    }

    public TimingEvent(String category, String label, String variable, long value) {
        this.mCategory = category;
        this.mLabel = label;
        this.mVariable = variable;
        this.mValue = value;
    }

    public String getVariable() {
        return this.mVariable;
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
     * Takes an int, so a value set here cannot exceed the int range, though the constructor
     * accepts any long.
     */
    public void setValue(int value) {
        mValue = value;
    }
}
