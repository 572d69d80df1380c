/*
 * Debug-only log for the MRAID views under the tag "MRAID". The flag starts off, so messages are
 * dropped until a setter switches it on, as an OK handshake reply with debug mode does.
 */
package com.privito.sdk.mraid.internal;

import android.support.annotation.NonNull;
import android.util.Log;

/**
 * Log of the MRAID views. Messages are written only in debug mode.
 */
public final class MRAIDLog {
    private static final String TAG = "MRAID";

    private static boolean debugMode;

    private MRAIDLog() { }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void d(@NonNull String message) {
        if (debugMode) {
            Log.d(TAG, message);
        }
    }
}
