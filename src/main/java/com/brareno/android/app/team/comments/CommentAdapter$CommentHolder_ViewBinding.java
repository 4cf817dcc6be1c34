/*
 * Wires a CommentHolder's five view fields to views looked up in a row, and releases them again.
 * The constructor fills each field from the source view. unbind nulls every field and the stored
 * target, so a second unbind call throws IllegalStateException.
 */
package com.brareno.android.app.team.comments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.android.app.R;

public class CommentAdapter$CommentHolder_ViewBinding<T extends CommentAdapter.CommentHolder> implements Unbinder {
  protected T target;

  public CommentAdapter$CommentHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup casts to the given class; the quoted text names the field in the error raised
    // when the id is missing or the view has another type.
    target.mName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mName'", TextView.class);
    target.mComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'mComment'", TextView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mDate'", TextView.class);
    // mMore and mNeedsApproval are held as plain View, so only their presence is checked.
    target.mMore = Utils.findRequiredView(source, R.id.iv_more, "field 'mMore'");
    target.mNeedsApproval = Utils.findRequiredView(source, R.id.view_needs_approval, "field 'mNeedsApproval'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mName = null;
    target.mComment = null;
    target.mDate = null;
    target.mMore = null;
    target.mNeedsApproval = null;

    this.target = null;
  }
}
