package com.brareno.turtleland.android.crud;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.brareno.turtleland.android.R;

/**
 * Shows a two-choice dialog that asks whether an edit applies to this occurrence only or to all
 * occurrences on or after the given date. It reports the chosen index through the listener when
 * the user presses Done or Cancel.
 */
public class EventEditRecurringDialog
{
    public interface EventEditRecurringDialogListener
    {
        void onEventEditRecurringDialogYes(int selectedItem);
        void onEventEditRecurringDialogNo(int selectedItem);
    }

    /**
     * Static, so the last choice carries over and the next dialog opens with it selected; index 0
     * is "this only" and index 1 is "all on or after".
     */
    static int sSelectedItem = 0; //default to first item

    /** Show event edit recurring dialog
     * @param cb - callback 
     */
    public static void showEventEditRecurringDialog(Context context, String dateStr, final EventEditRecurringDialogListener cb)
    {
        // setup choices
        CharSequence[] choices = new CharSequence[2];
        choices[0] = context.getString(R.string.edit_event_recur_this_only);
        // dateStr is inserted into the localized format string.
        choices[1] = String.format(context.getString(R.string.edit_event_recur_all_onafter) , dateStr);
        // setup alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setSingleChoiceItems(choices, sSelectedItem, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialogInterface, int which)
            {
                // Updated on every tap, before either button is pressed.
                sSelectedItem = which;
            }
        });

        builder.setTitle(R.string.edit_event_recur_title)
                .setPositiveButton(R.string.done, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // A null callback is allowed, and then the buttons only dismiss the
                        // dialog.
                        if (cb!=null) {
                            cb.onEventEditRecurringDialogYes(sSelectedItem);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        if (cb!=null) {
                            // Cancel also passes the current selection, so the listener can read
                            // it.
                            cb.onEventEditRecurringDialogNo(sSelectedItem);
                        }
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
