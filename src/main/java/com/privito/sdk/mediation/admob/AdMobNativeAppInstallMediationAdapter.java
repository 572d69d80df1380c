/*
 * Loads one AdMob native app install ad and maps it into the SDK's own native view. forAdType
 * makes this adapter the load callback. On load, the ad is kept in nativeAd and the mediation
 * listener is told a banner has loaded. buildAdView later copies the headline, body, call to
 * action, icon, first image and star rating into NativeAdView. It then wraps that view's parts in
 * a NativeAppInstallAdView bound to the ad. invalidateAd destroys the held ad, after which
 * buildAdView returns null.
 */
package com.privito.sdk.mediation.admob;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.banner.NativeAdView;
import com.privito.sdk.mediation.MediationListener;
import com.privito.sdk.mediation.MediationLogger;
import com.privito.sdk.mediation.NativeAdData;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

/**
 * AdMob native app install ads. The loaded ad is rendered into the publisher's view, whose parts
 * become the ad's asset views, so AdMob reports the clicks on them.
 */
class AdMobNativeAppInstallMediationAdapter extends AdMobNativeMediationAdapter
        implements NativeAppInstallAd.OnAppInstallAdLoadedListener {

    @Nullable
    private NativeAppInstallAd nativeAd;

    AdMobNativeAppInstallMediationAdapter(@NonNull Args args,
                                          @NonNull Context context,
                                          @NonNull MediationListener mediationListener,
                                          @NonNull MediationLogger mediationLogger) {
        super(args, context, mediationListener, mediationLogger);
    }

    @NonNull
    @Override
    protected AdLoader.Builder forAdType(@NonNull AdLoader.Builder builder) {
        // Asks the loader for app install ads, which are delivered to onAppInstallAdLoaded on this
        // object.
        return builder.forAppInstallAd(this);
    }

    @Override
    public void onAppInstallAdLoaded(@NonNull NativeAppInstallAd nativeAppInstallAd) {
        // The ad is stored before the listener is notified, so a listener that builds the view at
        // once finds it.
        nativeAd = nativeAppInstallAd;
        mediationListener.onBannerLoaded();
    }

    @Nullable
    @Override
    protected com.google.android.gms.ads.formats.NativeAdView buildAdView(@NonNull NativeAdView nativeAdView) {
        // A local final copy lets the anonymous setters below capture it, and it stays fixed for
        // the whole build.
        final NativeAppInstallAd ad = nativeAd;
        if (ad == null) {
            return null;
        }
        nativeAdView.renderAdData(new NativeAdData.AdData.Builder()
                .setTitle(text(ad.getHeadline()))
                .setText(text(ad.getBody()))
                .setCallToAction(text(ad.getCallToAction()))
                .setIcon(new NativeAdData.Setter<NativeAdData.AdData.Image.Builder>() {
                    @Override
                    public NativeAdData.AdData.Image.Builder set(@NonNull NativeAdData.AdData.Image.Builder builder) {
                        // A missing icon sets a null drawable instead of failing.
                        return builder.setDrawable(ad.getIcon() == null ? null : ad.getIcon().getDrawable());
                    }
                })
                .setImage(new NativeAdData.Setter<NativeAdData.AdData.Image.Builder>() {
                    @Override
                    public NativeAdData.AdData.Image.Builder set(@NonNull NativeAdData.AdData.Image.Builder builder) {
                        // Only the first image is used; an empty list sets a null drawable.
                        return builder.setDrawable(ad.getImages().isEmpty() ? null : ad.getImages().get(0).getDrawable());
                    }
                })
                .setStarRating(new NativeAdData.Setter<NativeAdData.AdData.Rating.Builder>() {
                    @Override
                    public NativeAdData.AdData.Rating.Builder set(@NonNull NativeAdData.AdData.Rating.Builder builder) {
                        return builder.setValue(ad.getStarRating());
                    }
                })
                .build(), adChoiceView, null);

        // The asset views are read from nativeAdView after renderAdData has filled them.
        // setNativeAd comes last, once every asset view is registered, so AdMob tracks clicks on
        // the publisher's own parts.
        final NativeAppInstallAdView adView = new NativeAppInstallAdView(nativeAdView.getContext());
        adView.setHeadlineView(nativeAdView.getTitleView());
        adView.setBodyView(nativeAdView.getTextView());
        adView.setCallToActionView(nativeAdView.getCallToActionView());
        adView.setIconView(nativeAdView.getIconView());
        adView.setImageView(nativeAdView.getCoverImageView());
        adView.setNativeAd(ad);
        return adView;
    }

    @Override
    public void invalidateAd() {
        if (nativeAd != null) {
            // Releases the AdMob ad. Nulling the field makes a later buildAdView return null and a
            // second call do nothing.
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Nullable
    private static String text(@Nullable CharSequence text) {
        // Converts AdMob's CharSequence fields to String, keeping null as null.
        return text == null ? null : text.toString();
    }
}
