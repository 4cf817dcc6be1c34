/*
 * Bound service that gives the sync framework the binder of one SyncAdapter. The adapter is
 * created under a static lock and shared by every instance of this service in the process.
 */
package com.brareno.android.app.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SyncService extends Service {
    private static SyncAdapter sSyncAdapter = null;
    private static final Object SYNCADAPTERLOCK = new Object();

    @Override
    public void onCreate() {
        synchronized (SYNCADAPTERLOCK) {
            if (sSyncAdapter == null) {
                sSyncAdapter = new SyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // onCreate always runs before onBind in the Service lifecycle, so the adapter is set here.
        return sSyncAdapter.getSyncAdapterBinder();
    }
}
