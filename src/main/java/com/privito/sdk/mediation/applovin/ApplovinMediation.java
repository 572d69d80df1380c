/*
 * Registers the AppLovin network with the mediation layer under the name "applovin" and builds a
 * fresh adapter for each request. A fullscreen request gets an interstitial adapter bound to the
 * activity. A native request gets a native adapter bound to a context. Both receive only the
 * request's server parameters, the listener and the logger. No video builder is declared in this
 * class.
 */
package com.privito.sdk.mediation.applovin;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.privito.sdk.mediation.AdRequestData;
import com.privito.sdk.mediation.FullscreenMediationAdapter;
import com.privito.sdk.mediation.InvalidConfigurationException;
import com.privito.sdk.mediation.MediationConfig;
import com.privito.sdk.mediation.MediationListener;
import com.privito.sdk.mediation.MediationLogger;
import com.privito.sdk.mediation.NativeMediationAdapter;

/**
 * Mediation config for the "applovin" network: interstitial and native ads only.
 */
public class ApplovinMediation implements MediationConfig {

    @NonNull
    private static final String APPLOVIN = "applovin";

    @NonNull
    @Override
    public String name() {
        return APPLOVIN;
    }

    @NonNull
    @Override
    public FullscreenMediationAdapter buildFullscreenAdAdapter(@NonNull Activity activity,
                                                               @NonNull AdRequestData adRequestData,
                                                               @NonNull MediationListener listener,
                                                               @NonNull MediationLogger logger) throws InvalidConfigurationException {
        // Only serverParameters is read from the request. Any InvalidConfigurationException thrown
        // while building the adapter is not caught here and reaches the caller unchanged.
        return new ApplovinInterstitialMediationAdapter(activity, adRequestData.serverParameters, listener, logger);
    }

    @NonNull
    @Override
    public NativeMediationAdapter buildNativeAdAdapter(@NonNull Context context,
                                                       @NonNull String adNetworkId,
                                                       @NonNull AdRequestData adRequestData,
                                                       boolean videoAllowed,
                                                       @NonNull MediationListener listener,
                                                       @NonNull MediationLogger logger) throws InvalidConfigurationException {
        // adNetworkId and videoAllowed are accepted to match the interface but are not passed on,
        // so the native adapter cannot vary by them.
        return new ApplovinNativeMediationAdapter(context, adRequestData.serverParameters, listener, logger);
    }
}
