/*
 * Connects the activity's four view fields to views found by id under the given root, and clears
 * them again on unbind. Each lookup requires the view to exist and be of the stated class. The
 * quoted field name appears in the error raised otherwise.
 */
package com.brareno.android.app.team.media.detail;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.android.app.R;

public class MediaDetailActivity_ViewBinding<T extends MediaDetailActivity>
        implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    protected T target;

    public MediaDetailActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mViewPager = Utils
                .findRequiredViewAsType(source, R.id.vp_media,
                        "field 'mViewPager'", ViewPager.class);
        target.mModerationText = Utils.findRequiredViewAsType(
                source, R.id.tv_requires_moderation, "field 'mModerationText'",
                TextView.class);
        target.mCreator = Utils.findRequiredViewAsType(
                source, R.id.tv_poster_name, "field 'mCreator'",
                TextView.class);
        target.mDescription = Utils.findRequiredViewAsType(
                source, R.id.tv_media_description, "field 'mDescription'",
                TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws IllegalStateException rather than clearing silently.
        if (target == null)
            throw new IllegalStateException(
                    "Bindings already cleared.");

        target.mViewPager = null;
        target.mModerationText = null;
        target.mCreator = null;
        target.mDescription = null;

        this.target = null;
    }
}
