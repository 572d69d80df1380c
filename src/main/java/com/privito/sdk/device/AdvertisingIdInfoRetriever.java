/*
 * Reads the limit-ad-tracking flag by reflection, so the class runs whether or not Play services
 * is on the classpath. Each call looks the client up again and keeps no result.
 */
package com.privito.sdk.device;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

/**
 * Reads the user's ad tracking choice through Google Play services' AdvertisingIdClient, when the
 * app ships it. It is looked up by name, so the SDK does not depend on it.
 */
public class AdvertisingIdInfoRetriever {
    @NonNull
    private final Context context;

    public AdvertisingIdInfoRetriever(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Blocks while Play services answers, so call it off the main thread. False when the client is
     * missing or fails, since then no choice is known.
     */
    @WorkerThread
    public boolean isLimitAdTrackingEnabled() {
        try {
            // invoke(null, ...) calls the static getAdvertisingIdInfo; the flag getter is then
            // looked up on the returned object's own class.
            final Object info = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
                    .getMethod("getAdvertisingIdInfo", Context.class)
                    .invoke(null, context);
            return (Boolean) info.getClass().getMethod("isLimitAdTrackingEnabled").invoke(info);
        } catch (Exception e) {
            return false;
        }
    }
}
