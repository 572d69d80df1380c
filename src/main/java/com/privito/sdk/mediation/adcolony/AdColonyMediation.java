package com.privito.sdk.mediation.adcolony;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.privito.sdk.mediation.AdRequestData;
import com.privito.sdk.mediation.FullscreenMediationAdapter;
import com.privito.sdk.mediation.InvalidConfigurationException;
import com.privito.sdk.mediation.MediationConfig;
import com.privito.sdk.mediation.MediationListener;
import com.privito.sdk.mediation.MediationLogger;
import com.privito.sdk.mediation.NativeMediationAdapter;
import com.privito.sdk.mediation.StandardMediationAdapter;
import com.privito.sdk.mediation.VideoMediationAdapter;

import java.util.Collections;
import java.util.List;

/**
 * Mediation config for the "adcolony" network. It builds video adapters only.
 */
public class AdColonyMediation implements MediationConfig {
    @NonNull
    private static final String ADCOLONY = "adcolony";

    @NonNull
    @Override
    public List<String> names() {
        return Collections.singletonList(ADCOLONY);
    }

    @NonNull
    @Override
    public String name() {
        return ADCOLONY;
    }

    @Override
    public boolean available(@NonNull Context context) {
        return true;
    }

    @NonNull
    @Override
    public StandardMediationAdapter buildStandardAdAdapter(@NonNull Activity activity,
                                                           @NonNull ViewGroup container,
                                                           @NonNull AdRequestData adRequestData,
                                                           @NonNull MediationListener listener,
                                                           @NonNull MediationLogger logger) throws InvalidConfigurationException {
        throw new InvalidConfigurationException("[StandardAd] not supported on [" + ADCOLONY + "]");
    }

    @NonNull
    @Override
    public FullscreenMediationAdapter buildFullscreenAdAdapter(@NonNull Activity activity,
                                                               @NonNull AdRequestData adRequestData,
                                                               @NonNull MediationListener listener,
                                                               @NonNull MediationLogger logger) throws InvalidConfigurationException {
        throw new InvalidConfigurationException("[InterstitialAd] not supported on [" + ADCOLONY + "]");
    }

    @NonNull
    @Override
    public VideoMediationAdapter buildVideoAdAdapter(@NonNull Activity activity,
                                                     @NonNull AdRequestData adRequestData,
                                                     boolean closeButtonEnabled,
                                                     @NonNull MediationListener listener,
                                                     @NonNull MediationLogger logger) throws InvalidConfigurationException {
        return new AdColonyVideoMediationAdapter(new Args.Builder(adRequestData.serverParameters).build(), activity, listener, logger);
    }

    @NonNull
    @Override
    public NativeMediationAdapter buildNativeAdAdapter(@NonNull Context context,
                                                       @NonNull String adNetworkId,
                                                       @NonNull AdRequestData adRequestData,
                                                       boolean videoAllowed,
                                                       @NonNull MediationListener listener,
                                                       @NonNull MediationLogger logger) throws InvalidConfigurationException {
        throw new InvalidConfigurationException("[NativeAd] not supported on [" + ADCOLONY + "]");
    }
}
