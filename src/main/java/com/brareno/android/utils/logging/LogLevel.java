/*
 * Ordered severity levels from VERBOSE to NONE, each holding a lowercase name; SNLog compares
 * their ordinals, so the order of declaration decides which messages pass a threshold.
 */
package com.brareno.android.utils.logging;

public enum LogLevel {
    VERBOSE("verbose") {
    },
    DEBUG("debug") {
    },
    INFO("info") {
    },
    WARN("warn") {
    },
    ERROR("error") {
    },
    ASSERT("assert") {
    },
    NONE("none");

    private String mLogLevelString;

    LogLevel(String logLevel) {
        mLogLevelString = logLevel;
    }

    public String getLogLevel() {
        return mLogLevelString;
    }

}
