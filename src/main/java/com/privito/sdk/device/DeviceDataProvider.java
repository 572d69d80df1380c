/*
 * Static factory for device facts. Nothing is cached: each getStaticDeviceData call builds a new
 * StaticDeviceData that reads id, user agent, screen and locale again, and DynamicDeviceData reads
 * its values in each getter.
 */
package com.privito.sdk.device;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;

/**
 * Entry point to the device facts that ad requests send.
 */
public final class DeviceDataProvider {

    private DeviceDataProvider() {
    }

    /**
     * In pixels.
     */
    @NonNull
    public static Point getDisplaySize(@NonNull Context context) {
        // widthPixels and heightPixels follow the current orientation, so the two swap when the
        // device rotates.
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    @NonNull
    public static StaticDeviceData getStaticDeviceData(@NonNull Context context) {
        return new StaticDeviceData(context);
    }

    @NonNull
    public static DynamicDeviceData getDynamicDeviceData(@NonNull Context context) {
        return new DynamicDeviceData(context);
    }
}
