package com.brareno.android.views.spinner;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A spinner that shows a hint until an item is chosen.
 *
 * When more than one object is set as a list, the first one is the hint: it shows in the closed spinner and
 * isn't offered in the list, and the remaining objects take positions 0, 1, ... (a single object is
 * the only choice and has no hint). While the hint shows, isItemSelected() is false.
 */
public class SpinnerWithHint extends AppCompatSpinner {

    private HintAdapter mAdapter;

    public SpinnerWithHint(Context context) {
        super(context);
    }

    public SpinnerWithHint(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpinnerWithHint(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** A resource array's items are all choices, without a hint. */
    public void setObjects(String[] objects) {
        setObjects(Arrays.asList(objects), false);
    }

    public void setObjects(List<String> objects) {
        setObjects(objects, objects.size() > 1);
    }

    private void setObjects(List<String> objects, boolean hasHint) {
        mAdapter = new HintAdapter(getContext(), objects, hasHint);
        setAdapter(mAdapter);
        if (mAdapter.hasHint()) {
            setSelection(mAdapter.getHintPosition());
        }
    }

    /**
     * Removes all objects (and the hint).
     */
    public void clear() {
        if (mAdapter != null) {
            mAdapter.clearAll();
        }
    }

    /**
     * @return true when one of the objects (not the hint) is selected
     */
    public boolean isItemSelected() {
        int position = getSelectedItemPosition();
        return mAdapter != null && position != AdapterView.INVALID_POSITION
                && !(mAdapter.hasHint() && position == mAdapter.getHintPosition());
    }

    /**
     * Holds the objects with the hint after them; the hint's row is left out of the drop-down list.
     */
    private static class HintAdapter extends ArrayAdapter<String> {

        private boolean mHasHint;

        HintAdapter(Context context, List<String> objects, boolean hasHint) {
            super(context, android.R.layout.simple_spinner_item, new ArrayList<String>());
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            mHasHint = hasHint;
            if (mHasHint) {
                addAll(objects.subList(1, objects.size()));
                add(objects.get(0));
            } else {
                addAll(objects);
            }
        }

        boolean hasHint() {
            return mHasHint;
        }

        int getHintPosition() {
            return getCount() - 1;
        }

        void clearAll() {
            mHasHint = false;
            clear();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // the spinner asks for a new view each time, so only the hint needs its colour set
            TextView view = (TextView) super.getView(position, convertView, parent);
            if (mHasHint && position == getHintPosition()) {
                view.setTextColor(view.getHintTextColors());
            }
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (mHasHint && position == getHintPosition()) {
                View hidden = new View(getContext());
                hidden.setVisibility(View.GONE);
                return hidden;
            }
            return super.getDropDownView(position, convertView instanceof TextView ? convertView : null, parent);
        }
    }
}
