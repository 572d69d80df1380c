/*
 * Bridges an AdMob InterstitialAd to the mediation callbacks. The constructor creates the ad for
 * the activity and registers this object as its AdListener. loadAd and showAd forward to the ad,
 * and the inherited AdListener callbacks turn AdMob events into MediationListener calls. The ad
 * reference is the shared state: invalidateAd detaches the listener and drops the ad, after which
 * loadAd and showAd no longer touch any ad. A load failure, leaving the application, interrupting
 * a load and activity destruction all invalidate it.
 */
package com.privito.sdk.mediation.admob;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.privito.sdk.banner.NativeAdView;
import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.mediation.FullscreenMediationAdapter;
import com.privito.sdk.mediation.ImpressionOptions;
import com.privito.sdk.mediation.MediationListener;
import com.privito.sdk.mediation.MediationLogger;
import com.privito.sdk.mediation.NetworkTimeout;
import com.privito.sdk.mediation.VisibilityChecker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobInterstitialMediationAdapter extends AdListener implements FullscreenMediationAdapter {

    @NonNull
    private final MediationListener mediationListener;
    @NonNull
    private final AdRequest adRequest;
    @Nullable
    private InterstitialAd interstitialAd;
    /**
     * Set the first time a leave-application event is handled, so the click and close pair is
     * reported at most once per adapter; nothing resets it.
     */
    private boolean clickedRecorded;

    public AdMobInterstitialMediationAdapter(@NonNull Args args,
                                             @NonNull Activity activity,
                                             @NonNull MediationListener mediationListener,
                                             @NonNull MediationLogger mediationLogger) {
        this.mediationListener = mediationListener;
        // Built once here and reused by every later loadAd call.
        this.adRequest = args.buildAdRequest(mediationLogger);

        this.interstitialAd = new InterstitialAd(activity);
        this.interstitialAd.setAdUnitId(args.adUnitId);
        this.interstitialAd.setAdListener(this);
    }

    @Override
    @UiThread
    public void onActivityResumed() {
        // do nothing
    }

    @Override
    @UiThread
    public void onActivityPaused() {
        // do nothing
    }

    @Override
    @UiThread
    public void onActivityDestroyed() {
        invalidateAd();
    }

    @UiThread
    @Override
    public void loadAd() {
        if (interstitialAd != null) {
            interstitialAd.loadAd(adRequest);
        }

        // Reported with NetworkTimeout.STANDARD even when the ad was already invalidated and no
        // request went out.
        mediationListener.onStartLoad(NetworkTimeout.STANDARD);
    }

    @Override
    public void interruptLoadAd(AdapterStatus adapterStatus) {
        // Invalidating first cuts the ad off from this adapter before the caller's chosen status
        // is reported.
        invalidateAd();
        mediationListener.onFailedToLoad(adapterStatus);
    }

    @UiThread
    @Override
    public void showAd() {
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }

    @Override
    @UiThread
    public void renderAdView(@NonNull NativeAdView view,
                             @NonNull VisibilityChecker visibilityChecker,
                             @NonNull ImpressionOptions impressionOptions) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void invalidateAd() {
        if (interstitialAd != null) {
            // Clearing the listener before dropping the reference keeps a discarded ad from
            // calling back into this adapter.
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }
    }

    @Override
    public void clear() {
        // do nothing
    }

    @Override
    public void onAdLoaded() {
        mediationListener.onBannerLoaded();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        invalidateAd();
        // The error code is ignored; every failure, including no fill, is reported as ERROR after
        // the ad is dropped.
        mediationListener.onFailedToLoad(AdapterStatus.ERROR);
    }

    @Override
    public void onAdOpened() {
        // Opening the interstitial is what counts as the show event.
        mediationListener.onBannerShow();
    }

    @Override
    public void onAdClosed() {
        mediationListener.onBannerClose();
    }

    @Override
    public void onAdLeftApplication() {
        invalidateAd();

        // Leaving the application is reported as a click followed by a close, in that order, and
        // only on the first such event.
        if (!clickedRecorded) {
            mediationListener.onBannerClicked();
            mediationListener.onBannerClose();
            clickedRecorded = true;
        }
    }
}
