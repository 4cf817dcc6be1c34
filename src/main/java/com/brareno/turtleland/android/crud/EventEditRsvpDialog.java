/*
 * Shows a yes/no dialog that can't be cancelled and reports the choice to the listener; both
 * buttons close it, and with a null listener they only close it.
 */
package com.brareno.turtleland.android.crud;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.brareno.turtleland.android.R;

/**
 * Asks, after an event or game is edited, whether the team should be asked to RSVP again.
 */
public class EventEditRsvpDialog
{
    public interface EventEditRsvpDialogListener
    {
        void onEventEditRsvpDialogYes();
        void onEventEditRsvpDialogNo();
    }

    /** Show event edit rsvp dialog
     * @param cb - callback
     */
    public static void showEventEditRsvpDialog(Context context, final EventEditRsvpDialogListener cb)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.edit_event_rsvp_title)
                .setMessage(R.string.edit_event_rsvp_message)
                .setCancelable(false)
                .setPositiveButton(R.string.edit_event_rsvp_yes, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        if (cb!=null) {
                            cb.onEventEditRsvpDialogYes();
                        }
                    }
                })
                .setNegativeButton(R.string.edit_event_rsvp_no, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        if (cb!=null) {
                            cb.onEventEditRsvpDialogNo();
                        }
                    }
                });
        AlertDialog dialog = builder.create();
        // Shown at once; the context must be able to host a dialog window, such as an activity.
        dialog.show();
    }
}
