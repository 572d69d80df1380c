/*
 * Holds pool bounds read leniently from JSON, each one nullable.
 */
package com.privito.sdk.banner;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONObject;

/**
 * How many in-feed ads the pool holds, as the server sent it; a missing value is null.
 */
public final class Capacity {
    @Nullable
    public final Integer min;
    @Nullable
    public final Integer max;
    @Nullable
    public final Integer maxVideo;

    /**
     * Reads {"min": 1, "max": 3, "maxVideo": 2}.
     */
    Capacity(@NonNull JSONObject json) {
        // has is checked first so that an absent key stays null instead of optInt's default of 0.
        // A present but non-numeric value still yields 0.
        min = json.has("min") ? json.optInt("min") : null;
        max = json.has("max") ? json.optInt("max") : null;
        maxVideo = json.has("maxVideo") ? json.optInt("maxVideo") : null;
    }
}
