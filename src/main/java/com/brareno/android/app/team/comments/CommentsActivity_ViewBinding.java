/*
 * Wires the five CommentsActivity view fields to views found in the activity's layout and clears
 * them on unbind. Each lookup fails when its id is missing or, for typed fields, when the view has
 * another class. After unbind the binding holds no target, so calling unbind again throws
 * IllegalStateException.
 */
package com.brareno.android.app.team.comments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.android.app.R;

public class CommentsActivity_ViewBinding<T extends CommentsActivity> implements Unbinder {
  protected T target;

  public CommentsActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_comments, "field 'mRecyclerView'", RecyclerView.class);
    target.mSendButton = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'mSendButton'", Button.class);
    target.mCommentEditText = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'mCommentEditText'", EditText.class);
    // mEmptyState is held as plain View, so only its presence is checked, not its class.
    target.mEmptyState = Utils.findRequiredView(source, R.id.view_zero_empty_state, "field 'mEmptyState'");
    target.mSendProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_sending, "field 'mSendProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mSendButton = null;
    target.mCommentEditText = null;
    target.mEmptyState = null;
    target.mSendProgressBar = null;

    // Dropping the target is what makes the null check above reject a repeated unbind.
    this.target = null;
  }
}
