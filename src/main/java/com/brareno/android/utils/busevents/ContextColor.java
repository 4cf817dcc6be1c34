/*
 * Holds a primary and secondary color as packed color ints, built either from color strings or
 * from ready ints.
 */
package com.brareno.android.utils.busevents;

import android.graphics.Color;
import android.text.TextUtils;

public class ContextColor {

    public int primaryColor;
    public int secondaryColor;

    public ContextColor() {

    }

    public ContextColor(String primaryColor, String secondaryColor) {
        // A null or empty string leaves that color at 0; Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse.
        if (!TextUtils.isEmpty(primaryColor)) {
            this.primaryColor = Color.parseColor(primaryColor);
        }
        if (!TextUtils.isEmpty(secondaryColor)) {
            this.secondaryColor = Color.parseColor(secondaryColor);
        }
    }

    public ContextColor(int primaryColor, int secondaryColor) {
        this.primaryColor = primaryColor;
        this.secondaryColor = secondaryColor;
    }
}
