/*
 * Caps how many in-feed ads load in parallel, using ActivityManager's low-RAM flag.
 */
package com.privito.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.support.annotation.NonNull;

public final class AdLoadUtils {

    private AdLoadUtils() {
    }

    /**
     * How many in-feed ads may load at once: one on a low-RAM device, otherwise max.
     */
    public static int getLoadLimit(@NonNull Context context, int max) {
        final ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Math.min keeps a max of 0 or less unchanged: max 0 gives 0, and max 3 on a low-RAM
        // device gives 1.
        return activityManager.isLowRamDevice() ? Math.min(1, max) : max;
    }
}
