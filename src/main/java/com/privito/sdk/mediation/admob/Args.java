/*
 * Parses the AdMob ad_unit_id server parameter and rejects null or empty values with
 * InvalidConfigurationException. It also builds the AdRequest used for each load.
 */
package com.privito.sdk.mediation.admob;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.privito.sdk.mediation.InvalidConfigurationException;
import com.privito.sdk.mediation.MediationLogger;
import com.google.android.gms.ads.AdRequest;

import java.util.Map;

/**
 * Holds the AdMob ad unit id for one adapter. It is built from the server parameters, and a
 * missing id throws before any Args exists.
 */
public class Args {
    @NonNull
    private static final String AD_UNIT_ID = "ad_unit_id";

    @NonNull
    final String adUnitId;

    private Args(@NonNull String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @NonNull
    static Args build(@NonNull Map<String, String> settings) throws InvalidConfigurationException {
        // A map without ad_unit_id gives null and the message ad_unit_id=[null]; a present but
        // empty value gives ad_unit_id=[].
        final String adUnitId = settings.get(AD_UNIT_ID);
        if (TextUtils.isEmpty(adUnitId)) {
            throw new InvalidConfigurationException(String.format("Illegal parameter value %s=[%s]", AD_UNIT_ID, adUnitId));
        }
        return new Args(adUnitId);
    }

    /**
     * In debug mode the emulator is named a test device, so it gets AdMob's test ads.
     */
    @NonNull
    AdRequest buildAdRequest(@NonNull MediationLogger mediationLogger) {
        // A new builder is made on each call, so the request carries nothing beyond the optional
        // emulator test device.
        final AdRequest.Builder builder = new AdRequest.Builder();
        if (mediationLogger.isDebugMode()) {
            builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
        }
        return builder.build();
    }
}
