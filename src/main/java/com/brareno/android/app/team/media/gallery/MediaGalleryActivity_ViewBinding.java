/*
 * Binds the gallery activity's RecyclerView from the view rv_gallery_list in the constructor and
 * clears it in unbind. After one unbind the target is null, so a second call throws
 * IllegalStateException.
 */
package com.brareno.android.app.team.media.gallery;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.android.app.R;

public class MediaGalleryActivity_ViewBinding<T extends MediaGalleryActivity> implements Unbinder {
  protected T target;

  public MediaGalleryActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_gallery_list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;

    this.target = null;
  }
}
