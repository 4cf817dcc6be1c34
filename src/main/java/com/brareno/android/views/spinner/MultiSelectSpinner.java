/*
 * Keeps the item strings and a parallel array of checked flags, index for index; setItems replaces
 * both and clears every check. performClick opens a multi-choice dialog over those arrays, and
 * each checkbox change is written back into the flags through onClick. After every change,
 * updateDisplay rebuilds the one-entry display adapter. The closed spinner therefore shows the
 * checked items joined by commas, or the hint.
 */
package com.brareno.android.views.spinner;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner that lets the user check several items in a dialog. The closed spinner shows the
 * checked items joined by commas, or the hint when none is checked.
 */
public class MultiSelectSpinner extends AppCompatSpinner implements DialogInterface.OnMultiChoiceClickListener {

    private ArrayAdapter<String> mDisplayAdapter;
    private String[] mItems = new String[0];
    private boolean[] mSelection = new boolean[0];
    private String mTitle;
    private String mPositiveButton;
    private String mHint;

    public MultiSelectSpinner(Context context) {
        super(context);
        init(context);
    }

    public MultiSelectSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mDisplayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
        // Installs the private one-entry display adapter; the spinner only ever shows that single
        // entry, never the items themselves.
        super.setAdapter(mDisplayAdapter);
        updateDisplay();
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setPositiveButton(String positiveButton) {
        mPositiveButton = positiveButton;
    }

    public void setHint(String hint) {
        mHint = hint;
        updateDisplay();
    }

    public void setItems(List<String> items) {
        mItems = items.toArray(new String[items.size()]);
        mSelection = new boolean[mItems.length];
        updateDisplay();
    }

    /**
     * Checks the given items (and only those).
     */
    public void setSelection(List<String> selection) {
        for (int i = 0; i < mItems.length; i++) {
            // Strings not among the items are ignored, and equal item strings get the same flag.
            // Example: items [A, B, C] and selection [C, X] give flags [false, false, true], and
            // the spinner shows "C".
            mSelection[i] = selection.contains(mItems[i]);
        }
        updateDisplay();
    }

    public List<String> getSelectedStrings() {
        List<String> selected = new ArrayList<String>();
        for (int i = 0; i < mItems.length; i++) {
            if (mSelection[i]) {
                selected.add(mItems[i]);
            }
        }
        return selected;
    }

    @Override
    public boolean performClick() {
        new AlertDialog.Builder(getContext())
                .setTitle(mTitle)
                .setMultiChoiceItems(mItems, mSelection, this)
                .setPositiveButton(mPositiveButton, null)
                .show();
        return true;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which is the row's index in mItems, so it indexes mSelection directly.
        mSelection[which] = isChecked;
        updateDisplay();
    }

    private void updateDisplay() {
        List<String> selected = getSelectedStrings();
        mDisplayAdapter.clear();
        if (selected.isEmpty()) {
            // A null hint shows as an empty entry, so the adapter always holds exactly one entry.
            mDisplayAdapter.add(mHint == null ? "" : mHint);
        } else {
            mDisplayAdapter.add(TextUtils.join(", ", selected));
        }
    }
}
