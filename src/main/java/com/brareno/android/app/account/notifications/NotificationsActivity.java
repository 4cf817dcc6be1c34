/*
 * Hosts the notifications screen, made up of a master switch, the list of team sections, a
 * zero-state panel and a loading spinner. Changes to the master switch and to each row are
 * forwarded to NotificationsPresenter. The presenter responds through setAllSwitch, dataReady and
 * showHideNotifications. The presenter is started in onCreate and started again when a result for
 * request 732 returns; it is stopped in onStop and destroyed in onDestroy.
 */
package com.brareno.android.app.account.notifications;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brareno.android.app.R;
import com.brareno.android.app.BrareNoApplication;
import com.brareno.android.app.base.BaseActivity;
import com.brareno.android.utils.Device;
import com.brareno.android.utils.animations.AnimationUtils;
import com.brareno.android.utils.views.ViewUtils;

/**
 * The view for the notifications page.  See NotificationsPresenter for logic,
 * and SectionedItem for the data model.
 */
public class NotificationsActivity extends BaseActivity
        implements NotificationsContract.View, NotificationSettingsAdapter.NotificationSubscriptionInterface {

    private static final String GA_SCREEN_NAME = "Notifications Page";
    @BindView(R.id.sw_push_notifications) SwitchCompat mPushNotifications;
    @BindView(R.id.rv_notification_settings) RecyclerView mRecyclerView;
    @BindView(R.id.ll_notifications_zero_state) View mZeroState;
    @BindView(R.id.tv_zero_empty_state) TextView mZeroStateTextView;
    @BindView(R.id.pb_loading_notifications) ProgressBar mLoading;
    private NotificationSettingsAdapter mAdapter;
    private NotificationsPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        ButterKnife.bind(this);
        setInnerPage();

        mPresenter = new NotificationsPresenter(this);

        // CompoundButton fires this listener on programmatic changes too, so setAllSwitch calling
        // setChecked with a new value also reaches the presenter.
        mPushNotifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPresenter.notificationSwitchChanged(isChecked);
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new NotificationSettingsAdapter(this, this);
        mRecyclerView.setAdapter(mAdapter);
        // The list stays hidden until data arrives. showHideZeroState crossfades it in only while
        // it is still GONE.
        mRecyclerView.setVisibility(View.GONE);

        // The adapter must exist before the presenter starts, because dataReady uses mAdapter.
        mPresenter.onStart();

        // Tint the progress bar manually on pre-Lollipop devices
        if (Device.isPreLollypop()) {
            ViewUtils.colorProgressBar(mLoading, BrareNoApplication.sConfigManager.getAccentColor());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request code 732 reloads the data by starting the presenter again.
        if (requestCode == 732) {
            mPresenter.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPresenter.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }

    @Override
    protected String getScreenName() {
        return GA_SCREEN_NAME;
    }

    @Override
    public void setAllSwitch(boolean on) {
        mPushNotifications.setChecked(on);
    }

    @Override
    public void dataReady(boolean notificationsOn) {
        mAdapter.setSubscriptions(mPresenter.getPushSubscriptions());
        showHideNotifications(notificationsOn);
    }

    // Show data if the adapter has items, otherwise show how to get notifications
    private void showHideZeroState() {
        // Right after setSubscriptions the count includes only team headers, so a user with no
        // favorite teams gets the zero state.
        boolean hasResources = mAdapter.getItemCount() > 0;
        if (hasResources) {
            if (mRecyclerView.getVisibility() == View.GONE) {
                AnimationUtils.crossfadeViews(mZeroState, mRecyclerView);
                // turn off the spinner after the crossfade
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mLoading.setVisibility(View.GONE);
                    }
                }, 250);
            }
        } else {
            mZeroStateTextView.setText(R.string.notifications_howto_hint);
            mRecyclerView.setVisibility(View.GONE);
            mZeroState.setVisibility(View.VISIBLE);
            mLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void showHideNotifications(boolean show) {
        if(show) {
            showHideZeroState();
        } else {
            // With notifications off, the list fades out and the zero state shows the turned-off
            // message instead of the how-to hint.
            mLoading.setVisibility(View.GONE);
            mZeroStateTextView.setText(R.string.notifications_turned_off);
            AnimationUtils.crossfadeViews(mRecyclerView, mZeroState);
        }
    }

    @Override
    public void notificationSettingChanged(int resource_id, String type, boolean on) {
        mPresenter.notificationSettingChanged(resource_id, type, on);
    }

    @Override
    public void notificationsExpanded(int lastItem) {
        // Scrolls so the last row of a newly expanded section is visible.
        mRecyclerView.scrollToPosition(lastItem);
    }
}
