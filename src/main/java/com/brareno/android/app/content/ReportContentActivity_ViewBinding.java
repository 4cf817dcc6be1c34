/*
 * Fills the three view fields of a ReportContentActivity from a view tree and clears them again.
 * The constructor looks up each required id and casts it to the field's type, failing if a view is
 * missing. unbind nulls the fields and the stored target, so a second unbind throws.
 */
package com.brareno.android.app.content;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.android.app.R;
import com.brareno.android.views.submitbutton.SubmitButton;

public class ReportContentActivity_ViewBinding<T extends ReportContentActivity> implements Unbinder {
  protected T target;

  public ReportContentActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mReason = Utils.findRequiredViewAsType(source, R.id.et_report_reason, "field 'mReason'", EditText.class);
    target.mReportContentBtn = Utils.findRequiredViewAsType(source, R.id.sbtn_report_content, "field 'mReportContentBtn'", SubmitButton.class);
    target.mReportTextCount = Utils.findRequiredViewAsType(source, R.id.tv_report_char_count, "field 'mReportTextCount'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mReason = null;
    target.mReportContentBtn = null;
    target.mReportTextCount = null;

    this.target = null;
  }
}
