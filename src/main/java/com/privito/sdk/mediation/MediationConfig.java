/*
 * Defines one ad network's plug-in. names() and name() give its registration names, available()
 * says whether it can run on this device, and the build methods create one adapter per ad format.
 * Each build method throws by default, so a config overrides only the formats its network serves.
 */
package com.privito.sdk.mediation;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

/**
 * Plug-in point of one ad network: its names and the adapters it builds. Implementations need a
 * no-argument constructor; a format they don't override is not supported.
 */
public interface MediationConfig {
    /**
     * Every name the config is registered under.
     */
    @NonNull
    default List<String> names() {
        // By default a one-element list holding name(); override it to register one config under
        // several names.
        return Collections.singletonList(name());
    }

    /**
     * The name sent to the server as an available client adapter.
     */
    @NonNull
    String name();

    /**
     * Meant to run off the main thread; the default reports the network as available without any
     * check.
     */
    @WorkerThread
    default boolean available(@NonNull Context context) {
        return true;
    }

    @NonNull
    default StandardMediationAdapter buildStandardAdAdapter(@NonNull Activity activity, @NonNull ViewGroup container,
                                                            @NonNull AdRequestData adRequestData,
                                                            @NonNull MediationListener listener,
                                                            @NonNull MediationLogger logger)
            throws InvalidConfigurationException {
        // With name() returning "net", the message reads "[StandardAd] not supported on [net]".
        throw new InvalidConfigurationException("[StandardAd] not supported on [" + name() + "]");
    }

    @NonNull
    default FullscreenMediationAdapter buildFullscreenAdAdapter(@NonNull Activity activity,
                                                                @NonNull AdRequestData adRequestData,
                                                                @NonNull MediationListener listener,
                                                                @NonNull MediationLogger logger)
            throws InvalidConfigurationException {
        // The message names the format InterstitialAd, not Fullscreen.
        throw new InvalidConfigurationException("[InterstitialAd] not supported on [" + name() + "]");
    }

    @NonNull
    default VideoMediationAdapter buildVideoAdAdapter(@NonNull Activity activity,
                                                      @NonNull AdRequestData adRequestData,
                                                      boolean closeButtonEnabled,
                                                      @NonNull MediationListener listener,
                                                      @NonNull MediationLogger logger)
            throws InvalidConfigurationException {
        throw new InvalidConfigurationException("[VideoAd] not supported on [" + name() + "]");
    }

    /**
     * Unlike the other builders, it takes a plain Context rather than an Activity, plus the
     * adNetworkId and the videoAllowed flag.
     */
    @NonNull
    default NativeMediationAdapter buildNativeAdAdapter(@NonNull Context context, @NonNull String adNetworkId,
                                                        @NonNull AdRequestData adRequestData,
                                                        boolean videoAllowed,
                                                        @NonNull MediationListener listener,
                                                        @NonNull MediationLogger logger)
            throws InvalidConfigurationException {
        throw new InvalidConfigurationException("[NativeAd] not supported on [" + name() + "]");
    }
}
