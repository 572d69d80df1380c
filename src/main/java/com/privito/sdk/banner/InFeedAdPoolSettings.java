/*
 * Turns the handshake's in-feed pool JSON into an immutable settings object. The builder reads the
 * JSON once, in its constructor. build() then passes the two fields to the private constructor, so
 * any field the JSON lacks stays null.
 */
package com.privito.sdk.banner;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONObject;

/**
 * The in-feed ad pool's size and how long a pooled ad lives (ms), from the handshake's
 * AD_POOL_IN_FEED setting. A missing value is null.
 */
public class InFeedAdPoolSettings {
    @Nullable
    public final Capacity poolSize;
    @Nullable
    public final Long poolTimeout;

    private InFeedAdPoolSettings(@Nullable Capacity poolSize, @Nullable Long poolTimeout) {
        this.poolSize = poolSize;
        this.poolTimeout = poolTimeout;
    }

    public static class InFeedAdPoolSettingsBuilder {
        @Nullable
        private Capacity poolSize;
        @Nullable
        private Long poolTimeout;

        /**
         * Reads {"poolSize": {"min": .., "max": .., "maxVideo": ..}, "poolTimeout": millis}.
         */
        public InFeedAdPoolSettingsBuilder(@NonNull JSONObject json) {
            // optJSONObject gives null both when the key is missing and when its value is not an
            // object, so a "poolSize" given as a number or string leaves poolSize null.
            if (json.optJSONObject("poolSize") != null) {
                poolSize = new Capacity(json.optJSONObject("poolSize"));
            }
            // has() is true even for a JSON null or a non-numeric value, and optLong then returns
            // 0, so such a timeout becomes 0 rather than null; e.g. "poolTimeout": "abc" gives 0.
            if (json.has("poolTimeout")) {
                poolTimeout = json.optLong("poolTimeout");
            }
        }

        @NonNull
        public InFeedAdPoolSettings build() {
            return new InFeedAdPoolSettings(poolSize, poolTimeout);
        }
    }
}
