/*
 * Bridges an AdMob AdView banner to the mediation callbacks, sizing it from BannerSize and placing
 * it into the host viewGroup when shown. The adView reference is the shared state: activity pause
 * and resume forward to it, and loadAd builds a fresh request from args on each call. invalidateAd
 * removes the banner from the host, destroys it and drops it, after which the other methods skip
 * it. AdMob callbacks arrive on this object as the registered AdListener. A load failure or an
 * opened banner invalidates it before the event is reported.
 */
package com.privito.sdk.mediation.admob;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.view.View;
import android.view.ViewGroup;

import com.privito.sdk.banner.NativeAdView;
import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.mediation.BannerSize;
import com.privito.sdk.mediation.ImpressionOptions;
import com.privito.sdk.mediation.MediationListener;
import com.privito.sdk.mediation.MediationLogger;
import com.privito.sdk.mediation.NetworkTimeout;
import com.privito.sdk.mediation.StandardMediationAdapter;
import com.privito.sdk.mediation.VisibilityChecker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdMobStandardMediationAdapter extends AdListener implements StandardMediationAdapter {

    @Nullable
    private AdView adView;
    @NonNull
    private final ViewGroup viewGroup;
    @NonNull
    private final MediationListener mediationListener;
    @NonNull
    private final MediationLogger mediationLogger;
    /**
     * Null only when the testing constructor was used.
     */
    @NonNull
    private final Args args;

    public AdMobStandardMediationAdapter(@NonNull Args args,
                                         @NonNull BannerSize bannerSize,
                                         @NonNull ViewGroup viewGroup,
                                         @NonNull MediationListener mediationListener,
                                         @NonNull MediationLogger mediationLogger) {
        this.args = args;
        this.mediationListener = mediationListener;
        this.mediationLogger = mediationLogger;
        this.viewGroup = viewGroup;

        this.adView = new AdView(viewGroup.getContext());
        this.adView.setAdSize(getAdSize(bannerSize));
        this.adView.setAdUnitId(args.adUnitId);
        this.adView.setAdListener(this);
    }

    /**
     * Takes a ready AdView instead of creating one. It sets no ad unit id and leaves args null.
     */
    @VisibleForTesting
    AdMobStandardMediationAdapter(@NonNull BannerSize bannerSize,
                                  @NonNull ViewGroup viewGroup,
                                  @NonNull AdView adView,
                                  @NonNull MediationListener mediationListener,
                                  @NonNull MediationLogger mediationLogger) {
        this.args = null;
        this.mediationListener = mediationListener;
        this.mediationLogger = mediationLogger;
        this.viewGroup = viewGroup;

        this.adView = adView;
        this.adView.setAdSize(getAdSize(bannerSize));
        this.adView.setAdListener(this);
    }

    @NonNull
    private static AdSize getAdSize(@NonNull BannerSize bannerSize) {
        // BANNER_SIZE_728x90 maps to LEADERBOARD; every other size falls back to BANNER.
        switch (bannerSize) {
            case BANNER_SIZE_728x90: {
                return AdSize.LEADERBOARD;
            }
            default: {
                return AdSize.BANNER;
            }
        }
    }

    @UiThread
    @Override
    public void onActivityPaused() {
        if (adView != null) {
            adView.pause();
        }
    }

    @UiThread
    @Override
    public void onActivityResumed() {
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    @UiThread
    public void onActivityDestroyed() {
        invalidateAd();
    }

    @UiThread
    @Override
    public void loadAd() {
        if (adView != null) {
            // onStartLoad is reported before the request is sent. Unlike the other adapters, this
            // one builds a new request from args on every call.
            mediationListener.onStartLoad(NetworkTimeout.STANDARD);
            adView.loadAd(args.buildAdRequest(mediationLogger));
        }
    }

    @Override
    public void interruptLoadAd(AdapterStatus adapterStatus) {
        invalidateAd();
        mediationListener.onFailedToLoad(adapterStatus);
    }

    @UiThread
    @Override
    public void showAd() {
        // The host is emptied first so the banner ends up as its only child.
        viewGroup.removeAllViews();

        if (adView != null) {
            // Pauses the banner five seconds after it is shown
            adView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The banner may be invalidated during the delay, so the field is checked
                    // again when the task runs.
                    if (adView != null) {
                        adView.pause();
                    }
                }
            }, 5000);

            viewGroup.addView(adView);

            // The show is reported only if the host is visible right now; nothing in this class
            // reports it later.
            if (viewGroup.getVisibility() == View.VISIBLE) {
                mediationListener.onBannerShow();
            }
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
        viewGroup.removeView(adView);

        if (adView != null) {
            // The listener is cleared before destroy so the destroyed banner no longer calls this
            // adapter. Nulling the field then makes pause, resume, load and show skip it.
            adView.setAdListener(null);
            adView.destroy();
            adView = null;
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
        // Every error code is reported as ERROR, after the banner has been destroyed.
        mediationListener.onFailedToLoad(AdapterStatus.ERROR);
    }

    @Override
    public void onAdClosed() {
        // do nothing
    }

    @Override
    public void onAdOpened() {
        // Opening the banner counts as a click. The banner is destroyed before the click is
        // reported, and onAdLeftApplication takes this same path.
        invalidateAd();
        mediationListener.onBannerClicked();
    }

    @Override
    public void onAdLeftApplication() {
        onAdOpened();
    }
}
