/*
 * Connects SearchActivity's view fields to the views in a layout and later releases them. The
 * constructor looks up each id under source and assigns the matching field, checking the view type
 * where one is given. unbind clears every field and this binding's target, and it may run only
 * once.
 */
package com.brareno.android.app.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.android.app.R;

public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
  protected T target;

  public SearchActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Every lookup is required; the quoted field name labels the failure if the id is missing or
    // the view has another type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_search_result, "field 'mRecyclerView'", RecyclerView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mSearchView'", EditText.class);
    // mClearButton is typed as a plain View, so no type check is made for it.
    target.mClearButton = Utils.findRequiredView(source, R.id.iv_clear, "field 'mClearButton'");
    target.mProgressIndicator = Utils.findRequiredViewAsType(source, R.id.pb_searching, "field 'mProgressIndicator'", ProgressBar.class);
    target.mNoResultsView = Utils.findRequiredViewAsType(source, R.id.tv_no_results, "field 'mNoResultsView'", TextView.class);
    target.mSearchZeroState = Utils.findRequiredViewAsType(source, R.id.rl_search_zero_state, "field 'mSearchZeroState'", RelativeLayout.class);
    target.mSearchZeroStateImg = Utils.findRequiredViewAsType(source, R.id.iv_search_zero_state, "field 'mSearchZeroStateImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind is refused, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mSearchView = null;
    target.mClearButton = null;
    target.mProgressIndicator = null;
    target.mNoResultsView = null;
    target.mSearchZeroState = null;
    target.mSearchZeroStateImg = null;

    this.target = null;
  }
}
