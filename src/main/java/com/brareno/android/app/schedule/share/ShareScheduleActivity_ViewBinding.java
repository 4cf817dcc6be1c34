/*
 * Assigns ShareScheduleActivity's seven view fields by looking up their ids in a source view, and
 * checks each lookup for presence and type. unbind nulls the same fields and drops the target, so
 * it can run only once.
 */
package com.brareno.android.app.schedule.share;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.android.app.R;

/**
 * The binding keeps the target activity only until unbind.
 */
public class ShareScheduleActivity_ViewBinding<T extends ShareScheduleActivity> implements Unbinder {
  protected T target;

  public ShareScheduleActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent or the view has another type. The quoted field name
    // is used in that error message.
    target.mWhatSyncGroup = Utils.findRequiredViewAsType(source, R.id.rg_what_sync, "field 'mWhatSyncGroup'", RadioGroup.class);
    target.mCalendarSelectionGroup = Utils.findRequiredViewAsType(source, R.id.rg_select_calendar, "field 'mCalendarSelectionGroup'", RadioGroup.class);
    target.mDeviceCalendar = Utils.findRequiredViewAsType(source, R.id.rb_device_calendar, "field 'mDeviceCalendar'", RadioButton.class);
    target.mGoogleCalendar = Utils.findRequiredViewAsType(source, R.id.rb_google_calendar, "field 'mGoogleCalendar'", RadioButton.class);
    target.mWhatSyncTitle = Utils.findRequiredViewAsType(source, R.id.tv_what_sync, "field 'mWhatSyncTitle'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    target.mExplanation = Utils.findRequiredViewAsType(source, R.id.tv_explanation, "field 'mExplanation'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWhatSyncGroup = null;
    target.mCalendarSelectionGroup = null;
    target.mDeviceCalendar = null;
    target.mGoogleCalendar = null;
    target.mWhatSyncTitle = null;
    target.mTitle = null;
    target.mExplanation = null;

    // Dropping the target after nulling the fields is what makes the check above catch repeated
    // calls.
    this.target = null;
  }
}
