/*
 * Decides whether cached ad content is still usable. A policy is either permanent or expires a
 * fixed delay after it is built, measured on the wall clock. The builder collects an optional
 * delay and flag, either from setters or from a JSON object with a "minutes" entry. When it
 * builds, it fills absent values with zero delay and no forever mode.
 */
package com.privito.sdk.banner;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONObject;

public class AdCachePolicy {

    private final long expiresAtMillis;
    private final long delayMillis;
    private final boolean foreverMode;

    private AdCachePolicy(long delayMillis, boolean foreverMode) {
        this.delayMillis = delayMillis;
        this.foreverMode = foreverMode;
        // A delay of 0 leaves the expiry at 0, so such a policy is active only in forever mode.
        this.expiresAtMillis = delayMillis != 0 ? System.currentTimeMillis() + delayMillis : 0;
    }

    public boolean isActive() {
        return foreverMode || expiresAtMillis > System.currentTimeMillis();
    }

    public static class AdCachePolicyBuilder {
        @Nullable
        private Long delayMillis;
        @Nullable
        private Boolean foreverMode;

        public AdCachePolicyBuilder() {
        }

        public AdCachePolicyBuilder(@NonNull JSONObject json) {
            foreverMode = true;
            // An absent "minutes" entry, or a value of -1, keeps forever mode. For example, 5
            // becomes 5 * 60 * 1000 = 300000 ms and turns forever mode off.
            if (json.optInt("minutes", -1) != -1) {
                delayMillis = (long) json.optInt("minutes") * 60L * 1000L;
                foreverMode = false;
            }
        }

        @NonNull
        public AdCachePolicyBuilder setDelayMillis(@Nullable Long delayMillis) {
            this.delayMillis = delayMillis;
            return this;
        }

        @NonNull
        public AdCachePolicyBuilder setForeverMode(@Nullable Boolean foreverMode) {
            this.foreverMode = foreverMode;
            return this;
        }

        @NonNull
        public AdCachePolicy build() {
            if (delayMillis == null) {
                delayMillis = 0L;
            }
            if (foreverMode == null) {
                foreverMode = false;
            }
            return new AdCachePolicy(delayMillis, foreverMode);
        }
    }
}
