/*
 * Static-image variant: accepts only StaticNativeAd, maps its getters one-to-one into WrapperAd,
 * and, when MoPub calls back into the renderer, draws the already-built adData into the
 * NativeAdView.
 */
package com.privito.sdk.mediation.mopub;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.privito.sdk.banner.NativeAdView;
import com.privito.sdk.mediation.MediationListener;
import com.privito.sdk.mediation.MediationLogger;
import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.StaticNativeAd;

public class MoPubNativeStaticMediationAdapter extends MoPubNativeMediationAdapter {
    public MoPubNativeStaticMediationAdapter(@NonNull Args args,
                                             @NonNull Context context,
                                             @NonNull MediationListener mediationListener,
                                             @NonNull MediationLogger mediationLogger) {
        super(args, context, mediationListener, mediationLogger);
    }

    @Override
    @NonNull
    protected WrapperAd buildWrapper(@NonNull BaseNativeAd baseNativeAd) {
        // The cast relies on supports() having admitted only StaticNativeAd instances.
        StaticNativeAd ad = (StaticNativeAd) baseNativeAd;
        return new StaticWrapperAd(ad);
    }

    @Override
    public boolean supports(@NonNull BaseNativeAd nativeAd) {
        // MoPub uses this to route only static ads to this renderer.
        return nativeAd instanceof StaticNativeAd;
    }

    @Override
    public void renderAdView(@NonNull View view, @NonNull BaseNativeAd ad) {
        // Renders only when the view is a NativeAdView and images have loaded; otherwise it logs
        // and leaves the view untouched. The ad argument is unused because adData already holds
        // its content.
        if (view instanceof NativeAdView && adData != null) {
            NativeAdView adView = (NativeAdView) view;
            adView.renderAdData(adData);
        } else {
            mediationLogger.error("[MoPub] nativeAd does not available for showing");
        }
    }

    /**
     * Forwards every getter straight to the StaticNativeAd.
     */
    private static class StaticWrapperAd implements WrapperAd {
        @NonNull
        private final StaticNativeAd ad;

        private StaticWrapperAd(@NonNull StaticNativeAd ad) {
            this.ad = ad;
        }

        @Override
        @Nullable
        public String getTitle() {
            return ad.getTitle();
        }

        @Override
        @Nullable
        public String getText() {
            return ad.getText();
        }

        @Override
        @Nullable
        public String getCallToAction() {
            return ad.getCallToAction();
        }

        @Override
        @Nullable
        public String getIconImageUrl() {
            return ad.getIconImageUrl();
        }

        @Override
        @Nullable
        public String getMainImageUrl() {
            return ad.getMainImageUrl();
        }

        @Override
        @Nullable
        public Double getStarRating() {
            // May be null when the ad carries no rating; the value passes straight into the Rating
            // builder.
            return ad.getStarRating();
        }

        @Override
        @Nullable
        public String getPrivacyInformationIconImageUrl() {
            return ad.getPrivacyInformationIconImageUrl();
        }

        @Override
        @Nullable
        public String getPrivacyInformationIconClickThroughUrl() {
            return ad.getPrivacyInformationIconClickThroughUrl();
        }
    }
}
