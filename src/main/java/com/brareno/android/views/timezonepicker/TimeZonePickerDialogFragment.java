/*
 * Builds the zone list each time the dialog is created, from its arguments: the event start time
 * (now if absent), the id to check, and an optional id array (every id the JVM knows if absent).
 * Each id becomes a TimeZoneInfo evaluated at that time, and the list is sorted by offset, then by
 * name. That one sorted list supplies the row labels and also maps the tapped row back to its zone
 * for the listener.
 */
package com.brareno.android.views.timezonepicker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

/**
 * A dialog listing time zones (the ids passed in, or else all of the device's) with their offsets
 * at the event's start time; the chosen one goes to the OnTimeZoneSetListener.
 */
public class TimeZonePickerDialogFragment extends DialogFragment {

    private static final String BUNDLE_EVENT_START_TIME = "bundle_event_start_time";
    private static final String BUNDLE_EVENT_TIME_ZONE = "bundle_event_time_zone";
    private static final String BUNDLE_EVENT_TIME_ZONE_IDS = "bundle_event_time_zone_ids";

    public interface OnTimeZoneSetListener {
        void onTimeZoneSet(TimeZoneInfo tzi);
    }

    private OnTimeZoneSetListener mOnTimeZoneSetListener;

    public void setOnTimeZoneSetListener(OnTimeZoneSetListener listener) {
        mOnTimeZoneSetListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // Offsets and daylight names depend on this instant, so the same zone can show different
        // offsets for a summer event and a winter event.
        long time = args.getLong(BUNDLE_EVENT_START_TIME, System.currentTimeMillis());
        String currentId = args.getString(BUNDLE_EVENT_TIME_ZONE);
        String[] ids = args.getStringArray(BUNDLE_EVENT_TIME_ZONE_IDS);
        if (ids == null) {
            ids = TimeZone.getAvailableIDs();
        }

        final List<TimeZoneInfo> zones = new ArrayList<TimeZoneInfo>();
        for (String id : ids) {
            // TimeZone.getTimeZone returns GMT for an id it does not know, so every passed id
            // still yields an entry.
            zones.add(new TimeZoneInfo(TimeZone.getTimeZone(id), time));
        }
        Collections.sort(zones);

        String[] names = new String[zones.size()];
        // Stays -1, meaning no row is checked, when currentId is null or not in the list; if an id
        // repeats, the last match is the one checked.
        int checked = -1;
        for (int i = 0; i < zones.size(); i++) {
            names[i] = zones.get(i).mDisplayName;
            if (zones.get(i).mTzId.equals(currentId)) {
                checked = i;
            }
        }

        return new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mOnTimeZoneSetListener != null) {
                            // which indexes zones directly, because names was filled in the same
                            // sorted order.
                            mOnTimeZoneSetListener.onTimeZoneSet(zones.get(which));
                        }
                        dismiss();
                    }
                })
                .create();
    }
}
