package com.privito.sdk.mediation.applovin;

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
 * Mediation config for the "applovin" network: interstitial and native ads only.
 */
public class ApplovinMediation implements MediationConfig {

    @NonNull
    private static final String APPLOVIN = "applovin";

    @NonNull
    @Override
    public List<String> names() {
        return Collections.singletonList(APPLOVIN);
    }

    @NonNull
    @Override
    public String name() {
        return APPLOVIN;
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
        throw new InvalidConfigurationException("[StandardAd] not supported on [" + APPLOVIN + "]");
    }

    @NonNull
    @Override
    public FullscreenMediationAdapter buildFullscreenAdAdapter(@NonNull Activity activity,
                                                               @NonNull AdRequestData adRequestData,
                                                               @NonNull MediationListener listener,
                                                               @NonNull MediationLogger logger) throws InvalidConfigurationException {
        return new ApplovinInterstitialMediationAdapter(activity, adRequestData.serverParameters, listener, logger);
    }

    @NonNull
    @Override
    public VideoMediationAdapter buildVideoAdAdapter(@NonNull Activity activity,
                                                     @NonNull AdRequestData adRequestData,
                                                     boolean closeButtonEnabled,
                                                     @NonNull MediationListener listener,
                                                     @NonNull MediationLogger logger) throws InvalidConfigurationException {
        throw new InvalidConfigurationException("[VideoAd] not supported on [" + APPLOVIN + "]");
    }

    @NonNull
    @Override
    public NativeMediationAdapter buildNativeAdAdapter(@NonNull Context context,
                                                       @NonNull String adNetworkId,
                                                       @NonNull AdRequestData adRequestData,
                                                       boolean videoAllowed,
                                                       @NonNull MediationListener listener,
                                                       @NonNull MediationLogger logger) throws InvalidConfigurationException {
        return new ApplovinNativeMediationAdapter(context, adRequestData.serverParameters, listener, logger);
    }
}
