/*
 * Broadcast receiver that, on every broadcast delivered to it, logs the purge and asks the event
 * bus API singleton to remove stale database records.
 */
package com.brareno.turtleland.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brareno.android.api.eventbus.EventBusApi;
import com.brareno.android.utils.logging.SNLog;

public class PurgeApiModelRecords extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SNLog.i(this, "Purging stale db records");
        EventBusApi.getInstance().purgeStaleDbRecords();
    }
}
