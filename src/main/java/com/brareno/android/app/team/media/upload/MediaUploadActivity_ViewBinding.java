/*
 * Connects the upload screen's thumbnail and description views to the activity's fields by view
 * id. The constructor looks up each required view and assigns it with the expected type. unbind
 * clears both fields and drops the target. Because the target is null afterwards, a second unbind
 * throws IllegalStateException.
 */
package com.brareno.android.app.team.media.upload;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.android.app.R;

public class MediaUploadActivity_ViewBinding<T extends MediaUploadActivity> implements Unbinder {
    protected T target;

    public MediaUploadActivity_ViewBinding(T target, View source) {
        this.target = target;

        // If a view is missing or has another type, lookup fails with a message naming the field
        // shown here.
        target.mThumbnail = Utils.findRequiredViewAsType(source, R.id.iv_photo_thumbnail, "field 'mThumbnail'", ImageView.class);
        target.mDescription = Utils.findRequiredViewAsType(source, R.id.et_photo_description, "field 'mDescription'", EditText.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mThumbnail = null;
        target.mDescription = null;

        this.target = null;
    }
}
