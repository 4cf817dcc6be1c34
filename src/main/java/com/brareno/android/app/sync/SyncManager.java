/*
 * Singleton, created on first use, that either schedules the daily periodic sync or requests an
 * immediate one for Authenticator.sAuthority. Both public methods first make sure the sync account
 * exists by creating it through Authenticator.createSyncAccount. The account is cached after the
 * first non-null result.
 */
package com.brareno.android.app.sync;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.brareno.android.utils.logging.SNLog;

public class SyncManager {
    private static SyncManager sInstance;

    private Account mAccount;
    /**
     * The value is in seconds, the unit addPeriodicSync takes: 60*60*24 = 86400.
     */
    public static final long SYNC_INTERVAL = 60 * 60 * 24;  // Once a day

    public static SyncManager getInstance() {
        if(sInstance == null) {
            sInstance = new SyncManager();
        }
        return sInstance;
    }

    public void startPeriodicSync(Context context) {
        instantiateAccount(context);
        // If the account could not be created, nothing is scheduled.
        if (mAccount != null) {
            ContentResolver.setIsSyncable(mAccount, Authenticator.sAuthority, 1);
            ContentResolver.setSyncAutomatically(mAccount, Authenticator.sAuthority, true);
            SNLog.v(this, "Adding periodic sync, period " + SyncManager.SYNC_INTERVAL);
            ContentResolver.addPeriodicSync(mAccount, Authenticator.sAuthority, Bundle.EMPTY, SyncManager.SYNC_INTERVAL);
        }
    }

    public void syncNow(Context context) {
        instantiateAccount(context);
        Bundle settingsBundle = new Bundle();
        // The manual and expedited extras ask the framework to run this sync now, even when
        // automatic sync is off.
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        ContentResolver.requestSync(mAccount, Authenticator.sAuthority, settingsBundle);
    }

    private void instantiateAccount(Context context) {
        if(mAccount == null) {
            mAccount = Authenticator.createSyncAccount(context);
        }
    }
}
