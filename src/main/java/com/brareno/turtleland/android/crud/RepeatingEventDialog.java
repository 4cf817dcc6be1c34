/*
 * Drives a dialog for choosing how an event repeats. The dialog opens from a repeats text field
 * whenever that field is clicked or gains focus. showRepeatingEventDialog inflates a fresh layout
 * each time, referenceViews binds its widgets to fields, and setupViews fills the spinners, lays
 * out the controls for the chosen type and applies any saved state. Pressing done saves the
 * widgets into a RecurringConfig held in mStored, cancel leaves that snapshot untouched, and the
 * next showing restores from it. The activity supplies the start date and shares mEndDate, which
 * storeState reads and restoreState writes back, while getRecurConfig hands callers a copy of the
 * snapshot.
 */
package com.brareno.turtleland.android.crud;

import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.Spinner;

import com.brareno.android.utils.datetime.DateUtils;
import com.brareno.android.views.iconstring.GlyphishIconTextView;
import com.brareno.android.views.iconstring.IconString;
import com.brareno.turtleland.android.R;

import java.util.Calendar;
import java.util.Locale;

import org.joda.time.DateTime;

public class RepeatingEventDialog
{
    /**
     * Index into the repeat type list, used to lay out the controls before the selection listener
     * reports anything.
     */
    public static final int DEFAULT_REPEAT_TYPE = 1;

    private TextInputLayout mRepeatLayout;
    private EditText mRepeatEt;
    private Spinner mEventType;
    private GridLayout mCheckBoxLayout;
    private EditText mEndDateEdit;
    private GlyphishIconTextView mDateIcon;
    private Spinner mMonthlyType;

    private BaseCrudActivity mActivity;
    private String mNever;
    private String mOfMonth;
    private String[] mDays;
    private String[] mRepeatTypes;
    private String[] mMonthlyRepeatTypes;
    private CheckBox[] mCheckBoxes;
    /**
     * Last confirmed selections. This stays null until done is pressed or setStoredState supplies
     * one, and while it is null the views open with their defaults.
     */
    private RecurringConfig mStored;
    /**
     * View that takes focus after either button so the repeats field can give it up; it may be
     * null.
     */
    private View mNext;
    /**
     * String resource id of the message shown while disabled; a value of 0 or below shows no
     * message.
     */
    private int mError;
    private boolean mDisabled;
    /**
     * Set just before the dialog shows and cleared by either button, so a click or focus event on
     * the field while the dialog is open does not open a second one.
     */
    private boolean mDialogShown;

    private ReapeatingEventDialogListener mListener;

    RepeatingEventDialog(ReapeatingEventDialogListener listener, TextInputLayout textInput,
                         BaseCrudActivity activity, View next)
    {

        mRepeatLayout = textInput;
        mRepeatEt = textInput.getEditText();
        mListener = listener;
        mActivity = activity;
        mNext = next;

        mNever = mActivity.getString(R.string.never);
        mOfMonth = mActivity.getString(R.string.ofmonth);
        mDays = activity.getResources().getStringArray(R.array.abbrev_days_week);
        mRepeatTypes = activity.getResources().getStringArray(R.array.repeating_event_types);
        mMonthlyRepeatTypes = activity.getResources().getStringArray(R.array.repeating_monthly_event_types);

        mRepeatEt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // While disabled, the click shows the error (if one was given) and drops focus
                // instead of opening the dialog.
                if (!mDialogShown) {
                    if (mDisabled) {
                        if (mError > 0) {
                            mRepeatLayout.setErrorEnabled(true);
                            mRepeatLayout.setError(mActivity.getString(mError));
                        }
                        // Clearing focus stops the field from holding it, so a later focus gain
                        // fires the focus listener again.
                        mRepeatEt.clearFocus();
                    } else {
                        showRepeatingEventDialog();
                    }
                }
            }
        });

        mRepeatEt.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean b)
            {
                // Only focus gain is handled, not focus loss, and the body matches the click
                // handler.
                if (b && !mDialogShown && !mDialogShown) {
                    if (mDisabled) {
                        if (mError > 0) {
                            mRepeatLayout.setErrorEnabled(true);
                            mRepeatLayout.setError(mActivity.getString(mError));
                        }
                        mRepeatEt.clearFocus();
                    } else {
                        showRepeatingEventDialog();
                    }
                }
            }
        });
    }

    /**
     * Disable repeating event controls. Error message is shown when user attempts to click or focus
     * on the repeats textinput field
     *
     * @param error string resource id of the error message
     */
    public void disable(int error)
    {
        mError = error;
        mDisabled = true;
    }

    /**
     * Enable repeats textinput field. Error message is cleared
     */
    public void enable()
    {
        mDisabled = false;
        mRepeatLayout.setErrorEnabled(false);
        mRepeatLayout.setError(null);
    }

    public void showRepeatingEventDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflator = mActivity.getLayoutInflater();
        View view = inflator.inflate(R.layout.dialog_repeat_event, null, false);

        // Fields must be bound before setupViews, which reads them. Each showing inflates new
        // views, so the fields always point at the current dialog.
        referenceViews(view);

        setupViews();

        builder.setTitle(R.string.event_repeats_title)
                   .setView(view)
                   .setCancelable(false)
                   .setPositiveButton(R.string.done, new DialogInterface.OnClickListener()
                       {
                           public void onClick(DialogInterface dialog, int id)
                           {
                               if (mListener != null) {
                                   // The listener runs before storeState. Inside
                                   // onRepeatingEventDialogYes, getRecurConfig therefore still
                                   // returns the previous snapshot, or builds one from the live
                                   // widgets if none exists yet.
                                   mListener.onRepeatingEventDialogYes();
                               }
                               mDialogShown = false;
                               if (mNext != null) {
                                   mNext.requestFocus();
                               }
                               mRepeatEt.clearFocus();
                               storeState();
                           }
                       }
                   )
                   .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                       {
                           public void onClick(DialogInterface dialog, int id)
                           {
                               if (mListener != null) {
                                   mListener.onRepeatingEventDialogNo();
                               }
                               mDialogShown = false;
                               if (mNext != null) {
                                   mNext.requestFocus();
                               }
                               mRepeatEt.clearFocus();
                           }
                       }
                   );
        // The flag is set before show, so click or focus events on the field that arrive while the
        // dialog is open are ignored.
        mDialogShown = true;
        builder.create().show();

        EditText endDate = (EditText) view.findViewById(R.id.et_event_end_date);
        // This runs after setupViews, so when there is no saved end date the field shows the never
        // text whatever the type setup did.
        if (endDate != null && (mStored == null || !mStored.mEnds)) { // a stored end date stays
            endDate.setText(R.string.never);
        }
    }

    private void referenceViews(View view)
    {
        mEventType = (Spinner) view.findViewById(R.id.sp_event_repeat_type);

        mCheckBoxLayout = (GridLayout) view.findViewById(R.id.gl_day_checkboxes);
        // The array is sized from the day name resource, but exactly seven checkbox ids are bound
        // below, so that resource is expected to hold seven entries.
        mCheckBoxes = new CheckBox[mDays.length];

        mCheckBoxes[0] = (CheckBox) mCheckBoxLayout.findViewById(R.id.cb_day0);
        mCheckBoxes[1] = (CheckBox) mCheckBoxLayout.findViewById(R.id.cb_day1);
        mCheckBoxes[2] = (CheckBox) mCheckBoxLayout.findViewById(R.id.cb_day2);
        mCheckBoxes[3] = (CheckBox) mCheckBoxLayout.findViewById(R.id.cb_day3);
        mCheckBoxes[4] = (CheckBox) mCheckBoxLayout.findViewById(R.id.cb_day4);
        mCheckBoxes[5] = (CheckBox) mCheckBoxLayout.findViewById(R.id.cb_day5);
        mCheckBoxes[6] = (CheckBox) mCheckBoxLayout.findViewById(R.id.cb_day6);
        for (int i = 0; i < mDays.length; i++) {
            mCheckBoxes[i].setText(mDays[i]);
        }

        mEndDateEdit = (EditText) view.findViewById(R.id.et_event_end_date);
        mActivity.setupDatePicker(mEndDateEdit, BaseCrudActivity.PickerEditType.END);

        mDateIcon = (GlyphishIconTextView) view.findViewById(R.id.git_date_icon);

        mMonthlyType = (Spinner) view.findViewById(R.id.sp_event_repeat_monthly_type);
    }

    private void setupViews()
    {
        ArrayAdapter<CharSequence> arrayAdapter =
                ArrayAdapter.createFromResource(mActivity, R.array.repeating_event_types,
                        android.R.layout.simple_spinner_dropdown_item);
        mEventType.setAdapter(arrayAdapter);
        mEventType.setSelection(1);
        // The type layout is applied directly once here; the selection listener installed next
        // handles later changes.
        setupViewsForType(DEFAULT_REPEAT_TYPE);

        mEventType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                setupViewsForType(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });

        mActivity.setupDatePicker(mEndDateEdit, BaseCrudActivity.PickerEditType.END, mCheckBoxLayout);
        mDateIcon.setIcon(IconString.CALENDAR);
        mDateIcon.setTextColor(mActivity.getPrimaryColor());

        ArrayAdapter<CharSequence> arrayAdapter2 =
                ArrayAdapter.createFromResource(mActivity, R.array.repeating_monthly_event_types,
                        android.R.layout.simple_spinner_dropdown_item);
        mMonthlyType.setAdapter(arrayAdapter2);

        // Restoring runs last so that saved spinner positions and the saved end date override the
        // defaults set above.
        restoreState();
    }

    private void setupViewsForType(int i)
    {
        // Each type first sets a default end date relative to the start date: index 0 adds five
        // days, 1 adds five weeks, 2 adds ten weeks, 3 adds a year and anything higher adds four
        // years. Index 3 shows the monthly spinner instead of the day checkboxes, and indexes
        // above 3 hide both.
        switch (i) {
            case 0:
                mActivity.setInitialEndDate(mActivity.getStartDate().plusDays(5));
                mCheckBoxLayout.setVisibility(View.GONE);
                mMonthlyType.setVisibility(View.GONE);
                // The checkboxes are hidden here, but the start day is still marked in them, so a
                // snapshot records it.
                setupDayCheckboxes(mActivity.getStartDate());
                break;
            case 1:
                mActivity.setInitialEndDate(mActivity.getStartDate().plusWeeks(5));
                mCheckBoxLayout.setVisibility(View.VISIBLE);
                mMonthlyType.setVisibility(View.GONE);
                setupDayCheckboxes(mActivity.getStartDate());
                break;
            case 2:
                mActivity.setInitialEndDate(mActivity.getStartDate().plusWeeks(10));
                mCheckBoxLayout.setVisibility(View.VISIBLE);
                mMonthlyType.setVisibility(View.GONE);
                setupDayCheckboxes(mActivity.getStartDate());
                break;
            case 3:
                mActivity.setInitialEndDate(mActivity.getStartDate().plusYears(1));
                mCheckBoxLayout.setVisibility(View.GONE);
                setupMonthlyOptions();
                mMonthlyType.setVisibility(View.VISIBLE);
                break;
            default:
                mActivity.setInitialEndDate(mActivity.getStartDate().plusYears(4));
                mCheckBoxLayout.setVisibility(View.GONE);
                mMonthlyType.setVisibility(View.GONE);
                break;
        }
    }

    private void setupDayCheckboxes(DateTime dateTime)
    {
        // Joda-Time numbers days from Monday 1 to Sunday 7, so Monday to Saturday land directly on
        // checkboxes 1 to 6. For example, a Wednesday start gives 3, which checks and locks
        // mCheckBoxes[3].
        int day = dateTime.getDayOfWeek();
        // Saved flags are applied first, then the start day is forced on and disabled, so it stays
        // selected whatever was saved.
        if (mStored != null) {
            for (int i = 0; i < mStored.mDaysSelected.length; i++) {
                mCheckBoxes[i].setChecked(mStored.mDaysSelected[i]);
            }
        }
        // Joda-Time Sunday (7) maps to the first checkbox
        switch (day) {
            case 7:
                mCheckBoxes[0].setChecked(true);
                mCheckBoxes[0].setEnabled(false);
                break;
            default:
                mCheckBoxes[day].setChecked(true);
                mCheckBoxes[day].setEnabled(false);
                break;
        }
    }

    private void setupMonthlyOptions()
    {
        // Builds two entries: the ordinal of the start date's day of month, and the ordinal of its
        // week of month followed by the weekday name. Both end in the of-month text.
        String[] list = new String[2];
        DateUtils.ordinal(mActivity.getStartDate().getDayOfMonth());
        list[0] = DateUtils.ordinal(mActivity.getStartDate().getDayOfMonth()) + " " + mOfMonth;
        // WEEK_OF_MONTH from a default-locale Calendar depends on that locale's first day of the
        // week, so the same date can give different week numbers in different locales.
        int week = mActivity.getStartDate().toCalendar(Locale.getDefault())
                     .get(Calendar.WEEK_OF_MONTH);
        list[1] = DateUtils.ordinal(week) + " " +
                  mActivity.getStartDate().dayOfWeek().getAsText(Locale.getDefault()) + " " +
                  mOfMonth;

        ArrayAdapter<String> arrayAdapter =
                new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_dropdown_item,
                        list);
        mMonthlyType.setAdapter(arrayAdapter);
        if (mStored != null) { // the new list keeps the stored choice
            mMonthlyType.setSelection(mStored.mMonthRepeatTypeIndex);
        }
    }

    // keeps the dialog's values so they can be restored when it is shown again
    private void storeState()
    {
        // A new snapshot is created each time, so mDaysSelected starts null and storeDaysArray
        // allocates it.
        mStored = new RecurringConfig();
        mStored.mRecurTypeIndex = mEventType.getSelectedItemPosition();
        mStored.mMonthRepeatTypeIndex = mMonthlyType.getSelectedItemPosition();
        mStored.mEndDate = mActivity.mEndDate;
        // Ends is true unless the end field shows exactly the never text, so any formatted date in
        // the field counts as an end.
        mStored.mEnds = mNever == null || !mNever.equals(mEndDateEdit.getText().toString());
        // Checkbox states are recorded even when the checkboxes are hidden.
        storeDaysArray();
    }

    private void storeDaysArray()
    {
        if (mStored.mDaysSelected == null) {
            mStored.mDaysSelected = new boolean[mDays.length];
        }
        for (int i = 0; i < mCheckBoxes.length; i++) {
            mStored.mDaysSelected[i] = mCheckBoxes[i].isChecked();
        }
    }

    private void restoreState()
    {
        if (mStored != null) {
            mEventType.setSelection(mStored.mRecurTypeIndex);
            mMonthlyType.setSelection(mStored.mMonthRepeatTypeIndex);
            if (mStored.mEnds) {
                // The end date is printed with the activity's formatter and pushed back to the
                // activity, so the field and the activity agree on it.
                mEndDateEdit.setText(BaseCrudActivity.sDateFormatter.print(mStored.mEndDate));
                mActivity.mEndDate = mStored.mEndDate;
            } else {
                mEndDateEdit.setText(mNever);
            }
        }
    }

    /**
     * Replaces the snapshot, which takes effect the next time the dialog is shown. Its
     * mDaysSelected must not be null, because getRecurConfig and setupDayCheckboxes read its
     * length.
     */
    public void setStoredState(RecurringConfig config)
    {
        mStored = config;
    }

    /**
     * Snapshot of the dialog: the spinner positions, one flag per day checkbox with Sunday at
     * index 0, and the end date, which matters only when mEnds is true.
     */
    static class RecurringConfig
    {
        public int mRecurTypeIndex;
        public int mMonthRepeatTypeIndex;
        public boolean[] mDaysSelected;
        public DateTime mEndDate;
        public boolean mEnds;
    }

    public String getSummaryString()
    {
        // Reads the live spinner, so the result reflects the current or last shown dialog rather
        // than the stored snapshot.
        return mRepeatTypes[mEventType.getSelectedItemPosition()];
    }

    public String getSummaryStringByIndex(int index)
    {
        // An index outside the repeat type list returns null.
        if (index >= 0 && index < mRepeatTypes.length) {
            return mRepeatTypes[index];
        }
        return null;
    }

    public RecurringConfig getRecurConfig()
    {
        // If nothing has been stored yet, a snapshot is taken from the widgets of the last shown
        // dialog. The days array is copied, so callers cannot change the stored flags through the
        // result, and mEndDate is null whenever there is no end.
        RecurringConfig ret = new RecurringConfig();
        if (mStored == null) {
            storeState();
        }
        ret.mRecurTypeIndex = mStored.mRecurTypeIndex;
        ret.mMonthRepeatTypeIndex = mStored.mMonthRepeatTypeIndex;
        ret.mDaysSelected = new boolean[mStored.mDaysSelected.length];
        System.arraycopy(mStored.mDaysSelected, 0, ret.mDaysSelected, 0, mStored.mDaysSelected.length);
        ret.mEnds = mStored.mEnds;
        if (ret.mEnds) {
            ret.mEndDate = mStored.mEndDate;
        } else {
            ret.mEndDate = null;
        }
        return ret;
    }

    /**
     * Callbacks fired by the dialog's two buttons before focus moves to mNext.
     */
    public interface ReapeatingEventDialogListener
    {
        /**
         * User clicked yes
         */
        public void onRepeatingEventDialogYes();

        /**
         * User clicked cancel
         */
        public void onRepeatingEventDialogNo();
    }
}
