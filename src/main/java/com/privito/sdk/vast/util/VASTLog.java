/*
 * Writes VAST player messages to the Android log under one tag. A global flag, set by
 * setDebugMode, gates debug output.
 */
package com.privito.sdk.vast.util;

import android.support.annotation.NonNull;
import android.util.Log;

/**
 * Logger of the VAST player. Debug messages are written only in debug mode; errors always.
 */
public final class VASTLog {
    private static final String TAG = "VAST";
    /**
     * volatile so that a change made on one thread is seen by logging calls on other threads.
     */
    private static volatile boolean debugMode;

    private VASTLog() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void d(@NonNull String message) {
        if (debugMode) {
            Log.d(TAG, message);
        }
    }

    public static void e(@NonNull String message, @NonNull Throwable error) {
        Log.e(TAG, message, error);
    }
}
