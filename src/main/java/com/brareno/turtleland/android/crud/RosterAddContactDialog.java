/*
 * Shows a modal dialog asking for a contact label and an email address and reports the result to a
 * listener. The positive button's handler is attached in an OnShowListener rather than through the
 * builder. As a result, pressing done with an invalid email keeps the dialog open, and only a
 * valid entry reaches onRosterAddContactDialogYes before the dialog is dismissed. Cancel calls
 * onRosterAddContactDialogNo and closes the dialog.
 */
package com.brareno.turtleland.android.crud;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.brareno.turtleland.android.R;

public final class RosterAddContactDialog
{
    /**
     * Loaded from resources on every showing because validate is static and has no activity of its
     * own.
     */
    private static String sEmailInvalidError;

    public static void showRosterAddContactDialog(final Activity activity, final RosterAddContactDialogListener listener)
    {
        sEmailInvalidError = activity.getString(R.string.error_email_invalid);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflator = activity.getLayoutInflater();
        View view = inflator.inflate(R.layout.dialog_roster_add_contact, null, false);

        final TextInputLayout label = (TextInputLayout) view.findViewById(R.id.til_contact_label);
        final TextInputLayout email = (TextInputLayout) view.findViewById(R.id.til_contact_email);

        final AlertDialog ad = builder.setTitle(R.string.roster_add_contact_title)
                               .setView(view)
                               .setCancelable(false)
                               .setPositiveButton(R.string.done, null)
                               .setNegativeButton(R.string.cancel,
                                       new DialogInterface.OnClickListener()
                                       {
                                           public void onClick(DialogInterface dialog, int id)
                                           {
                                               if (listener != null) {
                                                   listener.onRosterAddContactDialogNo();
                                               }
                                           }
                                       })
                               .create();
        ad.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialogInterface)
            {
                // getButton returns the button only after the dialog has been shown, which is why
                // the handler is attached in this hook.
                Button b = ad.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // On failure, validate has already put the error on the email field, and
                        // the dialog stays open.
                        if (validate(email)) {
                            if (listener != null) {
                                listener.onRosterAddContactDialogYes(
                                        label.getEditText().getText().toString(),
                                        email.getEditText().getText().toString());
                            }
                            ad.dismiss();
                        }
                    }
                });
            }
        });
        ad.show();
    }

    private static boolean validate(TextInputLayout email)
    {
        boolean valid = false;
        try {
            String emailText = email.getEditText().getText().toString();
            // Empty text fails before the pattern check. The pattern is the platform's email
            // address matcher, and a match must cover the whole text.
            valid = !TextUtils.isEmpty(emailText) && Patterns.EMAIL_ADDRESS.matcher(emailText).matches();
            if (!valid) {
                // Setting null on success clears an earlier error once the user corrects a
                // rejected entry.
                email.getEditText().setError(sEmailInvalidError);
            } else {
                email.getEditText().setError(null);
            }
        } catch (NullPointerException npe) {
            valid = false;
        }
        return valid;
    }

    public interface RosterAddContactDialogListener
    {
        void onRosterAddContactDialogYes(String label, String email);

        void onRosterAddContactDialogNo();
    }
}
