package com.privito.sdk.mediation;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.view.ViewGroup;

import java.util.List;

/**
 * Plug-in point of one ad network: its names and the adapters it builds. Implementations need a
 * no-argument constructor.
 */
public interface MediationConfig {
    /**
     * Every name the config is registered under.
     */
    @NonNull
    List<String> names();

    /**
     * The name sent to the server as an available client adapter.
     */
    @NonNull
    String name();

    @WorkerThread
    boolean available(@NonNull Context context);

    @NonNull
    StandardMediationAdapter buildStandardAdAdapter(@NonNull Activity activity, @NonNull ViewGroup container,
                                                    @NonNull AdRequestData adRequestData,
                                                    @NonNull MediationListener listener,
                                                    @NonNull MediationLogger logger)
            throws InvalidConfigurationException;

    @NonNull
    FullscreenMediationAdapter buildFullscreenAdAdapter(@NonNull Activity activity,
                                                        @NonNull AdRequestData adRequestData,
                                                        @NonNull MediationListener listener,
                                                        @NonNull MediationLogger logger)
            throws InvalidConfigurationException;

    @NonNull
    VideoMediationAdapter buildVideoAdAdapter(@NonNull Activity activity,
                                              @NonNull AdRequestData adRequestData,
                                              boolean closeButtonEnabled,
                                              @NonNull MediationListener listener,
                                              @NonNull MediationLogger logger)
            throws InvalidConfigurationException;

    @NonNull
    NativeMediationAdapter buildNativeAdAdapter(@NonNull Context context, @NonNull String adNetworkId,
                                                @NonNull AdRequestData adRequestData,
                                                boolean videoAllowed,
                                                @NonNull MediationListener listener,
                                                @NonNull MediationLogger logger)
            throws InvalidConfigurationException;
}
