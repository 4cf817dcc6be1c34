/*
 * Butter Knife binding for NotificationsActivity: the constructor looks up each required view by
 * id, checks its type and stores it in the matching activity field. unbind nulls those fields and
 * the stored target, so a second call throws IllegalStateException.
 */
package com.brareno.android.app.account.notifications;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brareno.android.app.R;

public class NotificationsActivity_ViewBinding<T extends NotificationsActivity> implements Unbinder {
    protected T target;

    public NotificationsActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mPushNotifications = Utils.findRequiredViewAsType(source, R.id.sw_push_notifications, "field 'mPushNotifications'", SwitchCompat.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_notification_settings, "field 'mRecyclerView'", RecyclerView.class);
        // mZeroState is a plain View, so it is looked up without a type check.
        target.mZeroState = Utils.findRequiredView(source, R.id.ll_notifications_zero_state, "field 'mZeroState'");
        target.mZeroStateTextView = Utils.findRequiredViewAsType(source, R.id.tv_zero_empty_state, "field 'mZeroStateTextView'", TextView.class);
        target.mLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading_notifications, "field 'mLoading'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mPushNotifications = null;
        target.mRecyclerView = null;
        target.mZeroState = null;
        target.mZeroStateTextView = null;
        target.mLoading = null;

        this.target = null;
    }
}
