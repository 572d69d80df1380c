/*
 * Parses nothing. The builder ignores its JSON and build returns an empty instance.
 */
package com.privito.sdk.banner;

import android.support.annotation.NonNull;

import org.json.JSONObject;

/**
 * The handshake's AD_POOL setting. Nothing reads its content yet, so none is kept.
 */
public class AdPoolSettings {

    private AdPoolSettings() {
    }

    public static class AdPoolSettingsBuilder {

        /**
         * The JSON is accepted and then dropped.
         */
        public AdPoolSettingsBuilder(@NonNull JSONObject json) {
        }

        @NonNull
        public AdPoolSettings build() {
            return new AdPoolSettings();
        }
    }
}
