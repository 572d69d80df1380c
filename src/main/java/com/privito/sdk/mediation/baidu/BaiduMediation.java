/*
 * Registers Baidu under the single name "baidu" and builds one adapter per ad format, each from an
 * Args value derived from the request. buildArgs reads the server parameters and the user's
 * birthday. A missing or empty app_id or ad_place_id raises InvalidConfigurationException before
 * any adapter is constructed. available always returns true, whatever the context.
 */
package com.privito.sdk.mediation.baidu;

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

public class BaiduMediation implements MediationConfig {

    @NonNull
    private static final String BAIDU = "baidu";

    /**
     * Example: serverParameters {app_id: "a", ad_place_id: ""} passes the app_id check but throws
     * for ad_place_id.
     */
    @NonNull
    private static Args buildArgs(@NonNull AdRequestData adRequestData) throws InvalidConfigurationException {
        // A null birthday in the user profile leaves Args.birthday null.
        return new Args.Builder(new Args.ServerArgs.Builder(adRequestData.serverParameters))
                .setLocalArgs(new Args.LocalArgs.Builder()
                        .setBirthday(adRequestData.userProfile.birthday)
                )
                .build();
    }

    @Override
    @NonNull
    public List<String> names() {
        // names() and name() both return the same constant; the single-element list from
        // Collections.singletonList cannot be modified.
        return Collections.singletonList(BAIDU);
    }

    @Override
    @NonNull
    public String name() {
        return BAIDU;
    }

    @Override
    public boolean available(@NonNull Context applicationContext) {
        // No check of the context or of the Baidu library is made here.
        return true;
    }

    @Override
    @NonNull
    public StandardMediationAdapter buildStandardAdAdapter(@NonNull Activity activity,
                                                           @NonNull ViewGroup container,
                                                           @NonNull AdRequestData adRequestData,
                                                           @NonNull MediationListener mediationListener,
                                                           @NonNull MediationLogger mediationLogger) throws InvalidConfigurationException {
        // The activity serves as the Context for the banner, and the container becomes the view
        // the banner is added to.
        return new BaiduStandardMediationAdapter(buildArgs(adRequestData), activity, container, mediationListener);
    }

    @Override
    @NonNull
    public FullscreenMediationAdapter buildFullscreenAdAdapter(@NonNull Activity activity, @NonNull AdRequestData adRequestData, @NonNull MediationListener mediationListener, @NonNull MediationLogger mediationLogger) throws InvalidConfigurationException {
        // Args are built and validated before the adapter, so a bad configuration throws without
        // creating an InterstitialAd.
        return new BaiduInterstitialMediationAdapter(buildArgs(adRequestData), activity, mediationListener);
    }

    @Override
    @NonNull
    public VideoMediationAdapter buildVideoAdAdapter(@NonNull Activity activity,
                                                     @NonNull AdRequestData adRequestData,
                                                     boolean closeButtonEnabled,
                                                     @NonNull MediationListener mediationListener,
                                                     @NonNull MediationLogger mediationLogger) throws InvalidConfigurationException {
        // The video adapter receives only the args, the activity and the listener.
        return new BaiduVideoMediationAdapter(buildArgs(adRequestData), activity, mediationListener);
    }

    @NonNull
    @Override
    public NativeMediationAdapter buildNativeAdAdapter(@NonNull Context context,
                                                       @NonNull String adNetworkId,
                                                       @NonNull AdRequestData adRequestData,
                                                       boolean videoAllowed,
                                                       @NonNull MediationListener listener,
                                                       @NonNull MediationLogger logger) throws InvalidConfigurationException {
        // The native adapter is the only one here given the logger; it uses the plain context
        // rather than an activity.
        return new BaiduNativeMediationAdapter(buildArgs(adRequestData), context, listener, logger);
    }

}
