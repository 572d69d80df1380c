/*
 * Registers the AdMob network under the name "admob" and builds three adapter kinds from one
 * AdRequestData. Each builder first parses ad_unit_id through Args.build. That call throws
 * InvalidConfigurationException on a missing or empty id before any adapter exists, so a bad
 * configuration never yields a half-made adapter. Banners get the request's banner size and the
 * container they load into. Interstitials get the activity. Native requests always get an app
 * install adapter that uses the context.
 */
package com.privito.sdk.mediation.admob;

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

/**
 * Mediation config for the "admob" network: banners, interstitials and native app install ads,
 * each built from the ad unit id in the server parameters.
 */
public class AdMobMediation implements MediationConfig {
    @NonNull
    private static final String ADMOB = "admob";

    @NonNull
    @Override
    public String name() {
        return ADMOB;
    }

    @NonNull
    @Override
    public StandardMediationAdapter buildStandardAdAdapter(@NonNull Activity activity,
                                                           @NonNull ViewGroup container,
                                                           @NonNull AdRequestData adRequestData,
                                                           @NonNull MediationListener listener,
                                                           @NonNull MediationLogger logger) throws InvalidConfigurationException {
        // The banner adapter receives the container and adRequestData.bannerSize along with the
        // parsed ad unit id.
        return new AdMobStandardMediationAdapter(Args.build(adRequestData.serverParameters),
                adRequestData.bannerSize, container, listener, logger);
    }

    @NonNull
    @Override
    public FullscreenMediationAdapter buildFullscreenAdAdapter(@NonNull Activity activity,
                                                               @NonNull AdRequestData adRequestData,
                                                               @NonNull MediationListener listener,
                                                               @NonNull MediationLogger logger) throws InvalidConfigurationException {
        // Built from the ad unit id and the activity, with no container or banner size.
        return new AdMobInterstitialMediationAdapter(Args.build(adRequestData.serverParameters),
                activity, listener, logger);
    }

    @NonNull
    @Override
    public NativeMediationAdapter buildNativeAdAdapter(@NonNull Context context,
                                                       @NonNull String adNetworkId,
                                                       @NonNull AdRequestData adRequestData,
                                                       boolean videoAllowed,
                                                       @NonNull MediationListener listener,
                                                       @NonNull MediationLogger logger) throws InvalidConfigurationException {
        // Every native request yields an app install adapter built from ad_unit_id and the context
        // alone.
        return new AdMobNativeAppInstallMediationAdapter(Args.build(adRequestData.serverParameters),
                context, listener, logger);
    }
}
