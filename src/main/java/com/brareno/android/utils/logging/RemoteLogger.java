/*
 * Receives the log entries that SNLog.logRemote forwards, with the level given as its lowercase
 * name.
 */
package com.brareno.android.utils.logging;

public interface RemoteLogger {
    public void sendLog(String level, String tag, String message);
}
