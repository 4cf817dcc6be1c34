/*
 * Shared base for event create and edit screens: it reads the create or edit action from the
 * launching intent, links EditText fields to date, time and time-zone picker dialogs, and keeps
 * the chosen values in DateTime fields. The date picker fills mDate or mEndDate. The time pickers
 * fill mStartTime or mEndTime on mDate's calendar day. getStartDateTime and getEndDateTime then
 * join mDate with a time of day and apply mTimeZoneId. One mShowingPicker flag, shared by all
 * three pickers, keeps a click and the focus change that follows it from opening two dialogs. When
 * a team is present, onCreate loads the list of time zones, and setEventTimezone chooses the zone
 * from the event, the team or the device default.
 */
package com.brareno.turtleland.android.crud;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.brareno.android.api.eventbus.apiparams.GenericApiParams;
import com.brareno.android.api.eventbus.endpointmanager.ApiEndPointManager;
import com.brareno.android.api.models.v1.Event;
import com.brareno.android.api.models.v2.TimeZone;
import com.brareno.android.api.models.v2.result.TimeZoneCollection;
import com.brareno.android.api.realm.models.v2.Event2;
import com.brareno.android.utils.datetime.DateUtils;
import com.brareno.android.views.timezonepicker.TimeZoneInfo;
import com.brareno.android.views.timezonepicker.TimeZonePickerDialogFragment;
import com.brareno.turtleland.android.R;
import com.brareno.turtleland.android.base.BaseTeamActivity;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public abstract class BaseCrudActivity
        extends BaseTeamActivity
        implements TimeZonePickerDialogFragment.OnTimeZoneSetListener
{
    /**
     * Intent extra read in onCreate: ACTION_CREATE or ACTION_EDIT sets the matching flag, and any
     * other value, or no value, leaves both flags false.
     */
    public static final String ACTION_KEY = "action";
    public static final String ACTION_CREATE = "create";
    public static final String ACTION_EDIT = "edit";

    private static final String FRAG_TAG_TIME_ZONE_PICKER = "timeZonePickerDialogFragment";
    /**
     * setEventTimezone swaps this id for AMERICA_LOSANGELES before storing it in mTimeZoneId.
     */
    private static final String PACIFIC_NEW = "US/Pacific-New";
    private static final String AMERICA_LOSANGELES = "America/Los_Angeles";
    /**
     * Passed to ApiEndPointManager.getIfStale as the staleness limit for the cached time zone
     * list.
     */
    private static final int TIMEZONES_STALENESS = 360000;
    /**
     * True only when mV2Team was non-null while onCreate ran.
     */
    protected boolean mShowTimeZone;

    protected boolean mActionCreate = false;//incoming action - create or edit
    protected boolean mActionEdit = false; //incoming action - create or edit
    protected String mTimeZoneId; //time zone id, for example America/Denver

    /**
     * Joda formatters are immutable, so one static instance of each can serve every activity;
     * sTimeFormatter prints a 12-hour clock, so 14:05 shows as "02:05 PM".
     */
    protected static DateTimeFormatter sDateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZZ");
    protected static DateTimeFormatter sTimeFormatter = DateTimeFormat.forPattern("hh:mm a");
    protected static DateTimeFormatter sDateFormatter = DateTimeFormat.forPattern("MM/dd/yyyy");

    /**
     * mDate and mEndDate hold chosen days at midnight, while mStartTime and mEndTime hold a chosen
     * hour and minute on mDate's day.
     */
    protected DateTime mDate;
    protected DateTime mStartTime;
    protected DateTime mEndTime;
    protected DateTime mEndDate;

    /**
     * Values a subclass can set from an existing record; the pickers open on them until the user
     * picks something.
     */
    protected DateTime mInitialStartDate;
    protected DateTime mInitialStartTime;
    protected DateTime mInitialEndTime;
    protected DateTime mInitialEndDate;

    /**
     * Set just before a dialog shows and cleared on set or cancel; the time and zone fields also
     * clear it when they lose focus.
     */
    private boolean mShowingPicker; //picker is showing or not
    /**
     * Stays null until setTimeZones gets a non-null collection, and is passed as-is to the zone
     * picker.
     */
    private String[] mTimeZoneIds;
    /**
     * Stored when the zone picker opens, so that onTimeZoneSet knows which field to fill.
     */
    private EditText mTimeZoneEditText;
    private TimeZoneCollection mTimeZones;

    public enum PickerEditType
    {
        START, END
    }

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getStringExtra(ACTION_KEY);
            // The two checks are independent, but the two values differ, so at most one flag
            // becomes true.
            if (ACTION_CREATE.equals(action)) {
                mActionCreate = true;
            }
            if (ACTION_EDIT.equals(action)) {
                mActionEdit = true;
            }
        }

        // Runs after super.onCreate because it reads mV2Team.
        getTimeZoneEnabled();
    }

    @Override
    protected void onV2RosterReady () {

    }

    public void setupDatePicker(final EditText etDate, final PickerEditType editType) {
        setupDatePicker(etDate, editType, null);
    }

    /**
     * Both a click and a gain of focus open the picker, so tapping an unfocused field can fire
     * both. mShowingPicker lets only the first one through. A loss of focus here does not clear
     * the flag; the dialog's set and cancel handlers do that.
     */
    public void setupDatePicker (final EditText etDate, final PickerEditType editType, final View next) {

        etDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(etDate, editType, next);
            }
        });
        etDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showDatePicker(etDate, editType, next);
                }
            }
        });
    }

    /**
     * Picks the day the dialog opens on. For START: mDate, then mInitialStartDate, then today. For
     * END: mEndDate, then mInitialEndDate, then mDate, then today.
     */
    protected void showDatePicker(final EditText etDate, final PickerEditType editType, final View next) {
        if (!mShowingPicker) {
            int year = 0, month = 0, day = 0;
            if (editType==PickerEditType.START) {
                if (mDate!=null) {
                    year = mDate.getYear();
                    // Joda months run from 1 to 12, so a March value of 3 becomes 2 for the
                    // dialog.
                    month = mDate.getMonthOfYear()-1; //datepicker month is 0 index
                    day = mDate.getDayOfMonth();
                }
                else if (mInitialStartDate!=null) {
                    year = mInitialStartDate.getYear();
                    month = mInitialStartDate.getMonthOfYear()-1;
                    day = mInitialStartDate.getDayOfMonth();
                } else {
                    //use current date
                    final Calendar currentDate = Calendar.getInstance();
                    year = currentDate.get(Calendar.YEAR);
                    // Calendar.MONTH is already zero-based, so it needs no adjustment.
                    month = currentDate.get(Calendar.MONTH);
                    day = currentDate.get(Calendar.DAY_OF_MONTH);
                }
            }
            if (editType==PickerEditType.END) {
                if (mEndDate!=null) {
                    year = mEndDate.getYear();
                    month = mEndDate.getMonthOfYear()-1; //datepicker month is 0 index
                    day = mEndDate.getDayOfMonth();
                }
                else if (mInitialEndDate!=null) {
                    year = mInitialEndDate.getYear();
                    month = mInitialEndDate.getMonthOfYear()-1;
                    day = mInitialEndDate.getDayOfMonth();
                }
                else if (mDate!=null) {
                    year = mDate.getYear();
                    month = mDate.getMonthOfYear()-1;
                    day = mDate.getDayOfMonth();
                } else {
                    //use current date
                    final Calendar currentDate = Calendar.getInstance();
                    year = currentDate.get(Calendar.YEAR);
                    month = currentDate.get(Calendar.MONTH);
                    day = currentDate.get(Calendar.DAY_OF_MONTH);
                }
            }

            // The callback adds 1 back to the month and stores the chosen day at midnight in the
            // default zone, then prints it as MM/dd/yyyy.
            DatePickerDialog datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                    if (editType==PickerEditType.START) {
                        mDate = new DateTime(selectedyear, selectedmonth + 1, selectedday, 0, 0); //datepicker month is 0 index
                        etDate.setText(sDateFormatter.print(mDate));
                    }
                    if (editType==PickerEditType.END) {
                        mEndDate = new DateTime(selectedyear, selectedmonth + 1, selectedday, 0, 0); //datepicker month is 0 index
                        etDate.setText(sDateFormatter.print(mEndDate));
                    }

                    // Focus moves to next, when it is given, and leaves the date field, so that a
                    // later focus gain can open the picker again.
                    if (next!=null) {
                        next.requestFocus();
                    }
                    etDate.clearFocus();
                    hideKeyboard();
                    mShowingPicker = false;
                }
            }, year, month, day);
            datePicker.setTitle(getString(R.string.select_date));
            // Back presses and touches outside do not dismiss the date dialog.
            datePicker.setCancelable(false);
            // The flag is set before show(), so any click or focus event during display is
            // ignored.
            mShowingPicker = true;
            datePicker.show();
            datePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mShowingPicker = false;
                    if (next!=null) {
                        next.requestFocus();
                    }
                    hideKeyboard();
                }
            });
        }
    }

    protected void setupTimePicker(final EditText etTime, final PickerEditType editType) {
        setupTimePicker(etTime, editType, null);
    }

    protected void setupTimePicker (final EditText etTime, final PickerEditType editType, final View next) {

        etTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(etTime, editType, next);
            }
        });
        etTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showTimePicker(etTime, editType, next);
                } else {
                    mShowingPicker = false;
                }
            }
        });
    }

    private void showTimePicker(final EditText etTime, final PickerEditType editType, final View next) {
        if (!mShowingPicker) {
            // Starts from the current hour and minute. These are replaced by the stored time for
            // the matching end, or failing that by its initial value.
            final Calendar currentDate = Calendar.getInstance();
            int minutes = currentDate.get(Calendar.MINUTE);
            int hours = currentDate.get(Calendar.HOUR_OF_DAY);

            if (editType==PickerEditType.START) {
                if (mStartTime!=null) {
                    minutes = mStartTime.getMinuteOfHour();
                    hours = mStartTime.getHourOfDay();
                }
                else if (mInitialStartTime!=null) {
                    minutes = mInitialStartTime.getMinuteOfHour();
                    hours = mInitialStartTime.getHourOfDay();
                }
            }

            if (editType==PickerEditType.END) {
                if (mEndTime!=null) {
                    minutes = mEndTime.getMinuteOfHour();
                    hours = mEndTime.getHourOfDay();
                }
                else if (mInitialEndTime!=null) {
                    minutes = mInitialEndTime.getMinuteOfHour();
                    hours = mInitialEndTime.getHourOfDay();
                }
            }

            TimePickerDialog timePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timepicker, int selectedHour, int selectedMinute) {
                    // The chosen hour and minute are placed on mDate's day, including for END. If
                    // mDate is null, the day falls back to year 1, month 1, day 1, so only the
                    // time of day has meaning there.
                    int year=1, month=1, day=1;
                    if (mDate!=null) {
                        year = mDate.getYear();
                        month = mDate.getMonthOfYear();
                        day = mDate.getDayOfMonth();
                    }

                    if (editType==PickerEditType.START) {
                        mStartTime = new DateTime(year, month, day, selectedHour, selectedMinute);
                        etTime.setText(sTimeFormatter.print(mStartTime));
                    }

                    if (editType==PickerEditType.END) {
                        mEndTime = new DateTime(year, month, day, selectedHour, selectedMinute);
                        etTime.setText(sTimeFormatter.print(mEndTime));
                    }

                    hideKeyboard();
                    if (next!=null) {
                        next.requestFocus();
                    }
                    mShowingPicker = false;
                }
            }, hours, minutes, false);
            timePicker.setTitle(getString(R.string.select_time));
            mShowingPicker = true;
            timePicker.show();
            timePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mShowingPicker = false;
                    if (next!=null) {
                        next.requestFocus();
                    }
                    hideKeyboard();
                }
            });
        }
    }

    protected void setupTimeZonePicker(final EditText etTimeZone)
    {
        etTimeZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                showTimeZonePicker(etTimeZone);
            }
        });
        etTimeZone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showTimeZonePicker(etTimeZone);
                } else {
                    mShowingPicker = false;
                }
            }
        });
    }

    /**
     * Requires mV2Team to be non-null, because the team's time zone is passed as the picker's
     * starting zone.
     */
    private void showTimeZonePicker(final EditText etTimeZone)
    {
        if (!mShowingPicker) {
            mTimeZoneEditText = etTimeZone;
            //launch tz dialog
            FragmentManager fm = getSupportFragmentManager();
            Bundle bundle = new Bundle();
            // The reference instant comes from getDateForTZPicker.
            bundle.putLong("bundle_event_start_time", getDateForTZPicker().getMillis());
            bundle.putString("bundle_event_time_zone", mV2Team.getTimezone());
            // This can be null when no time zone list has loaded.
            bundle.putStringArray("bundle_event_time_zone_ids", mTimeZoneIds);
            TimeZonePickerDialogFragment tzpd = new TimeZonePickerDialogFragment();
            tzpd.setArguments(bundle);
            tzpd.setOnTimeZoneSetListener(this);
            tzpd.show(fm, FRAG_TAG_TIME_ZONE_PICKER);
        }
    }

    /**
     * Returns the first non-null value in this order: the start date and time (when mDate is set),
     * mInitialStartDate, mEndDate, mInitialEndDate. If all are null, it returns the current
     * instant.
     */
    private DateTime getDateForTZPicker() {
        DateTime dt=null;
        if (mDate!=null) {
            dt = getStartDateTime();
        } else if (mInitialStartDate!=null) {
            dt = mInitialStartDate;
        } else if (mEndDate!=null) {
            dt = mEndDate;
        } else if (mInitialEndDate!=null) {
            dt = mInitialEndDate;
        }
        if (dt==null) {
            dt = new DateTime();
        }
        return dt;
    }

    protected DateTime getStartDate() {
        return mDate;
    }

    /**
     * Requires mDate to be non-null, because getDateTimeWithTZ reads its year, month and day.
     */
    protected DateTime getStartDateTime() {
        return getDateTimeWithTZ(mStartTime);
    }

    protected DateTime getEndDateTime() {
        return getDateTimeWithTZ(mEndTime);
    }

    /**
     * Takes year, month and day from mDate and hour, minute and second from inputTime, or midnight
     * when inputTime is null. It builds a zone-less LocalDateTime from them and hands it with
     * mTimeZoneId to DateUtils.applyTZOffset. This keeps the wall-clock fields and drops the
     * default zone the pickers built them in. For example, mDate on day D with a start time of
     * 19:30 gives a local D 19:30:00.
     */
    private DateTime getDateTimeWithTZ(DateTime inputTime) {
        LocalDateTime localDt;
        if (inputTime==null) {
            localDt = new LocalDateTime(mDate.year().get(), mDate.monthOfYear().get(), mDate.dayOfMonth().get(), 0, 0, 0);
        } else {
            localDt = new LocalDateTime(mDate.year().get(), mDate.monthOfYear().get(), mDate.dayOfMonth().get(), inputTime.hourOfDay().get(), inputTime.minuteOfHour().get(), inputTime.secondOfMinute().get());
        }
        return DateUtils.applyTZOffset(localDt, mTimeZoneId);
    }

    protected void setInitialEndDate(DateTime date) {
        this.mInitialEndDate = date;
    }

    private void getTimeZoneEnabled()
    {
        // Only sets the flag and starts loading the list; it returns nothing.
        mShowTimeZone = mV2Team != null; // the picker starts from the team's own time zone
        if (mV2Team!=null) {
            getTimeZones();
        }
    }

    private void getTimeZones()
    {
        GenericApiParams params = new GenericApiParams.Builder().setCollection(true).setPath("time_zones").setSportV1().setCollectionResponseClass(TimeZoneCollection.class).build();
        // A null result leaves any earlier list in place, because setTimeZones ignores null.
        setTimeZones((TimeZoneCollection) new ApiEndPointManager<>().getIfStale(params, TIMEZONES_STALENESS));
    }

    /**
     * Protected so that a subclass can supply a collection it receives later.
     */
    protected void setTimeZones(TimeZoneCollection timeZones)
    {
        if (timeZones!=null) {
            mTimeZones = timeZones;
            mTimeZoneIds = getAvailableTimeZoneIds();
        }
    }

    /**
     * Keeps only the identifiers of entries that have both a country code and an identifier. It
     * returns null when no collection or result list is present, and an empty array when no entry
     * qualifies.
     */
    private String[] getAvailableTimeZoneIds()
    {
        String[] ids;

        if (mTimeZones != null && mTimeZones.result != null) {
            List<String> timezoneIds = new ArrayList<>();
            for (TimeZone tz : mTimeZones.result) {
                if (!TextUtils.isEmpty(tz.country_code) && !TextUtils.isEmpty(tz.identifier)) {
                    timezoneIds.add(tz.identifier);
                }
            }
            ids = timezoneIds.toArray(new String[timezoneIds.size()]);
        } else {
            ids = null;
        }

        return ids;
    }

    protected void showSuccessAndExit(int stringId) {
        // The refresh flag and message are set before finishWithResult, so they are in place when
        // the activity finishes.
        setRefreshData(true);
        setSuccessMsg(stringId);
        finishWithResult();
    }

    protected void showWarningAndExit(int stringId) {
        setRefreshData(true);
        setWarningMsg(stringId);
        finishWithResult();
    }

    protected void setEventTimezone(Event event)
    {
        // Priority is the event's local_timezone, then the team's time zone, then the device
        // default.
        String timezone = java.util.TimeZone.getDefault().getID();
        if (event!=null && event.local_timezone!=null) {
            timezone = event.local_timezone;
        } else if (mV2Team!=null && mV2Team.getTimezone()!=null){
            timezone = mV2Team.getTimezone();
        }

        if (PACIFIC_NEW.equals(timezone)) {
            timezone = AMERICA_LOSANGELES;
        }
        mTimeZoneId = timezone;
    }

    @Override
    public void onTimeZoneSet(TimeZoneInfo tzi) {
        // A null selection leaves both the field text and mTimeZoneId unchanged.
        if (tzi != null){
            mTimeZoneEditText.setText(tzi.mDisplayName);
            mTimeZoneId = tzi.mTzId;
        }
    }

    protected void removeCachedEventRecord(String eventId)
    {
        Realm realm = Realm.getDefaultInstance();
        // Matches every cached Event2 row with this eventId; the query and the delete run on this
        // thread's default instance.
        final RealmResults<Event2> results = realm.where(Event2.class).equalTo("eventId", eventId).findAll();

        // A write transaction is opened only when there is something to delete.
        if (results.size() > 0) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    results.deleteAllFromRealm();
                }
            });
        }

        // Closes the instance opened above, whether or not anything was deleted.
        realm.close();
    }
}
