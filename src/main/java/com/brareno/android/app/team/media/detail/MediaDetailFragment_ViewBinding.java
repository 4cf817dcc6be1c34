/*
 * Connects the fragment's three view fields to views in its inflated layout and clears them on
 * unbind. mLayout is fetched as a plain View, and the two image views with a class check. A
 * missing view raises an error naming the field.
 */
package com.brareno.android.app.team.media.detail;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.android.app.R;

public class MediaDetailFragment_ViewBinding<T extends MediaDetailFragment>
        implements Unbinder {
    protected T target;

    public MediaDetailFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mLayout = Utils.findRequiredView(source,
                R.id.view_preview, "field 'mLayout'");
        target.mPhoto = Utils.findRequiredViewAsType(source,
                R.id.iv_photo_detail, "field 'mPhoto'", ImageView.class);
        target.mPlayButton = Utils.findRequiredViewAsType(source,
                R.id.iv_play_btn, "field 'mPlayButton'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Clearing twice is rejected with IllegalStateException.
        if (target == null)
            throw new IllegalStateException(
                    "Bindings already cleared.");

        target.mLayout = null;
        target.mPhoto = null;
        target.mPlayButton = null;

        this.target = null;
    }
}
