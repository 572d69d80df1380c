/*
 * Value object for the ad place settings. AdUnitSettingsParser reads three keys from a JSON
 * object, and GetAdResult exposes the package-private fields through its own getters.
 */
package com.privito.sdk.network.response;

import android.support.annotation.NonNull;

import org.json.JSONObject;

/**
 * Settings of the ad place sent as "adPlaceSettings": the refresh interval and the show delay in
 * seconds, and whether impressions are tracked.
 */
public class AdUnitSettings {

    final int refreshIntervalSeconds;
    final int delaySeconds;
    final boolean trackImpressions;

    private AdUnitSettings(int refreshIntervalSeconds, int delaySeconds, boolean trackImpressions) {
        this.refreshIntervalSeconds = refreshIntervalSeconds;
        this.delaySeconds = delaySeconds;
        this.trackImpressions = trackImpressions;
    }

    public static class AdUnitSettingsParser {

        @NonNull
        private final JSONObject json;

        /**
         * An empty object makes build return all defaults; GetAdResult uses this when the reply
         * has no settings object.
         */
        public AdUnitSettingsParser() {
            this(new JSONObject());
        }

        public AdUnitSettingsParser(@NonNull JSONObject json) {
            this.json = json;
        }

        /**
         * Missing keys give no refresh interval, no delay and tracked impressions.
         */
        @NonNull
        public AdUnitSettings build() {
            // optInt gives 0 for a missing or non-numeric value and also accepts numeric strings,
            // so "30" gives 30.
            return new AdUnitSettings(json.optInt("refreshInterval"), json.optInt("delay"),
                    json.optBoolean("trackImpressions", true));
        }
    }
}
