/*
 * Registers the NativeX network under the name "nativex". It serves both fullscreen and video
 * requests with the one adapter class, NativeXMediationAdapter, which the two return types show
 * must implement both adapter interfaces. Each call builds a new adapter from the activity, the
 * request's server parameters, the listener and the logger, and nothing is shared between calls.
 */
package com.privito.sdk.mediation.nativex;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.privito.sdk.mediation.AdRequestData;
import com.privito.sdk.mediation.FullscreenMediationAdapter;
import com.privito.sdk.mediation.InvalidConfigurationException;
import com.privito.sdk.mediation.MediationConfig;
import com.privito.sdk.mediation.MediationListener;
import com.privito.sdk.mediation.MediationLogger;
import com.privito.sdk.mediation.VideoMediationAdapter;

/**
 * Mediation config for the "nativex" network. Fullscreen and video requests are both served by the one NativeX adapter.
 */
public class NativeXMediation implements MediationConfig {
    @NonNull
    private static final String NATIVEX = "nativex";

    @NonNull
    @Override
    public String name() {
        return NATIVEX;
    }

    @NonNull
    @Override
    public FullscreenMediationAdapter buildFullscreenAdAdapter(@NonNull Activity activity,
                                                               @NonNull AdRequestData adRequestData,
                                                               @NonNull MediationListener listener,
                                                               @NonNull MediationLogger logger) throws InvalidConfigurationException {
        // Any InvalidConfigurationException from the adapter constructor passes straight to the
        // caller.
        return new NativeXMediationAdapter(activity, adRequestData.serverParameters, listener, logger);
    }

    @NonNull
    @Override
    public VideoMediationAdapter buildVideoAdAdapter(@NonNull Activity activity,
                                                     @NonNull AdRequestData adRequestData,
                                                     boolean closeButtonEnabled,
                                                     @NonNull MediationListener listener,
                                                     @NonNull MediationLogger logger) throws InvalidConfigurationException {
        // closeButtonEnabled is not passed on, so for this network the video path builds exactly
        // what the fullscreen path builds.
        return new NativeXMediationAdapter(activity, adRequestData.serverParameters, listener, logger);
    }
}
