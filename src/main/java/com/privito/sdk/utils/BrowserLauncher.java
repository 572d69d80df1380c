/*
 * Static helper that hands a URL to the system as a view intent and reports the outcome through
 * optional callbacks; it holds no state.
 */
package com.privito.sdk.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Opens an ad's destination in the browser (or whatever app handles the URL).
 */
public final class BrowserLauncher {

    private BrowserLauncher() {
    }

    /**
     * Starts an ACTION_VIEW intent for the URL, then runs onOpened, or onFailed when no app can
     * open it.
     */
    public static void openUrl(@NonNull Context context, @NonNull String url,
                               @Nullable Runnable onOpened, @Nullable Runnable onFailed) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-Activity context requires a new task; without the flag
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            PrivitoLogger.warn("No application can open " + url);
            if (onFailed != null) {
                onFailed.run();
            }
            // Returns early, so onOpened runs only when startActivity did not throw.
            return;
        }
        if (onOpened != null) {
            onOpened.run();
        }
    }

    /**
     * openUrl hands the URL straight to the system and keeps nothing, so there is nothing to drop.
     */
    public static void release() {
    }
}
