/*
 * Lists the ad formats, with one shared reuse time and a strict name parser.
 */
package com.privito.sdk.consts;

import android.support.annotation.Nullable;

/**
 * Ad formats. toString() is name(), which is also what the server receives.
 */
public enum BannerType {
    STANDARD,
    FULLSCREEN,
    NATIVE,
    VIDEO;

    /**
     * How long a loaded ad is reused before loadAd requests a new one: 30 minutes, as for pooled
     * in-feed ads.
     */
    private static final long TTL_MILLIS = 30L * 60 * 1000;

    /**
     * The same 30L * 60 * 1000 = 1,800,000 ms for every format, since the constant is not kept per
     * value.
     */
    public long ttlMillis() {
        return TTL_MILLIS;
    }

    /**
     * Null for null or an unknown name.
     */
    @Nullable
    public static BannerType parse(@Nullable String value) {
        // Compares with name() exactly, so case matters: "VIDEO" gives VIDEO, but "video" gives
        // null.
        for (BannerType type : values()) {
            if (type.name().equals(value)) {
                return type;
            }
        }
        return null;
    }
}
