/*
 * An Android screen for creating a team event or editing an existing one. onCreate binds the
 * views, reads the Event model and picks create or edit mode from the superclass action flags. In
 * edit mode it fills the fields and rebuilds the repeat settings from the model, then attaches
 * watchers that keep the save button enabled only while validate passes. A save click builds a
 * JSON payload (populatePayload, populateRecur) and sends it through ApiEndPointManager, as a post
 * when creating and a put when editing. An edit of an event that was repeating first passes
 * through the change-range and RSVP dialogs. Results arrive on the Otto @Subscribe methods, which
 * may post invitations, clear a cached record, or report the outcome and exit.
 */
package com.brareno.turtleland.android.crud;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brareno.android.api.Api;
import com.brareno.android.api.bus.ResponseError;
import com.brareno.android.api.eventbus.apiparams.EventApiParams;
import com.brareno.android.api.eventbus.apiparams.EventInvitationsBatchApiParams;
import com.brareno.android.api.eventbus.endpointmanager.ApiEndPointManager;
import com.brareno.android.api.models.v1.Event;
import com.brareno.android.api.models.v2.result.EmptyResponse;
import com.brareno.android.api.models.v2.result.EventInvitationBatchResponse;
import com.brareno.android.api.models.v2.result.EventResponse;
import com.brareno.android.api.models.v2.result.TimeZoneCollection;
import com.brareno.android.utils.datetime.DateUtils;
import com.brareno.android.utils.logging.SNLog;
import com.brareno.android.views.bezelimageview.BezelImageView;
import com.brareno.android.views.iconstring.GlyphishIconTextView;
import com.brareno.android.views.iconstring.IconString;
import com.brareno.turtleland.android.R;
import com.brareno.turtleland.android.base.BaseActivity;
import com.squareup.otto.Subscribe;

import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventCrudActivity extends BaseCrudActivity implements View.OnClickListener,
        RepeatingEventDialog.ReapeatingEventDialogListener {

    /**
     * Mode codes are only compared against mMode; if neither action flag is set, mMode stays 0 and
     * a save click sends nothing.
     */
    private static final int MODE_CREATE = 69;
    private static final int MODE_EDIT = 96;

    BezelImageView mTeamLogo;
    TextView mTeamName;
    EditText mTitle, mDateEdit, mStartTimeEdit, mEndTimeEdit, mLocation, mDescription;
    CheckBox mCheckBox, mAllDayEvent;
    GlyphishIconTextView mDateIcon, mStartTimeIcon, mEndTimeIcon, mMapIcon, mRefreshIcon;
    EditText mRepeatingEditText;
    TextInputLayout mRepeating;
    ImageView mCancelRepeat;
    /**
     * Set by prepopulateFields: true when the loaded event had a recur interval other than empty
     * or "none". editEvent pairs it with mRepeatingEvent to choose between a direct put and the
     * recurring-edit dialogs.
     */
    private boolean mPriorRepeatingEvent;
    private Event mModel;
    /**
     * The three key arrays come from resources and are read by index. mRecurTypeKeys is read by
     * config.mRecurTypeIndex, mRecurDaysKeys by weekday position starting with Sunday at 0, and
     * mRecurMonthlyTypeKeys by config.mMonthRepeatTypeIndex.
     */
    private String[] mRecurTypeKeys;
    private String[] mRecurDaysKeys;
    private String[] mRecurMonthlyTypeKeys;
    private int mMode;
    /**
     * Caches the last validate result so setActionButtonValid touches the button only when
     * validity flips.
     */
    private boolean mValid;
    /**
     * Static, and reassigned from a resource integer on every onCreate; populateRecur compares the
     * chosen type index with it to send an interval_value of 2.
     */
    private static int sRepeat2WeekIndex;
    private RepeatingEventDialog mRepeatingEventDialog;
    /**
     * True while a repeat is chosen. It is set by the repeat dialog's yes, cleared by the cancel
     * icon, and recomputed from the summary text in editEvent and on the dialog's no.
     * populateRecur builds no recur data while it is false.
     */
    private boolean mRepeatingEvent;
    EditText mTimezoneEditText;
    LinearLayout mTimezoneLayout;

    /**
     * Date-only pattern used for the change_day key sent with recurring edits.
     */
    protected static DateTimeFormatter sChangeDayDateFormatter = DateTimeFormat
            .forPattern("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_crud, BaseActivity.ScreenType.Modal);

        mTeamLogo = (BezelImageView) findViewById(R.id.biv_team_logo);
        mTeamName = (TextView) findViewById(R.id.tv_team_name);
        mTitle = (EditText) findViewById(R.id.et_event_title);
        mDateEdit = (EditText) findViewById(R.id.et_event_date);
        mStartTimeEdit = (EditText) findViewById(R.id.et_event_start_time);
        mEndTimeEdit = (EditText) findViewById(R.id.et_event_end_time);
        mLocation = (EditText) findViewById(R.id.et_event_location);
        mDescription = (EditText) findViewById(R.id.et_event_description);
        mCheckBox = (CheckBox) findViewById(R.id.cb_invite_all);

        mDateIcon = (GlyphishIconTextView) findViewById(R.id.git_date_icon);
        mStartTimeIcon = (GlyphishIconTextView) findViewById(R.id.git_start_time_icon);
        mEndTimeIcon = (GlyphishIconTextView) findViewById(R.id.git_end_time_icon);
        mMapIcon = (GlyphishIconTextView) findViewById(R.id.git_map_icon);

        mAllDayEvent = (CheckBox) findViewById(R.id.cb_all_day_event);
        mRepeating = (TextInputLayout) findViewById(R.id.til_event_repeating);
        mRepeatingEditText = (EditText) findViewById(R.id.et_event_repeating);
        mRefreshIcon = (GlyphishIconTextView) findViewById(R.id.git_refresh_icon);
        mCancelRepeat = (ImageView) findViewById(R.id.iv_cancel_repeat);
        mTimezoneEditText = (EditText) findViewById(R.id.et_event_tz);
        mTimezoneLayout= (LinearLayout) findViewById(R.id.ll_tz);

        // The model may be null; prepopulateFields and the all-day check below both guard against
        // that.
        mModel = getModel(Event.class);

        //set time zone
        setEventTimezone(mModel);
        // The zone row is shown only when mShowTimeZone is set, which is why setEventTimezone runs
        // first. TimeZone.getTimeZone returns GMT for an id it does not recognise.
        if (mShowTimeZone) {
            mTimezoneLayout.setVisibility(View.VISIBLE);
            TimeZone tz = TimeZone.getTimeZone(mTimeZoneId);
            mTimezoneEditText.setText(tz.getDisplayName());
        }

        setActionButtonIcon(R.drawable.ic_action_save);
        mActionButton.setVisibility(View.VISIBLE);

        mRecurTypeKeys = getResources().getStringArray(R.array.repeating_event_types_keys);
        mRecurDaysKeys = getResources().getStringArray(R.array.days_week_keys);
        mRecurMonthlyTypeKeys = getResources().getStringArray(R.array.repeating_monthly_event_types_keys);
        sRepeat2WeekIndex = getResources().getInteger(R.integer.repeat_type_2week);
        // The dialog is built before the mode blocks because both call enable or disable on it,
        // and prepopulateFields hands it a stored config.
        mRepeatingEventDialog = new RepeatingEventDialog(this, mRepeating, this, mLocation);

        // A new event starts with repeat disabled and the summary text set to "never"; the date
        // watcher enables repeat once a date is entered.
        if (mActionCreate) {
            mRepeatingEventDialog.disable(R.string.error_repeat_event_launch);
            setActionBarSubTitle(getString(R.string.new_event));
            mRepeatingEditText.setText(getString(R.string.never));
            mMode = MODE_CREATE;
            mRepeatingEditText.setText(getString(R.string.never));
        }

        // Fields are prefilled here, before setupWatchers runs, so the initial text does not fire
        // the watchers; mValid is computed directly further down instead.
        if (mActionEdit) {
            mRepeatingEventDialog.enable();
            setActionBarSubTitle(getString(R.string.edit_event));
            mMode = MODE_EDIT;
            prepopulateFields();
        }

        // Clearing a repeat resets the flag, the dialog's stored config and the summary text
        // together; editEvent later rereads that text to decide whether the event repeats.
        mCancelRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel recurring event by clearing the repeating text
                mRepeatingEvent = false;
                mRepeatingEventDialog.setStoredState(null);
                mRepeatingEditText.setText(getString(R.string.never));
                mCancelRepeat.setVisibility(View.GONE);
            }
        });

        setupDatePicker(mDateEdit, PickerEditType.START);
        setupTimePicker(mStartTimeEdit, PickerEditType.START);
        setupTimePicker(mEndTimeEdit, PickerEditType.END);
        setupTimeZonePicker(mTimezoneEditText);
        
        mDateIcon.setIcon(IconString.CALENDAR);
        mDateIcon.setTextColor(getPrimaryColor());
        mStartTimeIcon.setIcon(IconString.TIME);
        mStartTimeIcon.setTextColor(getPrimaryColor());
        mEndTimeIcon.setIcon(IconString.TIME);
        mEndTimeIcon.setTextColor(getPrimaryColor());
        mMapIcon.setIcon(IconString.MAPLOCATION);
        mMapIcon.setTextColor(getPrimaryColor());
        mRefreshIcon.setIcon(IconString.REFRESH);
        mRefreshIcon.setTextColor(getPrimaryColor());

        // The team may be null. Glide is called only for a non-empty logo URL and shows the
        // default team image until the logo loads.
        if (mV1Team != null) {
            if(!TextUtils.isEmpty(mV1Team.team_logo)) {
                Glide.with(this)
                        .load(mV1Team.team_logo)
                        .placeholder(R.drawable.ic_team_default)
                        .into(mTeamLogo);
            }
            mTeamName.setText(mV1Team.name);
        }

        // The initial validity is computed before the watchers exist, so the button matches any
        // prefilled fields.
        mValid = validate();
        setActionButtonEnabled(mValid);

        setupWatchers();
        mActionButton.setOnClickListener(this);

        // receiveEventResponse sends invitations only when this box is visible and checked, so
        // hiding it also stops invitations.
        if (mV1Team != null && mActionCreate) { // invites are only offered when creating an event
            mCheckBox.setVisibility(View.VISIBLE);
        } else {
            mCheckBox.setVisibility(View.GONE);
        }

        // Runs after setupWatchers, so checking the box fires the all-day listener, which hides
        // the time fields and revalidates.
        if (mModel != null && mModel.all_day_event) {
            mAllDayEvent.setChecked(true);
        }

    }

    /**
     * Needs a non-empty title and date, plus either the all-day box checked or a non-empty start
     * time; the end time is never required. For example, a title and date with a blank start time
     * give false until all-day is checked.
     */
    private boolean validate() {
        return !TextUtils.isEmpty(mTitle.getText().toString())
                && !TextUtils.isEmpty(mDateEdit.getText().toString())
                && (!mAllDayEvent.isChecked() && !TextUtils.isEmpty(mStartTimeEdit.getText().toString()) || mAllDayEvent.isChecked());
    }

    /**
     * Calls setActionButtonEnabled only when validity has changed since the last check.
     */
    private void setActionButtonValid() {
        boolean isValid = validate();
        if (mValid != isValid) {
            mValid = isValid;
            setActionButtonEnabled(mValid);
        }
    }

    /**
     * Copies the model into the fields and into the superclass date and time values used by
     * editEvent and populatePayload. For a repeating event it also rebuilds a RecurringConfig for
     * the dialog. It returns with no changes when there is no model.
     */
    private void prepopulateFields() {

        if (mModel == null) {
            return;
        }

        if (!TextUtils.isEmpty(mModel.title)) {
            mTitle.setText(mModel.title);
        }

        if (mModel.start_date_time != null) {
            // Date and start time are both taken from the start converted with mTimeZoneId, and
            // mDate is set even for all-day events so change_day and the dialog date have a value.
            DateTime tz_adjusted_start_date_time = DateUtils.convertTZ(mModel.start_date_time, mTimeZoneId);
            mDateEdit.setText(sDateFormatter.print(tz_adjusted_start_date_time));
            mDate = tz_adjusted_start_date_time;
            if (!mModel.all_day_event) { // an all day event gets no start time
                mStartTimeEdit.setText(sTimeFormatter.print(tz_adjusted_start_date_time));
                mStartTime = tz_adjusted_start_date_time;
            }
        }

        if (mModel.end_date_time != null && !mModel.all_day_event) { // an all day event gets no end time
            DateTime tz_adjusted_end_date_time = DateUtils.convertTZ(mModel.end_date_time, mTimeZoneId);
            mEndTimeEdit.setText(sTimeFormatter.print(tz_adjusted_end_date_time));
            mEndTime = tz_adjusted_end_date_time;
        }

        if (!TextUtils.isEmpty(mModel.description)) {
            mDescription.setText(mModel.description);
        }

        if (!TextUtils.isEmpty(mModel.location)) {
            mLocation.setText(mModel.location);
        }

        // an empty or "none" recur interval means the event does not repeat
        if (TextUtils.isEmpty(mModel.recur_interval) || "none".equals(mModel.recur_interval)) {
            mRepeatingEditText.setText(getString(R.string.never));
            mPriorRepeatingEvent = false;
        } else {

            mPriorRepeatingEvent = true;
            mCancelRepeat.setVisibility(View.VISIBLE);

            final RepeatingEventDialog.RecurringConfig config = new RepeatingEventDialog.RecurringConfig();

            //Repeating Event Type
            for (int i=0; i<mRecurTypeKeys.length; i++) {
                if (mRecurTypeKeys[i].equals(mModel.recur_interval)) {

                    if (mModel.recur_interval_value == 1) {
                        config.mRecurTypeIndex = i;
                    } else {
                        config.mRecurTypeIndex = i + 1;
                    }

                    mRepeatingEditText.setText(mRepeatingEventDialog.getSummaryStringByIndex(config.mRecurTypeIndex));
                    break;
                }
            }

            //Week Days Setup
            config.mDaysSelected = new boolean[mRecurDaysKeys.length];
            config.mDaysSelected[0] = mModel.recur_week_sunday;
            config.mDaysSelected[1] = mModel.recur_week_monday;
            config.mDaysSelected[2] = mModel.recur_week_tuesday;
            config.mDaysSelected[3] = mModel.recur_week_wednesday;
            config.mDaysSelected[4] = mModel.recur_week_thursday;
            config.mDaysSelected[5] = mModel.recur_week_friday;
            config.mDaysSelected[6] = mModel.recur_week_saturday;

            //End Date Setup
            if (mModel.recur_end_date != null) {
                config.mEnds = true;
                config.mEndDate  = mModel.recur_end_date.toDateTimeAtStartOfDay();
            }

            //Monthly On Setup
            for (int i=0; i<mRecurMonthlyTypeKeys.length; i++) {
                if (mRecurMonthlyTypeKeys[i].equals(mModel.recur_month_repeat_by)) {
                    config.mMonthRepeatTypeIndex = i;
                    break;
                }
            }
            // Hands the rebuilt config to the dialog so it opens with the loaded repeat settings.
            mRepeatingEventDialog.setStoredState(config);
        }

    }

    private void setupWatchers() {
        mTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setActionButtonValid();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mDateEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setActionButtonValid();
                // count is the number of characters just inserted, so clearing the date gives 0
                // and disables repeat again.
                if (count > 0) {
                    mRepeatingEventDialog.enable();
                } else {
                    mRepeatingEventDialog.disable(R.string.error_repeat_event_launch);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mStartTimeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setActionButtonValid();
                // In create mode each start change sets the suggested end one hour later, e.g. a
                // start of 18:30 gives 19:30. It uses whatever mStartTime holds when the text
                // changes.
                if (mActionCreate && mStartTime != null) {
                    mInitialEndTime = mStartTime.plusHours(1);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mAllDayEvent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Checking all-day hides both time fields and their icons, and hides the zone row
                // only if that row was shown at all. The button is then rechecked because validate
                // depends on the box.
                int visibility = checked ? View.GONE : View.VISIBLE;
                mStartTimeEdit.setVisibility(visibility);
                mEndTimeEdit.setVisibility(visibility);
                mStartTimeIcon.setVisibility(visibility);
                mEndTimeIcon.setVisibility(visibility);
                if (mShowTimeZone) {
                    mTimezoneLayout.setVisibility(visibility);
                }
                setActionButtonValid();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only the action bar button triggers a save, and mMode decides between post and put.
        switch (v.getId()) {
            case R.id.btn_action_bar:
                if (this.mMode == MODE_CREATE) createEvent();
                if (this.mMode == MODE_EDIT) editEvent();
                break;
            default:
                break;
        }
    }

    /**
     * Posts the new event; the button stays disabled until receiveEventResponse exits or
     * receiveError re-enables it from validate.
     */
    private void createEvent() {

        EventApiParams eventApiParams = new EventApiParams();
        eventApiParams.team_id = String.valueOf(mV1Team.id);
        eventApiParams.setPayload(populatePayload());
        eventApiParams.setSportsVersionV1();
        showProgressDialog(R.string.sending);
        setActionButtonEnabled(false);
        ApiEndPointManager<EventApiParams> endPointManager = new ApiEndPointManager<>();
        endPointManager.post(eventApiParams);

    }

    private void editEvent() {

        // Compares time of day only, ignoring the date, and only when an end time was typed. For
        // example, a start of 19:00 and an end of 18:00 flag the end field and send nothing.
        if (mEndTimeEdit.length() > 0) {
            DateTimeComparator comparator = DateTimeComparator.getTimeOnlyInstance();
            if (comparator.compare(mStartTime, mEndTime) > 0) {
                mEndTimeEdit.setError(getString(R.string.error_event_end_date));
                return;
            }
        }

        final EventApiParams eventApiParams = new EventApiParams();
        eventApiParams.team_id = String.valueOf(mV1Team.id);
        eventApiParams.$id = String.valueOf(mModel.id);
        eventApiParams.setSportsVersionV1();

        // The flag is recomputed from the summary text before the payload is built, because
        // populateRecur reads it.
        mRepeatingEvent = !getString(R.string.never).equals(mRepeatingEditText.getText().toString());
        eventApiParams.setPayload(populatePayload());


        // Of the four combinations, every case where the event repeated before goes through the
        // recurring dialogs; the two where it did not are sent straight as a put.
        if (mPriorRepeatingEvent && mRepeatingEvent) {
            editRepeatEventDialog(eventApiParams);
        }

        if (!mPriorRepeatingEvent && !mRepeatingEvent) {
            editRepeatEventNoDialog(eventApiParams);
        }

        if (!mPriorRepeatingEvent && mRepeatingEvent) {
            editRepeatEventNoDialog(eventApiParams);
        }

        if (mPriorRepeatingEvent && !mRepeatingEvent) {
            editRepeatEventDialog(eventApiParams);
        }


    }

    /**
     * Direct put with no dialogs; the outcome arrives through the subscribe methods.
     */
    private void editRepeatEventNoDialog(final EventApiParams eventApiParams) {
        showProgressDialog(R.string.sending);
        setActionButtonEnabled(false);
        ApiEndPointManager<EventApiParams> endPointManager1 = new ApiEndPointManager<>();
        endPointManager1.put(eventApiParams);
    }

    /**
     * Asks which occurrences to change, labelled with mDate in the medium format, then asks
     * whether to reset RSVPs, and sends only after the second answer.
     */
    private void editRepeatEventDialog(final EventApiParams eventApiParams) {

        final String date = DateUtils.getDateFormatMedium(this, mDate);

        //Edit Recurring dialog
        EventEditRecurringDialog.showEventEditRecurringDialog(this, date, new EventEditRecurringDialog.EventEditRecurringDialogListener() {
            @Override
            public void onEventEditRecurringDialogYes(int which) {

                final JSONObject payload = eventApiParams.getPayload();

                // With no payload nothing further happens and no request is sent.
                if (payload != null) {
                    try {
                        // Choice 0 sends change_range "one" and choice 1 sends "future";
                        // change_day is always mDate in yyyy-MM-dd form.
                        if (which == 0) {
                            payload.put("change_range", "one");
                        }
                        if (which == 1) {
                            payload.put("change_range", "future");
                        }

                        payload.put("change_day", sChangeDayDateFormatter.print(mDate));

                    } catch (JSONException e) {
                        SNLog.e(this, "json exception setting recurring change params", e);
                        setActionButtonEnabled(validate());
                        showWarningAndExit(R.string.error_event_edit_send_invites);
                    }

                    //RSVP Dialog
                    EventEditRsvpDialog.showEventEditRsvpDialog(EventCrudActivity.this, new EventEditRsvpDialog.EventEditRsvpDialogListener() {
                        @Override
                        public void onEventEditRsvpDialogYes() {
                            try {
                                payload.put("reset_rsvps", true);
                            } catch (JSONException e) {
                                SNLog.e(this, "json exception setting recurring change params", e);
                                setActionButtonEnabled(validate());
                                showWarningAndExit(R.string.error_event_edit_send_invites);
                            }
                            saveEvent(eventApiParams);
                        }

                        @Override
                        public void onEventEditRsvpDialogNo() {
                            saveEvent(eventApiParams);
                        }
                    });

                }

            }

            // Choosing no sends no request and leaves the button as it was.
            @Override
            public void onEventEditRecurringDialogNo(int which) {
                //currently we just cancel
            }
        });

    }

    /**
     * Same put as editRepeatEventNoDialog, but with the "saving" progress text.
     */
    private void saveEvent(final EventApiParams eventApiParams) {
        //SAVE -> Api Request
        showProgressDialog(R.string.saving);
        setActionButtonEnabled(false);
        ApiEndPointManager<EventApiParams> endPointManager = new ApiEndPointManager<>();
        endPointManager.put(eventApiParams);
    }

    /**
     * Builds the event JSON from the fields. An all-day event gets no local_timezone and no
     * end_date_time keys; otherwise a missing end time is sent as JSON null. recur is an empty
     * object when the event does not repeat.
     */
    private JSONObject populatePayload() {

        JSONObject json = new JSONObject();

        try {

            json.put("team_id", mV1Team.id);
            json.put("title", mTitle.getText().toString());
            json.put("start_date_time", sDateTimeFormatter.print(getStartDateTime()));
            json.put("all_day_event", mAllDayEvent.isChecked());


            if (!mAllDayEvent.isChecked()) {
                if (mTimeZoneId != null) {
                    json.put("local_timezone", mTimeZoneId);
                }
                if (mEndTime != null) {
                    json.put("end_date_time", sDateTimeFormatter.print(getEndDateTime()));
                } else {
                    json.put("end_date_time", JSONObject.NULL);
                }
            }

            // In create mode description and location are sent only when non-empty. In edit mode
            // they are always sent, so a cleared field goes out as an empty string.
            if ((mActionCreate && mDescription.length() > 0) || mActionEdit) {
                json.put("description", mDescription.getText().toString());
            }

            // This writes the placeholder location into the visible field before it is read, so an
            // edit does not send an empty location when the model holds a location URL.
            if (mModel != null && TextUtils.isEmpty(mLocation.getText()) && !TextUtils.isEmpty(mModel.location_url)) {
                // if the model has a location url, don't send the location field empty
                mLocation.setText(getString(R.string.event_location));
            }

            if ((mActionCreate && mLocation.length() > 0) || mActionEdit) {
                json.put("location", mLocation.getText().toString());
            }


            JSONObject recur = populateRecur();
            json.put("recur", recur == null ? new JSONObject() : recur);

        } catch (JSONException e) {
            // On a JSON error the keys added so far are still returned and sent.
            SNLog.e(this, "Constructing event json", e);
        }

        return json;
    }

    /**
     * Returns null unless mRepeatingEvent is set. The interval key comes from the chosen type
     * index; a "week" type adds a days array of the keys for checked days, e.g. Monday and
     * Wednesday give mRecurDaysKeys[1] and [3]. A "month" type adds month_repeat_by. end_date is
     * the formatted end date or JSON null.
     */
    private JSONObject populateRecur() {
        JSONObject recurJson = null;

        if (mRepeatingEvent) {

            try {
                final RepeatingEventDialog.RecurringConfig config = mRepeatingEventDialog.getRecurConfig();

                recurJson = new JSONObject();

                String recurtype = mRecurTypeKeys[config.mRecurTypeIndex];

                recurJson.put("interval", recurtype);

                if ("week".equals(recurtype)) {
                    JSONArray arrDays = new JSONArray();
                    for (int i=0; i<config.mDaysSelected.length; i++) {
                        if (config.mDaysSelected[i]) {
                            arrDays.put(mRecurDaysKeys[i]);
                        }
                    }
                    recurJson.put("days", arrDays);
                }

                // interval_value is 2 for the every-two-weeks option, otherwise 1
                if ("week".equals(recurtype) && config.mRecurTypeIndex == sRepeat2WeekIndex) {
                    recurJson.put("interval_value", 2);
                } else {
                    recurJson.put("interval_value", 1);
                }

                if ("month".equals(recurtype)) {
                    recurJson.put("month_repeat_by", mRecurMonthlyTypeKeys[config.mMonthRepeatTypeIndex]);
                }

                recurJson.put("end_date", (config.mEndDate == null ? JSONObject.NULL : sDateFormatter.print(config.mEndDate)));
            } catch (JSONException e) {
                SNLog.e(this, "Constructing event recur json", e);
            }

        }

        return recurJson;
    }

    /**
     * Posts one batch invitation for the roster players on the newly returned event id, with the
     * team and current user ids. The outcome arrives in receiveBatchInviteResponse, or in
     * receiveError keyed on EventInvitationBatchResponse.
     */
    private void sendInvites(EventResponse response) {
        EventInvitationsBatchApiParams.EventInvitationsBatchParamsBuilder builder =
                new EventInvitationsBatchApiParams.EventInvitationsBatchParamsBuilder();
        EventInvitationsBatchApiParams eventInvitationsBatchApiParams = builder
                .setRosterPlayers(mRosterPlayers)
                .setEventId(response.result.id)
                .setTeamId(mV1Team.id)
                .setUserId(Api.getInstance().getUserId())
                .build();

        eventInvitationsBatchApiParams.setSportsVersionV1();

        ApiEndPointManager<EventInvitationsBatchApiParams> endPointManager = new ApiEndPointManager<>();
        endPointManager.post(eventInvitationsBatchApiParams);
    }

    /**
     * Time zone lists delivered on the bus are handed to setTimeZones.
     */
    @Subscribe
    public void receiveTimeZones(TimeZoneCollection timeZoneCollection) {
        setTimeZones(timeZoneCollection);
    }

    @Subscribe
    public void receiveBatchInviteResponse(EventInvitationBatchResponse response) {
        // The progress dialog left up by receiveEventResponse while invitations were sent is
        // closed here; the message stays 0 if neither mode was set.
        hideProgressDialog();
        int successMsg = 0;
        if (mMode == MODE_CREATE) {
            successMsg = R.string.success_create_event;
        }

        if (mMode == MODE_EDIT) {
            successMsg = R.string.success_edit_event;
        }
        showSuccessAndExit(successMsg);
    }

    @Subscribe
    public void receiveEventResponse(EventResponse response) {

        // The returned JSON carries the saved id, whether this was a create or an edit, and the
        // server's start time. A JSON error is printed and the flow continues.
        try {
            JSONObject json = new JSONObject();
            json.put("id", response.result.id);
            json.put("action", mActionCreate ? "create" : "edit");
            json.put("start_date_time", response.result.start_date_time.toString(sDateTimeFormatter));
            setReturnJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With invitations the progress dialog stays up and exit waits for the batch response;
        // otherwise the screen exits now.
        if (mCheckBox.getVisibility() == View.VISIBLE && mCheckBox.isChecked()) {
            sendInvites(response);
        } else {
            int successMsg = 0;

            if (mMode == MODE_CREATE) {
                successMsg = R.string.success_create_event;
            }

            if (mMode == MODE_EDIT) {
                successMsg = R.string.success_edit_event;
                // Only edits drop the cached record, keyed by the start time as originally loaded.
                removeCachedRealmRecord();
            }
            hideProgressDialog();
            showSuccessAndExit(successMsg);
        }
    }

    /**
     * A put that returns an empty response is reported as a successful edit.
     */
    @Subscribe
    public void receiveEmptyResponse(EmptyResponse response) {
        hideProgressDialog();
        showSuccessAndExit(R.string.success_edit_event);
    }

    /**
     * Routes on which response the failed request expected, and each branch re-enables the button
     * from validate. An event failure keeps the screen open with an error, while invitation or
     * empty-response failures warn and exit.
     */
    @Subscribe
    public void receiveError(ResponseError error) {
        hideProgressDialog();
        if (error.getExpectedResponseClass() == EventResponse.class) {
            int errorMsg = 0;
            if (mMode == MODE_CREATE) {
                errorMsg = R.string.error_create_event;
            }

            if (mMode == MODE_EDIT) {
                errorMsg = R.string.error_edit_event;
            }
            mFeedbackDisplay.showError(errorMsg, this);
            setActionButtonEnabled(validate());
        }

        // API create success but send failed.
        if (error.getExpectedResponseClass() == EventInvitationBatchResponse.class) {
            setActionButtonEnabled(validate());
            showWarningAndExit(R.string.error_event_create_send_invites);
        }

        // API edit success but send failed.
        if (error.getExpectedResponseClass() == EmptyResponse.class) {
            setActionButtonEnabled(validate());
            showWarningAndExit(R.string.error_event_edit_send_invites);
        }
    }

    /**
     * Accepting the dialog marks the event as repeating, shows the cancel icon and displays the
     * dialog's summary.
     */
    @Override
    public void onRepeatingEventDialogYes() {
        mRepeatingEvent= true;
        mCancelRepeat.setVisibility(View.VISIBLE);
        mRepeatingEditText.setText(mRepeatingEventDialog.getSummaryString());
    }

    /**
     * Dismissing keeps whatever repeat state the summary text already shows.
     */
    @Override
    public void onRepeatingEventDialogNo() {
        mRepeatingEvent = !getString(R.string.never).equals(mRepeatingEditText.getText().toString());
    }


    private void removeCachedRealmRecord() {
        // The cache key is the event id followed directly by its start time in milliseconds, e.g.
        // id 42 and 1500 ms give "421500".
        final String eventId = String.valueOf(mModel.id)+ mModel.start_date_time.getMillis();
        removeCachedEventRecord(eventId);
    }

}
