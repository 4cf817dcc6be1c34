/*
 * Runs the schedule sync pass, but only when the active network is connected or connecting wifi.
 * It then asks ScheduleApiManager for the user's schedule month by month, from two months back to
 * eleven months ahead. The fetches are posted to the main thread's Looper, so onPerformSync
 * returns as soon as it posts. The work runs later on the main thread, and SyncResult is never
 * filled in. Connectivity is read through the application's static context, not the adapter's own
 * context.
 */
package com.brareno.android.app.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.brareno.android.app.BrareNoApplication;
import com.brareno.android.app.schedule.ScheduleApiManager;
import com.brareno.android.utils.logging.SNLog;

import io.realm.Realm;

import org.joda.time.LocalDate;

public class SyncAdapter extends AbstractThreadedSyncAdapter {
    Realm mRealm;
    ContentResolver mContentResolver;

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        mContentResolver = context.getContentResolver();
    }

    /**
     * Set up the sync adapter, also configuring whether parallel syncs are allowed.
     */
    public SyncAdapter(
            Context context,
            boolean autoInitialize,
            boolean allowParallelSyncs) {
        super(context, autoInitialize, allowParallelSyncs);
            /*
             * Get the content resolver from the incoming Context
             */
        mContentResolver = context.getContentResolver();
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        SNLog.i(this, "onPerformSync called");
        // On anything but wifi the pass only logs a warning. Nothing is retried or reported to
        // SyncResult.
        if(isActiveWifiNetwork()) {
            SNLog.i(this, "we are on wifi, do sync");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ScheduleApiManager scheduleApiManager = ScheduleApiManager.getInstance();
                    LocalDate now = LocalDate.now();
                    scheduleApiManager.fetchUserScheduleForMonth(now);
                    // i runs from 1 to 11, so together with the call above this covers 12 months.
                    // For a date in March, it fetches March and then April through the following
                    // February.
                    for (int i = 1; i < 12; i++) {
                        scheduleApiManager.fetchUserScheduleForMonth(now.plusMonths(i));
                    }
                    // Then it fetches the two previous months: for March, that is February and
                    // January.
                    scheduleApiManager.fetchUserScheduleForMonth(now.minusMonths(1));
                    scheduleApiManager.fetchUserScheduleForMonth(now.minusMonths(2));
                }
            });
        } else {
            SNLog.w(this, "will not sync schedule, we are not on wifi");
        }
    }

    private boolean isActiveWifiNetwork() {
        boolean activeWifiConnection = false;

        ConnectivityManager manager = (ConnectivityManager) BrareNoApplication.sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when there is no active network, which leaves the
        // result false.
        if (activeNetworkInfo != null) {
            // A network that is still connecting counts as connected.
            boolean isConnected = activeNetworkInfo.isConnectedOrConnecting();
            boolean isWifi = activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;

            activeWifiConnection = isConnected && isWifi;
        }

        return activeWifiConnection;
    }
}
