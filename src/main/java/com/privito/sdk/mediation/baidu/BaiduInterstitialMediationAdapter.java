/*
 * Wraps a Baidu InterstitialAd behind FullscreenMediationAdapter and turns the ad's own listener
 * callbacks into MediationListener banner events. The constructor sets the birthday and app sid at
 * class level, then creates the ad for the place id and registers this adapter as its listener.
 * loadAd starts the request and reports the start with the standard timeout. showAd displays only
 * a ready ad. Failure, interruption and activity destruction all destroy the ad.
 */
package com.privito.sdk.mediation.baidu;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.privito.sdk.banner.NativeAdView;
import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.mediation.FullscreenMediationAdapter;
import com.privito.sdk.mediation.ImpressionOptions;
import com.privito.sdk.mediation.InvalidConfigurationException;
import com.privito.sdk.mediation.MediationListener;
import com.privito.sdk.mediation.NetworkTimeout;
import com.privito.sdk.mediation.VisibilityChecker;
import com.baidu.mobads.AdSettings;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;

public class BaiduInterstitialMediationAdapter implements FullscreenMediationAdapter, InterstitialAdListener {

    @NonNull
    private final InterstitialAd interstitialAd;
    @NonNull
    private final Activity activity;
    @NonNull
    private final MediationListener mediationListener;

    public BaiduInterstitialMediationAdapter(@NonNull Args args,
                                             @NonNull Activity activity,
                                             @NonNull MediationListener mediationListener) throws InvalidConfigurationException {
        this.activity = activity;
        this.mediationListener = mediationListener;
        // Static setting on AdSettings; the other adapters in this package set it too, so the last
        // adapter built wins.
        AdSettings.setBirthday(args.birthday);
        InterstitialAd.setAppSid(activity, args.appId);
        interstitialAd = new InterstitialAd(activity, args.adPlaceId);
        interstitialAd.setListener(this);
    }

    @Override
    public void onActivityResumed() {
    }

    @Override
    public void onActivityPaused() {

    }

    @Override
    public void onActivityDestroyed() {
        invalidateAd();
    }

    @Override
    public void loadAd() {
        // The request is issued before onStartLoad is reported, with NetworkTimeout.STANDARD.
        interstitialAd.loadAd();
        mediationListener.onStartLoad(NetworkTimeout.STANDARD);
    }

    @Override
    public void interruptLoadAd(AdapterStatus adapterStatus) {
        invalidateAd();
        mediationListener.onFailedToLoad(adapterStatus);
    }

    @Override
    public void showAd() {
        // If the ad is not ready, nothing is shown and no callback fires.
        if (interstitialAd.isAdReady()) {
            interstitialAd.showAd(activity);
        }
    }

    @Override
    public void renderAdView(@NonNull NativeAdView nativeAdView, @NonNull VisibilityChecker viewVisibilityChecker, @NonNull ImpressionOptions impressionOptions) {
        // Fullscreen ads have no native view, so calling this always throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public void invalidateAd() {
        interstitialAd.destroy();
    }

    @Override
    public void clear() {

    }

    @Override
    public void onAdReady() {
        // Baidu's ready signal is reported as onBannerLoaded.
        mediationListener.onBannerLoaded();
    }

    @Override
    public void onAdPresent() {
        mediationListener.onBannerShow();
    }

    @Override
    public void onAdClick(InterstitialAd interstitialAd) {
        // A click is forwarded only when the callback's ad is this adapter's instance, compared by
        // reference.
        if (interstitialAd == this.interstitialAd) {
            mediationListener.onBannerClicked();
        }
    }

    @Override
    public void onAdDismissed() {
        mediationListener.onBannerClose();
    }

    @Override
    public void onAdFailed(String reason) {
        // The ad is destroyed first; the reason string is not passed on, and the failure is always
        // ERROR.
        invalidateAd();
        mediationListener.onFailedToLoad(AdapterStatus.ERROR);
    }

}
