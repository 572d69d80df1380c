/*
 * Keeps one identity per process, built on first use from the ANDROID_ID setting. It also answers
 * location queries statically from the system's last known fixes. StaticDeviceData takes its
 * device id from here, and DynamicDeviceData its location.
 */
package com.privito.sdk.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Who and where the device is: the id the handshake and the request bodies send, and the last
 * location the system knows.
 */
public final class DeviceIdentity {
    /**
     * Set by get(); volatile, so a thread that reads a non-null value sees the fully built object.
     */
    @Nullable
    private static volatile DeviceIdentity instance;

    @NonNull
    private final DeviceInfo deviceInfo;

    private DeviceIdentity(@NonNull DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    @NonNull
    public static DeviceIdentity get(@NonNull Context context) {
        // Only a call that finds instance null reads the context. Once the instance is set, later
        // calls return it unchanged and ignore the context they pass.
        if (instance == null) {
            instance = new DeviceIdentity(new DeviceInfo(
                    Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)));
        }
        return instance;
    }

    @NonNull
    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * The newest last-known fix of the enabled providers. Does not block; null without a location
     * permission or a fix.
     */
    @Nullable
    public static Location getLocation(@NonNull Context context) {
        // Either permission is enough; only when both are missing does it return null, without
        // touching LocationManager.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        // getProviders(true) lists only enabled providers. The loop keeps the fix with the largest
        // getTime(), e.g. a network fix at time 2000 wins over a GPS fix at 1000.
        for (String provider : locationManager.getProviders(true)) {
            final Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    public static final class DeviceInfo {
        /**
         * The device's ANDROID_ID.
         */
        @Nullable
        public final String deviceId;

        private DeviceInfo(@Nullable String deviceId) {
            this.deviceId = deviceId;
        }
    }
}
