/*
 * Screen where the user subscribes a team's schedule to a calendar. The activity acts as the View
 * and leaves decisions to a ShareSchedulePresenter built from the "team_id" extra. Radio group
 * changes are forwarded to the presenter, which fills the titles and text and may hide the
 * event-type choice. The toolbar's done action calls onShare and closes the screen only when that
 * returns true. After a return from Google Calendar, a dialog offers help or closing.
 */
package com.brareno.android.app.schedule.share;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brareno.android.app.R;
import com.brareno.android.app.base.BaseActivity;
import com.brareno.android.utils.drawable.ColorUtils;

public class ShareScheduleActivity extends BaseActivity implements ShareScheduleContract.View {

    public static final String GA_PAGE_NAME = "iCal Subscribe Page";

    @BindView(R.id.rg_what_sync)
    RadioGroup mWhatSyncGroup;
    @BindView(R.id.rg_select_calendar)
    RadioGroup mCalendarSelectionGroup;
    @BindView(R.id.rb_device_calendar)
    RadioButton mDeviceCalendar;
    @BindView(R.id.rb_google_calendar)
    RadioButton mGoogleCalendar;
    @BindView(R.id.tv_what_sync)
    TextView mWhatSyncTitle;
    @BindView(R.id.tv_title)
    TextView mTitle;
    @BindView(R.id.tv_explanation)
    TextView mExplanation;

    ShareScheduleContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share_schedule);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives team id 0.
            mPresenter = new ShareSchedulePresenter(this, intent.getIntExtra("team_id", 0));
            setupViews();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPresenter.onStart();
    }

    private void setupViews() {
        // Any id other than the games-only button, including -1 when the group is cleared, means
        // all events.
        mWhatSyncGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mPresenter.setGamesOnly(checkedId == R.id.rb_games_only);
            }
        });

        mCalendarSelectionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Passes the raw view id; the presenter maps it to a calendar type.
                mPresenter.setCalendarType(checkedId);
            }
        });

        // The listeners are attached first, so the default selection made here also reaches the
        // presenter through them. When webcal is unsupported, the device option is hidden and
        // Google Calendar is preselected.
        if (mPresenter.systemSupportsWebcal(this)) {
            mDeviceCalendar.setVisibility(View.VISIBLE);
            mDeviceCalendar.setChecked(true);
        } else {
            mDeviceCalendar.setVisibility(View.GONE);
            mGoogleCalendar.setChecked(true);
        }
    }


    @Override
    public void setPageTitleAttributes(String pageTitle, String organization, int primaryColor) {
        // Applies the title, organisation subtitle and app bar colour supplied by the presenter.
        setInnerPage();
        setTitle(pageTitle);
        setSubPageTitle(organization);
        setAppBarLayoutBackground(primaryColor);
    }

    @Override
    protected String getScreenName() {
        return GA_PAGE_NAME;
    }

    @Override
    public void onReturnFromGoogleCalendar() {
        // Close finishes the screen, and Help opens the presenter's help and then finishes too.
        // Being cancelable, back or an outside tap dismisses the dialog but leaves the screen
        // open.
        new AlertDialog.Builder(this)
                .setTitle(R.string.schedule_returned_from_google_calendar_title)
                .setMessage(R.string.schedule_returned_from_google_calendar_message)
                .setCancelable(true)
                .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setPositiveButton(R.string.help, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.loadGoogleCalendarHelp(ShareScheduleActivity.this);
                        dialog.cancel();
                        finish();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void setPageContent(String title, String explanation) {
        mTitle.setText(title);
        mExplanation.setText(explanation);
    }

    @Override
    public void hideEventTypeChoice() {
        mWhatSyncTitle.setVisibility(View.GONE);
        mWhatSyncGroup.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done_button, menu);
        // The done icon is tinted to match the toolbar's foreground colour.
        Drawable doneDrawable = menu.findItem(R.id.action_ok).getIcon();
        ColorUtils.setDrawableTintColor(doneDrawable, mToolbarForegroundColor);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        final int itemId = item.getItemId();

        if (itemId == R.id.action_ok) {
            // The screen stays open when onShare returns false. The click counts as handled either
            // way.
            if (mPresenter.onShare(this)) {
                finish();
            }
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
