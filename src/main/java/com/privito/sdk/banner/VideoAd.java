/*
 * Configures BaseBanner for the VIDEO format. The constructor builds a BannerConfig for the ad
 * unit and one set of video adapter parameters. getAdapterParams hands those parameters to
 * BaseBanner.
 */
package com.privito.sdk.banner;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.privito.sdk.consts.BannerType;
import com.privito.sdk.listeners.AdEventCallback;
import com.privito.sdk.mediation.MediationAdapterRegistry;

/**
 * Full-screen video ad, loaded with loadAd and played on demand with showAd. The activity calls
 * and isReady come from BaseBanner.
 */
public class VideoAd extends BaseBanner {
    @NonNull
    private final MediationAdapterRegistry.VideoAdAdapterParams adapterParams;

    /**
     * Creates a new VideoAd.
     *
     * @param context            An Activity context.
     * @param adUnitId           The Ad unit's ID.
     * @param closeButtonEnabled Whether the player shows a close button during playback.
     */
    public VideoAd(@NonNull final Activity context,
                   @NonNull final String adUnitId,
                   final boolean closeButtonEnabled,
                   @Nullable final AdEventCallback callbacks) {
        super(context, new BannerConfig(adUnitId, BannerType.VIDEO), callbacks);
        // Built once, after super() has set bannerConfig, and the same object is returned on every
        // getAdapterParams call, so closeButtonEnabled cannot change for this ad.
        adapterParams = new MediationAdapterRegistry.VideoAdAdapterParams(
                context, bannerConfig, closeButtonEnabled, new VideoListener());
    }

    /**
     * Adds nothing but the UiThread annotation to BaseBanner's showAd, so callers must call it on
     * the UI thread.
     */
    @UiThread
    @Override
    public void showAd() {
        super.showAd();
    }

    @NonNull
    @Override
    protected MediationAdapterRegistry.AdapterParams getAdapterParams() {
        return adapterParams;
    }

    /**
     * Passed into the adapter parameters; it adds no members to its parent, so video events get
     * the inherited handling.
     */
    protected class VideoListener extends MediationListener {
    }
}
