/*
 * Static logging entry point that writes messages to Android logcat, to Crashlytics when Fabric is
 * initialized, and to registered RemoteLogger instances. Local and remote output each have their
 * own minimum LogLevel, compared by enum ordinal. The one-letter methods pick a level and call log
 * and then logRemote. For ERROR and WARN with an exception, they report the exception to
 * Crashlytics instead of calling remote loggers; the other exception overloads append the stack
 * trace to the remote message. All state lives in static fields shared by every caller.
 */
package com.brareno.android.utils.logging;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

@SuppressWarnings({"UnusedDeclaration", "TypeMayBeWeakened"})
public final class SNLog {

    // Lowercase names that convertStringToLogLevel matches input against; they equal the strings
    // held by the LogLevel constants.
    private static final String VERBOSE = "verbose";
    private static final String DEBUG = "debug";
    private static final String INFO = "info";
    private static final String WARN = "warn";
    private static final String ERROR = "error";
    private static final String ASSERT = "assert";
    private static final String NONE = "none";

    // Both thresholds start at ERROR, so until they are changed, levels below ERROR are dropped
    // locally and remotely.
    private static LogLevel sLocalLogLevel = LogLevel.ERROR;
    private static LogLevel sRemoteLogLevel = LogLevel.ERROR;

    // Receivers for logRemote, called in insertion order; addRemoteLogger keeps out any entry
    // equal to one already present.
    private static ArrayList<RemoteLogger> sRemoteLoggers = new ArrayList<>();

    private SNLog() {
    }

    // The level must be non-null, since log and wouldLogLocal call ordinal() on it; the remote
    // setter has the same rule through logRemote.
    public static void setLocalLogLevel(LogLevel logLevel) {
        sLocalLogLevel = logLevel;
    }
    public static void setRemoteLogLevel(LogLevel logLevel) {
        sRemoteLogLevel = logLevel;
    }

    public static LogLevel getLocalLogLevel() {
        return sLocalLogLevel;
    }
    // Matching is exact and case-sensitive: "warn" sets WARN, while "WARN", null or an unknown
    // name leaves the current level unchanged.
    public static void setLocalLogLevel(String logLevel) {
        LogLevel mLogLevel = convertStringToLogLevel(logLevel);
        if (mLogLevel != null) {
            sLocalLogLevel = mLogLevel;
        }
    }

    public static LogLevel getRemoteLogLevel() {
        return sRemoteLogLevel;
    }
    public static void setRemoteLogLevel(String logLevel) {
        LogLevel mLogLevel = convertStringToLogLevel(logLevel);
        if (mLogLevel != null) {
            sRemoteLogLevel = mLogLevel;
        }
    }

    // Returns null for any string that matches none of the seven names, including null input,
    // because each comparison calls equals on the constant.
    private static LogLevel convertStringToLogLevel(String logLevel) {
        LogLevel mLogLevel;
        if (VERBOSE.equals(logLevel)) {
            mLogLevel = LogLevel.VERBOSE;
        }
        else if (WARN.equals(logLevel)) {
            mLogLevel = LogLevel.WARN;
        }
        else if (ERROR.equals(logLevel)) {
            mLogLevel = LogLevel.ERROR;
        }
        else if (ASSERT.equals(logLevel)) {
            mLogLevel = LogLevel.ASSERT;
        }
        else if (DEBUG.equals(logLevel)) {
            mLogLevel = LogLevel.DEBUG;
        }
        else if (INFO.equals(logLevel)) {
            mLogLevel = LogLevel.INFO;
        }
        else if (NONE.equals(logLevel)) {
            mLogLevel = LogLevel.NONE;
        }
        else {
            mLogLevel = null;
        }
        return mLogLevel;
    }

    //check if the specified log level is at least the local log level
    public static boolean wouldLogLocal(LogLevel logLevel) {
        // Ordinals run from VERBOSE 0 to NONE 6; with the local level at WARN (3), INFO (2) gives
        // false and ERROR (4) gives true.
        return sLocalLogLevel.ordinal() <= logLevel.ordinal();
    }

    // contains uses equals, so adding the same logger twice registers it once.
    public static void addRemoteLogger(RemoteLogger remoteLogger) {
        if (!sRemoteLoggers.contains(remoteLogger)) {
            sRemoteLoggers.add(remoteLogger);
        }
    }

    public static void log(LogLevel level, String tag, String msg) {
        if (sLocalLogLevel.ordinal() <= level.ordinal()) {
            // Android priorities run from VERBOSE 2 to ASSERT 7, so adding Log.VERBOSE maps
            // VERBOSE through ASSERT onto the matching priority; for example, ERROR 4 becomes 6.
            // This relies on the enum order.
            Log.println(level.ordinal() + Log.VERBOSE, tag, msg);
        }
        // Crashlytics gets the message whenever Fabric is initialized, even when the local
        // threshold dropped it, and without the tag or level.
        if (Fabric.isInitialized()) {
            Crashlytics.log(msg);
        }
    }

    // Does nothing unless Fabric has been initialized, so exceptions raised before that setup are
    // not reported.
    public static void logException(Exception e) {
        if (Fabric.isInitialized()) {
            Crashlytics.logException(e);
        }
    }

    public static void logRemote(LogLevel level, String tag, String msg) {
        // The level is passed as its lowercase name from getLogLevel; each logger runs
        // synchronously on the calling thread, in registration order.
        if (sRemoteLogLevel.ordinal() <= level.ordinal()) {
            for (RemoteLogger remoteLogger : sRemoteLoggers) {
                remoteLogger.sendLog(level.getLogLevel(), tag, msg);
            }
        }
    }

    public static void logRemoteAndLocal(LogLevel level, String tag, String msg) {
        // Local output and Crashlytics come first, then the remote loggers.
        log(level, tag, msg);
        logRemote(level, tag, msg);
    }

    // Assertion
    public static void a(Object object, String msg) {
        // The tag is the simple name of the object's runtime class, so object must be non-null; an
        // anonymous class yields an empty tag.
        log(LogLevel.ASSERT, object.getClass().getSimpleName(), msg);
        logRemote(LogLevel.ASSERT, object.getClass().getSimpleName(), msg);
    }
    public static void a(String tag, String msg) {
        log(LogLevel.ASSERT, tag, msg);
        logRemote(LogLevel.ASSERT, tag, msg);
    }
    public static void a(String tag, String msg, Exception e) {
        // Only the remote copy carries the stack trace, appended after a newline; logcat gets msg
        // alone, and printStackTrace also writes the trace to standard error.
        String stackTrace = android.util.Log.getStackTraceString(e);
        String remoteStackTrace = msg + "\n" + stackTrace;
        log(LogLevel.ASSERT, tag, msg);
        logRemote(LogLevel.ASSERT, tag, remoteStackTrace);
        e.printStackTrace();

    }
    public static void a(Object object, String msg, Exception e) {
        String stackTrace = android.util.Log.getStackTraceString(e);
        String remoteStackTrace = msg + "\n" + stackTrace;
        log(LogLevel.ASSERT, object.getClass().getSimpleName(), msg);
        logRemote(LogLevel.ASSERT, object.getClass().getSimpleName(), remoteStackTrace);
        e.printStackTrace();

    }

    // Error
    public static void e(Object object, String msg) {
        log(LogLevel.ERROR, object.getClass().getSimpleName(), msg);
        logRemote(LogLevel.ERROR, object.getClass().getSimpleName(), msg);
    }
    public static void e(String tag, String msg) {
        log(LogLevel.ERROR, tag, msg);
        logRemote(LogLevel.ERROR, tag, msg);
    }
    public static void e(String tag, String msg, Exception e) {
        // Unlike the assert, info, debug and verbose exception overloads, this one sends nothing
        // to remote loggers and hands the exception to Crashlytics instead.
        log(LogLevel.ERROR, tag, msg);
        logException(e);
        e.printStackTrace();

    }
    // The tag comes from the object's runtime class; the exception goes to Crashlytics and not to
    // remote loggers.
    public static void e(Object object, String msg, Exception e) {
        log(LogLevel.ERROR, object.getClass().getSimpleName(), msg);
        logException(e);
        e.printStackTrace();

    }

    // Warning
    public static void w(Object object, String msg) {
        log(LogLevel.WARN, object.getClass().getSimpleName(), msg);
        logRemote(LogLevel.WARN, object.getClass().getSimpleName(), msg);
    }
    public static void w(String tag, String msg) {
        log(LogLevel.WARN, tag, msg);
        logRemote(LogLevel.WARN, tag, msg);
    }
    public static void w(String tag, String msg, Exception e) {
        // Same path as the ERROR exception overload: Crashlytics gets the exception and remote
        // loggers get nothing.
        log(LogLevel.WARN, tag, msg);
        logException(e);
        e.printStackTrace();

    }
    public static void w(Object object, String msg, Exception e) {
        log(LogLevel.WARN, object.getClass().getSimpleName(), msg);
        logException(e);
        e.printStackTrace();

    }


    // Info
    public static void i(Object object, String msg) {
        log(LogLevel.INFO, object.getClass().getSimpleName(), msg);
        logRemote(LogLevel.INFO, object.getClass().getSimpleName(), msg);
    }
    public static void i(String tag, String msg) {
        log(LogLevel.INFO, tag, msg);
        logRemote(LogLevel.INFO, tag, msg);
    }
    public static void i(String tag, String msg, Exception e) {
        // The remote message is msg, a newline, then the full stack trace.
        String stackTrace = android.util.Log.getStackTraceString(e);
        String remoteStackTrace = msg + "\n" + stackTrace;
        log(LogLevel.INFO, tag, msg);
        logRemote(LogLevel.INFO, tag, remoteStackTrace);
        e.printStackTrace();

    }
    public static void i(Object object, String msg, Exception e) {
        String stackTrace = android.util.Log.getStackTraceString(e);
        String remoteStackTrace = msg + "\n" + stackTrace;
        log(LogLevel.INFO, object.getClass().getSimpleName(), msg);
        logRemote(LogLevel.INFO, object.getClass().getSimpleName(), remoteStackTrace);
        e.printStackTrace();

    }

    // Debug
    public static void d(Object object, String msg) {
        log(LogLevel.DEBUG, object.getClass().getSimpleName(), msg);
        logRemote(LogLevel.DEBUG, object.getClass().getSimpleName(), msg);
    }
    public static void d(String tag, String msg) {
        log(LogLevel.DEBUG, tag, msg);
        logRemote(LogLevel.DEBUG, tag, msg);
    }
    public static void d(String tag, String msg, Exception e) {
        // Same split as the info overload: the stack trace goes only to remote loggers.
        String stackTrace = android.util.Log.getStackTraceString(e);
        String remoteStackTrace = msg + "\n" + stackTrace;
        log(LogLevel.DEBUG, tag, msg);
        logRemote(LogLevel.DEBUG, tag, remoteStackTrace);
        e.printStackTrace();

    }
    public static void d(Object object, String msg, Exception e) {
        String stackTrace = android.util.Log.getStackTraceString(e);
        String remoteStackTrace = msg + "\n" + stackTrace;
        log(LogLevel.DEBUG, object.getClass().getSimpleName(), msg);
        logRemote(LogLevel.DEBUG, object.getClass().getSimpleName(), remoteStackTrace);
        e.printStackTrace();

    }

    // Verbose
    public static void v(Object object, String msg) {
        log(LogLevel.VERBOSE, object.getClass().getSimpleName(), msg);
        logRemote(LogLevel.VERBOSE, object.getClass().getSimpleName(), msg);
    }
    public static void v(String tag, String msg) {
        log(LogLevel.VERBOSE, tag, msg);
        logRemote(LogLevel.VERBOSE, tag, msg);
    }
    public static void v(String tag, String msg, Exception e) {
        // The stack trace is built before either threshold is checked, so its cost is paid even
        // when nothing gets logged.
        String stackTrace = android.util.Log.getStackTraceString(e);
        String remoteStackTrace = msg + "\n" + stackTrace;
        log(LogLevel.VERBOSE, tag, msg);
        logRemote(LogLevel.VERBOSE, tag, remoteStackTrace);
        e.printStackTrace();

    }
    public static void v(Object object, String msg, Exception e) {
        String stackTrace = android.util.Log.getStackTraceString(e);
        String remoteStackTrace = msg + "\n" + stackTrace;
        log(LogLevel.VERBOSE, object.getClass().getSimpleName(), msg);
        logRemote(LogLevel.VERBOSE, object.getClass().getSimpleName(), remoteStackTrace);
        e.printStackTrace();

    }
}
