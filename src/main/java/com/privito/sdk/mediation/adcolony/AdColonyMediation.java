/*
 * Registers the AdColony network under the name "adcolony". For a video request it parses the app
 * and zone ids from the server parameters into Args. It then wraps them, with the activity,
 * listener and logger, in an AdColonyVideoMediationAdapter. Only the video builder is overridden
 * here.
 */
package com.privito.sdk.mediation.adcolony;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.privito.sdk.mediation.AdRequestData;
import com.privito.sdk.mediation.InvalidConfigurationException;
import com.privito.sdk.mediation.MediationConfig;
import com.privito.sdk.mediation.MediationListener;
import com.privito.sdk.mediation.MediationLogger;
import com.privito.sdk.mediation.VideoMediationAdapter;

/**
 * Mediation config for the "adcolony" network. It builds video adapters only.
 */
public class AdColonyMediation implements MediationConfig {
    @NonNull
    private static final String ADCOLONY = "adcolony";

    @NonNull
    @Override
    public String name() {
        return ADCOLONY;
    }

    @NonNull
    @Override
    public VideoMediationAdapter buildVideoAdAdapter(@NonNull Activity activity,
                                                     @NonNull AdRequestData adRequestData,
                                                     boolean closeButtonEnabled,
                                                     @NonNull MediationListener listener,
                                                     @NonNull MediationLogger logger) throws InvalidConfigurationException {
        // Args.Builder.build throws InvalidConfigurationException when app_id or zone_id is
        // missing or empty, so no adapter is created for a bad configuration.
        return new AdColonyVideoMediationAdapter(new Args.Builder(adRequestData.serverParameters).build(), activity, listener, logger);
    }
}
