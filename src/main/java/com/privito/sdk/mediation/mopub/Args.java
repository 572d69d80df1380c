/*
 * Holds the MoPub ad unit id read from adapter settings. The constructor is private, so
 * Builder.build is the only way to get an Args. Because build rejects a missing or empty
 * "ad_unit_id", every Args holds a non-empty id.
 */
package com.privito.sdk.mediation.mopub;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.privito.sdk.mediation.InvalidConfigurationException;

import java.util.Map;

/**
 * Holds the MoPub ad unit id for one adapter. It is built through Args.Builder, which throws
 * before any Args exists if the id is missing.
 */
public class Args {

    @NonNull
    final String adUnitId;

    private Args(@NonNull String adUnitId) {
        this.adUnitId = adUnitId;
    }

    static class Builder {
        @NonNull
        private static final String AD_UNIT_ID = "ad_unit_id";
        @Nullable
        private final String adUnitId;

        Builder(@NonNull Map<String, String> settings) {
            // The builder stores whatever the map holds, even null, and leaves the check to build.
            adUnitId = settings.get(AD_UNIT_ID);
        }

        @NonNull
        Args build() throws InvalidConfigurationException {
            if (TextUtils.isEmpty(adUnitId)) {
                // With no entry in the map, the message reads "Illegal parameter value
                // ad_unit_id=[null]".
                throw new InvalidConfigurationException(String.format("Illegal parameter value %s=[%s]", AD_UNIT_ID, adUnitId));
            }
            return new Args(adUnitId);
        }
    }
}
