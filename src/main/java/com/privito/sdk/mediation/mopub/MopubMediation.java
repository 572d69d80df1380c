/*
 * Registers MoPub as a mediation network under one name and builds the adapter for each ad format
 * from the request's server parameters. Each builder that returns an adapter first raises MoPub's
 * SDK log level to all when the logger is in debug mode. It then parses the server parameters with
 * Args.Builder and passes the result to a format-specific MoPub adapter. Banners attach to a view
 * group, interstitials to the activity, and native ads to the context plus logger. Video ads are
 * always rejected.
 */
package com.privito.sdk.mediation.mopub;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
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
import com.mopub.common.logging.MoPubLog;

import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

public class MopubMediation implements MediationConfig {
    /**
     * The single network name, shared by names(), name() and the video error message, so all three
     * stay consistent.
     */
    @NonNull
    private static final String MOPUB = "mopub";

    @NonNull
    @Override
    public List<String> names() {
        return Collections.singletonList(MOPUB);
    }

    @NonNull
    @Override
    public String name() {
        return MOPUB;
    }

    @WorkerThread
    @Override
    public boolean available(@NonNull Context context) {
        // Reports MoPub as available on every call without inspecting the context, so a MoPub
        // adapter can always be requested.
        return true;
    }

    @NonNull
    @UiThread
    @Override
    public StandardMediationAdapter buildStandardAdAdapter(
            @NonNull Activity activity,
            @NonNull ViewGroup owner,
            @NonNull AdRequestData adRequestData,
            @NonNull MediationListener listener,
            @NonNull MediationLogger logger) throws InvalidConfigurationException {
        // Debug logging is switched on globally in the MoPub SDK, and nothing in this class lowers
        // the level afterwards.
        if (logger.isDebugMode()) {
            MoPubLog.setSdkHandlerLevel(Level.ALL);
        }
        // The banner adapter renders into the supplied owner view group; the activity argument is
        // not passed on.
        return new MoPubStandardMediationAdapter(
                new Args.Builder(adRequestData.serverParameters).build(),
                owner,
                listener
        );
    }

    @NonNull
    @UiThread
    @Override
    public FullscreenMediationAdapter buildFullscreenAdAdapter(
            @NonNull Activity activity,
            @NonNull AdRequestData adRequestData,
            @NonNull MediationListener listener,
            @NonNull MediationLogger logger) throws InvalidConfigurationException {
        if (logger.isDebugMode()) {
            MoPubLog.setSdkHandlerLevel(Level.ALL);
        }
        // Interstitials need the activity rather than a view group, since they are shown
        // fullscreen.
        return new MopubInterstitialMediationAdapter(
                new Args.Builder(adRequestData.serverParameters).build(),
                activity,
                listener
        );
    }

    @NonNull
    @UiThread
    @Override
    public VideoMediationAdapter buildVideoAdAdapter(
            @NonNull Activity activity,
            @NonNull AdRequestData adRequestData,
            boolean closeButtonEnabled,
            @NonNull MediationListener listener,
            @NonNull MediationLogger logger) throws InvalidConfigurationException {
        // Video is unsupported, so callers always get this exception instead of an adapter.
        throw new InvalidConfigurationException("[VideoAd] not supported on [" + MOPUB + "]");
    }

    @NonNull
    @UiThread
    @Override
    public NativeMediationAdapter buildNativeAdAdapter(
            @NonNull Context context,
            String adNetworkId,
            @NonNull AdRequestData adRequestData,
            boolean videoAllowed,
            @NonNull MediationListener listener,
            @NonNull MediationLogger logger) throws InvalidConfigurationException {
        if (logger.isDebugMode()) {
            MoPubLog.setSdkHandlerLevel(Level.ALL);
        }
        // videoAllowed selects the video-capable native adapter; otherwise the static one is used.
        // Each branch parses the same server parameters into its own Args.
        return videoAllowed
                ? new MoPubNativeVideoMediationAdapter(
                new Args.Builder(adRequestData.serverParameters).build(),
                context,
                listener,
                logger
        )
                : new MoPubNativeStaticMediationAdapter(
                new Args.Builder(adRequestData.serverParameters).build(),
                context,
                listener,
                logger
        );
    }

}
