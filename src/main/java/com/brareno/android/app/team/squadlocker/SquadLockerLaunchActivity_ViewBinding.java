/*
 * Connects and disconnects the activity's three annotated view fields. The constructor looks up
 * each id in the given root view and assigns it after a type check, and unbind sets the fields
 * back to null. Every id must exist in the layout, and unbind may run only once.
 */
package com.brareno.android.app.team.squadlocker;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.android.app.R;

public class SquadLockerLaunchActivity_ViewBinding<T extends SquadLockerLaunchActivity> implements Unbinder {
  protected T target;

  public SquadLockerLaunchActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view is not of the stated class,
    // and the quoted text names the field in that failure.
    target.mExplaination = Utils.findRequiredViewAsType(source, R.id.tv_squadlocker_explaination, "field 'mExplaination'", TextView.class);
    target.mLaunch = Utils.findRequiredViewAsType(source, R.id.btn_squadlocker_launch, "field 'mLaunch'", Button.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.fl_progress_view, "field 'mProgress'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mExplaination = null;
    target.mLaunch = null;
    target.mProgress = null;

    this.target = null;
  }
}
