/*
 * Gathers the fixed device values once, in the constructor, and keeps them for the object's life;
 * the Build constants are read when the class loads. DeviceDataProvider is the way in from outside
 * the package.
 */
package com.privito.sdk.device;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.NonNull;
import android.webkit.WebSettings;

import java.util.Locale;

/**
 * What does not change while the app runs: the device's id, make, system, browser and screen.
 */
public class StaticDeviceData {
    @NonNull
    public static final String VENDOR = Build.MANUFACTURER;
    @NonNull
    public static final String MODEL = Build.MODEL;
    @NonNull
    public static final String OS_VERSION = Build.VERSION.RELEASE;

    @NonNull
    private static final String ID_TYPE = "ANDROID_ID";

    @NonNull
    private final DeviceId deviceId;
    @NonNull
    private final String userAgent;
    @NonNull
    private final Point screenSize;
    @NonNull
    private final LocaleInfo locale;

    StaticDeviceData(@NonNull Context context) {
        // The id value is null when ANDROID_ID could not be read, but the type is always
        // "ANDROID_ID".
        deviceId = new DeviceId(DeviceIdentity.get(context).getDeviceInfo().deviceId, ID_TYPE);
        userAgent = WebSettings.getDefaultUserAgent(context);
        // Captured in the orientation of that moment, so width and height do not follow later
        // rotations.
        screenSize = DeviceDataProvider.getDisplaySize(context);
        // Read once, so a language change while the app runs is not seen by this object.
        locale = new LocaleInfo(Locale.getDefault());
    }

    @NonNull
    public DeviceId getDeviceId() {
        return deviceId;
    }

    @NonNull
    public String getUserAgent() {
        return userAgent;
    }

    /**
     * In pixels.
     */
    @NonNull
    public Point getScreenSize() {
        return screenSize;
    }

    @NonNull
    public LocaleInfo getLocale() {
        return locale;
    }

    public static final class LocaleInfo {
        /**
         * ISO codes, e.g. "US" and "en".
         */
        @NonNull
        public final String country;
        @NonNull
        public final String language;

        private LocaleInfo(@NonNull Locale locale) {
            country = locale.getCountry();
            language = locale.getLanguage();
        }
    }
}
