/*
 * Static front for android.util.Log under the "Privito" tag. The flag is volatile, so a switch
 * made by the handshake parse on a worker thread is seen by log calls on other threads.
 */
package com.privito.sdk.utils;

import android.support.annotation.Nullable;
import android.util.Log;

/**
 * The SDK's log. Debug and info lines are written only in debug mode; warnings and errors always.
 */
public final class PrivitoLogger {
    private static final String TAG = "Privito";

    private static volatile boolean debugMode;

    private PrivitoLogger() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void error(@Nullable String message) {
        // String.valueOf turns a null message into "null", so Log always gets text.
        Log.e(TAG, String.valueOf(message));
    }

    public static void error(@Nullable String message, @Nullable Throwable throwable) {
        Log.e(TAG, String.valueOf(message), throwable);
    }

    public static void warn(@Nullable String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void info(@Nullable String message) {
        if (debugMode) {
            Log.i(TAG, String.valueOf(message));
        }
    }

    public static void debug(@Nullable String message) {
        if (debugMode) {
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void debug(@Nullable String message, @Nullable Throwable throwable) {
        // The throwable's stack trace follows the message; a null throwable logs the message
        // alone.
        if (debugMode) {
            Log.d(TAG, String.valueOf(message), throwable);
        }
    }
}
