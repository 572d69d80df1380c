/*
 * Stand-in for AdColony's SDK (com.jirbo.adcolony), which can't be had here. A zone configured
 * with an app id gets its ad on the main looper and then reports itself available; no network.
 */
package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdColony {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    static final List<AdColonyAdAvailabilityListener> availabilityListeners = new ArrayList<>();
    static final List<AdColonyV4VCListener> v4vcListeners = new ArrayList<>();
    private static final Set<String> zones = new HashSet<>();
    static final Set<String> activeZones = new HashSet<>();

    public static void configure(Activity activity, String clientOptions, String appId, final String... zoneIds) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        zones.addAll(Arrays.asList(zoneIds));
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (String zoneId : zoneIds) {
                    setAvailable(zoneId, true);
                }
            }
        });
    }

    static void setAvailable(String zoneId, boolean available) {
        if (available ? activeZones.add(zoneId) : activeZones.remove(zoneId)) {
            for (AdColonyAdAvailabilityListener listener : new ArrayList<>(availabilityListeners)) {
                listener.onAdColonyAdAvailabilityChange(available, zoneId);
            }
        }
    }

    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
        availabilityListeners.add(listener);
    }

    public static void removeAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
        availabilityListeners.remove(listener);
    }

    public static void addV4VCListener(AdColonyV4VCListener listener) {
        v4vcListeners.add(listener);
    }

    public static void removeV4VCListener(AdColonyV4VCListener listener) {
        v4vcListeners.remove(listener);
    }

    public static void pause() {
    }

    public static void resume(Activity activity) {
    }

    /**
     * This stub gives only active, unknown or invalid; the SDK can also report off and loading.
     */
    public static String statusForZone(String zoneId) {
        return activeZones.contains(zoneId) ? "active" : zones.contains(zoneId) ? "unknown" : "invalid";
    }

    /**
     * This stub always gives false, even for a zone played as an AdColonyV4VCAd; the SDK answers
     * whether the zone is set up for rewards.
     */
    public static boolean isZoneV4VC(String zoneId) {
        return false;
    }
}
