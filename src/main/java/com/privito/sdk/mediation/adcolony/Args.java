/*
 * Parses the adcolony server parameter map. app_id and zone_id are required and checked to be
 * non-empty. version and store are optional and kept as given, possibly null. The fields are final
 * and package-visible, so adapter code in this package reads them directly.
 */
package com.privito.sdk.mediation.adcolony;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.privito.sdk.mediation.InvalidConfigurationException;

import java.util.Map;

/**
 * Holds the AdColony app id, zone id and the client options (app version, store) for one adapter.
 * It is built through Args.Builder, which throws before any Args exists if either id is missing.
 */
public class Args {

    @NonNull
    final String appId;
    @NonNull
    final String zoneId;
    @Nullable
    final String version;
    @Nullable
    final String store;

    private Args(@NonNull String appId, @NonNull String zoneId, @Nullable String version, @Nullable String store) {
        this.appId = appId;
        this.zoneId = zoneId;
        this.version = version;
        this.store = store;
    }

    @NonNull
    String[] getZoneIds() {
        // Returns a new one-element array on each call, so a caller changing it leaves Args
        // untouched.
        return new String[]{zoneId};
    }

    static class Builder {
        @NonNull
        private static final String APP_ID = "app_id";
        @NonNull
        private static final String ZONE_ID = "zone_id";
        @NonNull
        private final Map<String, String> settings;

        Builder(@NonNull Map<String, String> settings) {
            this.settings = settings;
        }

        @NonNull
        Args build() throws InvalidConfigurationException {
            final String appId = settings.get(APP_ID);
            final String zoneId = settings.get(ZONE_ID);
            // TextUtils.isEmpty is true for null and for "", so a missing key and an empty value
            // both throw. app_id is checked first, so when both ids are missing only the app_id
            // error is reported.
            if (TextUtils.isEmpty(appId)) {
                // The message shows the bad value in brackets, e.g. app_id=[null] for a missing
                // key or app_id=[] for an empty one.
                throw new InvalidConfigurationException(String.format("Illegal parameter value %s=[%s]", APP_ID, appId));
            }
            if (TextUtils.isEmpty(zoneId)) {
                throw new InvalidConfigurationException(String.format("Illegal parameter value %s=[%s]", ZONE_ID, zoneId));
            }
            // A missing version or store key gives null here rather than an error.
            return new Args(appId, zoneId, settings.get("version"), settings.get("store"));
        }
    }
}
