/*
 * Plain holders for how error, confirm and info snackbars look, and for an action button's label
 * and text colour.
 */
package com.brareno.android.views.feedback;

public class Style {
    public StyleEntry error = new StyleEntry();
    public StyleEntry confirm = new StyleEntry();
    public StyleEntry info = new StyleEntry();

    public static class StyleEntry {
        public float textSize;
        public int textColor;
        public int background;
        public int duration;
    }

    public static class StyleActionButton {
        public String buttonText;
        public int textColor;
    }
}
