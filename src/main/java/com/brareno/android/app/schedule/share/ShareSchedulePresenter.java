/*
 * Builds a webcal subscription address for either one team's schedule or the signed-in user's
 * teams, then sends it to the device calendar app, to a Google Calendar page in a Chrome Custom
 * Tab, or to the clipboard. The constructor picks team or user mode from the team id and fills in
 * the view's title and text. The view's choices arrive through setCalendarType and setGamesOnly
 * and are read only when onShare builds the URL. The Google path sets a flag that the next onStart
 * consumes to tell the view the user has come back.
 */
package com.brareno.android.app.schedule.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.brareno.android.api.loginmanager.LoginManager;
import com.brareno.android.api.realm.models.v2.Team2;
import com.brareno.android.api.realm.models.v2.User;
import com.brareno.android.app.R;
import com.brareno.android.app.BrareNoApplication;
import com.brareno.android.utils.Device;

import io.realm.Realm;

/**
 * Contract implementation for ShareScheduleContract.
 *
 */

class ShareSchedulePresenter implements ShareScheduleContract.Presenter {
    /**
     * Opened by loadGoogleCalendarHelp in the same themed Custom Tab as the Google subscription
     * page.
     */
    private static final String CALENDAR_SYNC_HELP_PAGE_URL =
            "http://help.teamhub.example/customer/portal/articles/2694062-subscribing-to-your-team-calendar";

    /**
     * A positive id selects team mode through isTeamSubscription; zero or a negative id selects
     * user mode.
     */
    final private int mTeamId;
    final private ShareScheduleContract.View mView;
    /**
     * Holds the radio button id passed to setCalendarType; onShare only acts when it equals one of
     * the three calendar option ids.
     */
    private int mCalendarType;
    private boolean mGamesOnly;
    /**
     * Stays null in team mode or when no user is logged in, and then the URL carries no user
     * parameter.
     */
    private String mUserUuid = null;
    /**
     * Set just before the Google Calendar tab opens so that the following onStart can report the
     * return to the view.
     */
    private boolean mEnteringGoogleCalendar = false;
    /**
     * Loaded only in team mode and null otherwise, so every read sits behind isTeamSubscription.
     */
    private Team2 mTeam;

    ShareSchedulePresenter(ShareScheduleContract.View view, int teamId) {
        mView = view;
        mTeamId = teamId;
        // The view is cast to a Context, so the view implementation must itself be a Context such
        // as an Activity.
        final Context context = (Context) view;
        if (isTeamSubscription()) {
            Realm realm = Realm.getDefaultInstance();
            // copyFromRealm gives an unmanaged copy, which is why the team can still be read after
            // the realm is closed on the next line.
            mTeam = realm.copyFromRealm(realm.where(Team2.class).equalTo("id", teamId).findFirst());
            realm.close();
            mView.setPageTitleAttributes(mTeam.getName(), context.getString(R.string.subscribe),
                    mTeam.getTeamColor());
            mView.setPageContent(context.getString(R.string.subscribe_team_calendar),
                    context.getString(R.string.subscribe_team_calendar_explanation));
        }
        else {
            User user = LoginManager.getInstance().getMe();
            if (user != null) {
                mUserUuid = user.getUuid();
            }
            mView.setPageTitleAttributes(context.getString(R.string.favorite_teams),
                    context.getString(R.string.subscribe),
                    ContextCompat.getColor(context, R.color.colorPrimary));
            mView.setPageContent(context.getString(R.string.subscribe_user_calendar),
                    context.getString(R.string.subscribe_user_calendar_explanation));
            mView.hideEventTypeChoice();
        }
    }

    @Override
    public void onStart() {
        // The flag is cleared before the callback so that a later onStart does not report the
        // return a second time.
        if (mEnteringGoogleCalendar) {
            mEnteringGoogleCalendar = false;
            mView.onReturnFromGoogleCalendar();
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean onShare(Context context) {
        // Tells the caller whether the screen can finish; only the Google path returns false,
        // because the user is expected to come back and onStart handles that.
        boolean activityFinished = true;

        switch (mCalendarType) {
            case R.id.rb_device_calendar:
                context.startActivity(getSystemWebcalIntent());
                break;

            case R.id.rb_google_calendar:
                Uri.Builder builder = new Uri.Builder();
                builder.scheme("https").authority("calendar.google.com")
                        .path("calendar/render")
                        .appendQueryParameter("cid", getWebcalUrl().toString());
                Uri calendarSubscribeUrl = builder.build();
                // Set before launching so the flag is already true when this screen starts again.
                mEnteringGoogleCalendar = true;
                activityFinished = false;
                launchChromeCustomTab(context, calendarSubscribeUrl);
                break;

            case R.id.rb_other_calendar:
                ClipboardManager clipMgr =
                        (ClipboardManager) context.getSystemService(
                                Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("TeamHub iCal URL",
                        getWebcalUrl().toString());
                clipMgr.setPrimaryClip(clip);
                mView.showToast(R.string.schedule_copied_to_clipboard, Toast.LENGTH_LONG);
                break;
        }
        return activityFinished;
    }

    private void launchChromeCustomTab(Context context, Uri uri) {
        // The toolbar takes the team's colour in team mode and the app accent colour in user mode.
        int themeColor = isTeamSubscription() ? mTeam.getTeamColor()
                : ContextCompat.getColor(context, R.color.colorAccent);
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                .setToolbarColor(themeColor)
                .setShowTitle(true)
                .addDefaultShareMenuItem()
                .build();
        customTabsIntent.launchUrl(context, uri);
    }

    private boolean isTeamSubscription() {
        return mTeamId > 0;
    }

    @Override
    public boolean systemSupportsWebcal(Context context) {
        // Checks the same ACTION_VIEW webcal intent that onShare starts for the device calendar
        // option, so the view can tell whether that option will work.
        return Device.isIntentAvailable(context, getSystemWebcalIntent());
    }

    @Override
    public void loadGoogleCalendarHelp(Context context) {
        Uri url = Uri.parse(CALENDAR_SYNC_HELP_PAGE_URL);
        launchChromeCustomTab(context, url);
    }

    @Override
    public void setGamesOnly(boolean gamesOnly) {
        mGamesOnly = gamesOnly;
    }

    @Override
    public void setCalendarType(int calendar) {
        mCalendarType = calendar;
    }

    private Intent getSystemWebcalIntent() {
        return new Intent(Intent.ACTION_VIEW, getWebcalUrl());
    }

    private Uri getWebcalUrl() {
        Uri.Builder builder = new Uri.Builder();
        // encodedAuthority takes the host resource string as is, without escaping. The application
        // context is used here, so the Context passed by the caller does not matter.
        builder.scheme("webcal").encodedAuthority(BrareNoApplication.sContext.getString(R.string.webcal_host))
                .path("ical/my_teams");
        if (isTeamSubscription()) {
            builder.appendQueryParameter("team_ids[]", String.valueOf(mTeamId));
        }
        else if (mUserUuid != null) {
            builder.appendQueryParameter("u", mUserUuid);
        }
        if (mGamesOnly) {
            builder.appendQueryParameter("filter", "Games");
        }
        return builder.build();
    }
}
