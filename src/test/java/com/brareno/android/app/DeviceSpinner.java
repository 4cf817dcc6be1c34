package com.brareno.android.app;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;

/** A spinner that reports a selection at layout, as on a phone (Robolectric's reports it at once). */
@Implements(AbsSpinner.class)
public class DeviceSpinner extends ShadowAbsSpinner {
    @RealObject AbsSpinner mSpinner;

    @Implementation
    protected void setSelection(int position) {
        // Goes through the two-argument form without animation, so the change is reported when the
        // spinner next lays out.
        mSpinner.setSelection(position, false);
    }
}
