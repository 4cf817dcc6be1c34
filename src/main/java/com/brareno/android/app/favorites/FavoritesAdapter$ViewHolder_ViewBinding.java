/*
 * Assigns the nine view fields of a FavoritesAdapter.ViewHolder from a row's view tree and
 * releases them again. Each lookup needs the id to exist in the row layout and the view to match
 * the field type, or construction fails, so the row layout and the ViewHolder's @BindView fields
 * must stay in step. unbind clears every field and then the target, and throws
 * IllegalStateException on a second call because the target is already null.
 */
package com.brareno.android.app.favorites;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.android.app.R;
import com.brareno.android.views.bezelimageview.BezelImageView;

public class FavoritesAdapter$ViewHolder_ViewBinding<T extends FavoritesAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public FavoritesAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mRow = Utils.findRequiredViewAsType(source, R.id.rl_row_favorite, "field 'mRow'", RelativeLayout.class);
    target.mContextIcon = Utils.findRequiredViewAsType(source, R.id.biv_context_icon, "field 'mContextIcon'", BezelImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.tv_context_name, "field 'mName'", TextView.class);
    target.mSiteName = Utils.findRequiredViewAsType(source, R.id.tv_context_site, "field 'mSiteName'", TextView.class);
    target.mLeagueName = Utils.findRequiredViewAsType(source, R.id.tv_context_league, "field 'mLeagueName'", TextView.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.iv_context_indicator, "field 'mIndicator'", ImageView.class);
    target.mIndicatorText = Utils.findRequiredViewAsType(source, R.id.tv_context_indicator, "field 'mIndicatorText'", TextView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_favorite_select, "field 'mCheckBox'", CheckBox.class);
    target.mGrip = Utils.findRequiredViewAsType(source, R.id.iv_favorite_grip, "field 'mGrip'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling these fields drops the holder's references to the row's views.
    target.mRow = null;
    target.mContextIcon = null;
    target.mName = null;
    target.mSiteName = null;
    target.mLeagueName = null;
    target.mIndicator = null;
    target.mIndicatorText = null;
    target.mCheckBox = null;
    target.mGrip = null;

    this.target = null;
  }
}
