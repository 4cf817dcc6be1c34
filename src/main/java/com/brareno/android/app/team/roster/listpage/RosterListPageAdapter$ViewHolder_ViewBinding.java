/*
 * Looks up the three views of a roster row by id when constructed, stores them in the holder's
 * fields, and clears those fields again in unbind. unbind works only once: it nulls the target, so
 * a second call throws.
 */
package com.brareno.android.app.team.roster.listpage;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.android.app.R;
import com.brareno.android.views.bezelimageview.BezelImageView;

public class RosterListPageAdapter$ViewHolder_ViewBinding<T extends RosterListPageAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public RosterListPageAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing from the row or the view found is
    // not of the requested type.
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.biv_roster_member, "field 'mIcon'", BezelImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.tv_roster_member_name, "field 'mName'", TextView.class);
    target.mLine2 = Utils.findRequiredViewAsType(source, R.id.tv_roster_member_line2, "field 'mLine2'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIcon = null;
    target.mName = null;
    target.mLine2 = null;

    this.target = null;
  }
}
