/*
 * Connects MediaEditActivity's two view fields to the views under a given root. The constructor
 * looks up each id and requires it to exist with the expected type, and unbind clears the fields
 * and the target.
 */
package com.brareno.android.app.team.media.edit;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.android.app.R;

public class MediaEditActivity_ViewBinding<T extends MediaEditActivity> implements Unbinder {
  protected T target;

  public MediaEditActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mDescriptionView = Utils.findRequiredViewAsType(source, R.id.et_media_description, "field 'mDescriptionView'", EditText.class);
    target.mMediaThumbnail = Utils.findRequiredViewAsType(source, R.id.iv_media_thumbnail, "field 'mMediaThumbnail'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A cleared target marks an unbind that has already finished, so a second call fails here
    // instead of passing quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDescriptionView = null;
    target.mMediaThumbnail = null;

    this.target = null;
  }
}
