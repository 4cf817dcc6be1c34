/*
 * Looks up the four annotated view fields of FavoritesPageFragment in the inflated layout and sets
 * them on the fragment, then clears them again in unbind.
 */
package com.brareno.android.app.favorites;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.android.app.R;

public class FavoritesPageFragment_ViewBinding<T extends FavoritesPageFragment> implements Unbinder {
  protected T target;

  public FavoritesPageFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, and the error message names the field.
    target.mZeroState = Utils.findRequiredViewAsType(source, R.id.ll_favorites_zero_state, "field 'mZeroState'", LinearLayout.class);
    target.mFavorites = Utils.findRequiredViewAsType(source, R.id.rv_favorites, "field 'mFavorites'", RecyclerView.class);
    target.mLoadingFavoritesLayout = Utils.findRequiredViewAsType(source, R.id.rl_favorites_loading, "field 'mLoadingFavoritesLayout'", RelativeLayout.class);
    target.mLoadingFavoriesText = Utils.findRequiredViewAsType(source, R.id.tv_initial_loading_text, "field 'mLoadingFavoriesText'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls the fields so the fragment holds no reference to views from the old layout.
    target.mZeroState = null;
    target.mFavorites = null;
    target.mLoadingFavoritesLayout = null;
    target.mLoadingFavoriesText = null;

    this.target = null;
  }
}
