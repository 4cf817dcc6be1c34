/*
 * Wires the three views of a team tool row into a TeamToolsAdapter.ViewHolder and clears them
 * again. The constructor looks up each view by id in the given row and casts it to its expected
 * type, failing when one is absent. unbind nulls those fields and drops the holder reference, so a
 * second call throws.
 */
package com.brareno.android.app.team;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.android.app.R;

public class TeamToolsAdapter$ViewHolder_ViewBinding<T extends TeamToolsAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public TeamToolsAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mIcon = Utils.findRequiredViewAsType(source, R.id.iv_team_tools_icon, "field 'mIcon'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.tv_team_tool_name, "field 'mName'", TextView.class);
    target.mModCount = Utils.findRequiredViewAsType(source, R.id.tv_tool_count, "field 'mModCount'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIcon = null;
    target.mName = null;
    target.mModCount = null;

    this.target = null;
  }
}
