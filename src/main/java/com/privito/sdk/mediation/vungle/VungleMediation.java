/*
 * Registers the Vungle network under the name "vungle" and builds only its video adapter. The
 * adapter is built from the activity, the request's server parameters, the close-button flag, the
 * listener and the logger.
 */
package com.privito.sdk.mediation.vungle;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.privito.sdk.mediation.AdRequestData;
import com.privito.sdk.mediation.InvalidConfigurationException;
import com.privito.sdk.mediation.MediationConfig;
import com.privito.sdk.mediation.MediationListener;
import com.privito.sdk.mediation.MediationLogger;
import com.privito.sdk.mediation.VideoMediationAdapter;

/**
 * Mediation config for the "vungle" network. It builds video adapters only.
 */
public class VungleMediation implements MediationConfig {
    @NonNull
    private static final String VUNGLE = "vungle";

    @NonNull
    @Override
    public String name() {
        return VUNGLE;
    }

    @NonNull
    @Override
    public VideoMediationAdapter buildVideoAdAdapter(@NonNull Activity activity,
                                                     @NonNull AdRequestData adRequestData,
                                                     boolean closeButtonEnabled,
                                                     @NonNull MediationListener listener,
                                                     @NonNull MediationLogger logger) throws InvalidConfigurationException {
        // Each call builds a new adapter. Any InvalidConfigurationException from its constructor
        // reaches the caller unchanged.
        return new VungleVideoMediationAdapter(activity, adRequestData.serverParameters, closeButtonEnabled, listener, logger);
    }
}
