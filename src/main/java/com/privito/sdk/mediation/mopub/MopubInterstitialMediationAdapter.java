/*
 * Interstitial adapter around MoPubInterstitial. loadAd starts the load, MoPub callbacks report
 * loaded, failed, shown, clicked and dismissed to the mediation listener, and showAd displays the
 * ad only once MoPub says it is ready. A failure, click or interruption destroys the interstitial
 * through invalidateAd, which nulls the field so later calls do nothing.
 */
package com.privito.sdk.mediation.mopub;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.privito.sdk.banner.NativeAdView;
import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.mediation.FullscreenMediationAdapter;
import com.privito.sdk.mediation.ImpressionOptions;
import com.privito.sdk.mediation.MediationListener;
import com.privito.sdk.mediation.MediationLogger;
import com.privito.sdk.mediation.VisibilityChecker;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public class MopubInterstitialMediationAdapter implements FullscreenMediationAdapter,
        MoPubInterstitial.InterstitialAdListener {
    /**
     * Null after invalidateAd; the adapter does not recreate it.
     */
    @Nullable
    private MoPubInterstitial mopubInterstitial;
    @NonNull
    private final MediationListener mediationListener;

    public MopubInterstitialMediationAdapter(@NonNull Args args,
                                             @NonNull Activity activity,
                                             @NonNull MediationListener mediationListener) {
        this.mediationListener = mediationListener;
        mopubInterstitial = new MoPubInterstitial(activity, args.adUnitId);
        mopubInterstitial.setInterstitialAdListener(this);
    }

    /**
     * Takes a ready-made interstitial and does not register itself as its listener.
     */
    @VisibleForTesting
    MopubInterstitialMediationAdapter(@NonNull MediationListener mediationListener,
                                      @NonNull MediationLogger mediationLogger,
                                      @NonNull MoPubInterstitial mopubAd) {
        mopubInterstitial = mopubAd;
        this.mediationListener = mediationListener;
    }

    @Override
    public void onActivityResumed() {
        // do nothing
    }

    @Override
    public void onActivityPaused() {
        // do nothing
    }

    @Override
    public void onActivityDestroyed() {
        invalidateAd();
        if (mopubInterstitial != null) {
            mopubInterstitial.destroy();
        }
    }

    @Override
    public void loadAd() {
        // Does nothing once the interstitial has been invalidated.
        if (mopubInterstitial != null) {
            mopubInterstitial.load();
        }
    }

    @Override
    public void interruptLoadAd(AdapterStatus status) {
        invalidateAd();
        mediationListener.onFailedToLoad(status);
    }

    @Override
    public void showAd() {
        // If the ad is not yet ready, the call is silently dropped and no event is reported.
        if (mopubInterstitial != null && mopubInterstitial.isReady()) {
            mopubInterstitial.show();
        }
    }

    @Override
    public void renderAdView(@NonNull NativeAdView nativeAdView,
                             @NonNull VisibilityChecker visibilityChecker,
                             @NonNull ImpressionOptions options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void invalidateAd() {
        if (mopubInterstitial != null) {
            // The listener is detached before destroy, so no later callback from this interstitial
            // reaches the mediation listener.
            mopubInterstitial.setInterstitialAdListener(null);
            mopubInterstitial.destroy();
            mopubInterstitial = null;
        }
    }

    @Override
    public void clear() {

    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        // Reported through the shared banner-loaded event.
        mediationListener.onBannerLoaded();
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        // NETWORK_NO_FILL and VIDEO_NOT_AVAILABLE become EMPTY; any other code becomes ERROR.
        invalidateAd();
        switch (errorCode) {
            case NETWORK_NO_FILL:
            case VIDEO_NOT_AVAILABLE:
                mediationListener.onFailedToLoad(AdapterStatus.EMPTY);
                break;

            default:
                mediationListener.onFailedToLoad(AdapterStatus.ERROR);
                break;
        }
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        mediationListener.onBannerShow();
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        // Invalidation detaches the listener, so the dismissal callback would no longer arrive;
        // close is therefore reported here right after the click.
        invalidateAd();
        mediationListener.onBannerClicked();
        mediationListener.onBannerClose();
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        // Reached only while the interstitial is still registered, that is, when it is dismissed
        // without a click.
        mediationListener.onBannerClose();
    }
}
