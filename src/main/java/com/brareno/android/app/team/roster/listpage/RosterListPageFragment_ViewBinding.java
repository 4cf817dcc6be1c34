/*
 * Looks up the roster list fragment's recycler view and empty-state text in its root view and
 * stores them in the fragment's fields, then nulls those fields again on unbind.
 */
package com.brareno.android.app.team.roster.listpage;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.android.app.R;

public class RosterListPageFragment_ViewBinding<T extends RosterListPageFragment> implements Unbinder {
  protected T target;

  public RosterListPageFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name labels the error raised when the id is missing or the view has another
    // type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_roster_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mZeroState = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mZeroState'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first call nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mZeroState = null;

    this.target = null;
  }
}
