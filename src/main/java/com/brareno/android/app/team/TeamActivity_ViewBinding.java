/*
 * Butter Knife binding for TeamActivity. It looks up views by id in a source view and stores them
 * in the activity's fields, and unbind sets those fields back to null.
 */
package com.brareno.android.app.team;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.android.app.R;
import com.brareno.android.app.team.cards.NextEventCard;
import com.brareno.android.app.team.cards.RecentGameCard;
import com.brareno.android.views.bezelimageview.BezelImageView;

/**
 * T lets the same binding serve TeamActivity or any subclass of it.
 */
public class TeamActivity_ViewBinding<T extends TeamActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TeamActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each findRequiredViewAsType call throws IllegalStateException if the id is missing or the
    // view has the wrong type. The quoted field description is used in that error message, so a
    // layout that lacks any of these ids fails here at bind time.
    target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.nsv_main, "field 'mNestedScrollView'", NestedScrollView.class);
    target.mTeamTools = Utils.findRequiredViewAsType(source, R.id.rv_team_tools, "field 'mTeamTools'", RecyclerView.class);
    target.mProgressOverlay = Utils.findRequiredViewAsType(source, R.id.fl_progress_view, "field 'mProgressOverlay'", FrameLayout.class);
    target.mCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.ctl_team, "field 'mCollapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.abl_base_activity, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mTeamLogoView = Utils.findRequiredViewAsType(source, R.id.biv_team_logo, "field 'mTeamLogoView'", BezelImageView.class);
    target.mFavoritesProgress = Utils.findRequiredViewAsType(source, R.id.pb_favorite_spinner, "field 'mFavoritesProgress'", ProgressBar.class);
    target.mFavoritesButton = Utils.findRequiredViewAsType(source, R.id.iv_favorite_icon, "field 'mFavoritesButton'", ImageView.class);
    // This field uses findRequiredView with no type check, so any view type with this id is
    // accepted.
    target.mFavoriteIconView = Utils.findRequiredView(source, R.id.favorite_icon_layout, "field 'mFavoriteIconView'");
    target.mRecentGameCard = Utils.findRequiredViewAsType(source, R.id.rgc_recent_game, "field 'mRecentGameCard'", RecentGameCard.class);
    target.mNextEventCard = Utils.findRequiredViewAsType(source, R.id.nec_next_event, "field 'mNextEventCard'", NextEventCard.class);
    target.mTeamContainer = Utils.findRequiredViewAsType(source, R.id.rl_team_container, "field 'mTeamContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target marks bindings that were already cleared, so calling unbind a second time
    // throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mNestedScrollView = null;
    target.mTeamTools = null;
    target.mProgressOverlay = null;
    target.mCollapsingToolbarLayout = null;
    target.mAppBarLayout = null;
    target.mTeamLogoView = null;
    target.mFavoritesProgress = null;
    target.mFavoritesButton = null;
    target.mFavoriteIconView = null;
    target.mRecentGameCard = null;
    target.mNextEventCard = null;
    target.mTeamContainer = null;

    // Dropping the target means the binding keeps no reference to the activity after unbind.
    this.target = null;
  }
}
