/*
 * Video variant: accepts only VideoNativeAd and wraps its fields, with the star rating always
 * null. When MoPub calls back into the renderer, it renders the video into a new MediaLayout and
 * passes that layout to the NativeAdView together with adData.
 */
package com.privito.sdk.mediation.mopub;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewTreeObserver;

import com.privito.sdk.banner.NativeAdView;
import com.privito.sdk.mediation.MediationListener;
import com.privito.sdk.mediation.MediationLogger;
import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.MediaLayout;
import com.mopub.nativeads.MoPubCustomEventVideoNative;
import com.mopub.nativeads.VideoNativeAd;

public class MoPubNativeVideoMediationAdapter extends MoPubNativeMediationAdapter {
    public MoPubNativeVideoMediationAdapter(@NonNull Args args,
                                            @NonNull final Context context,
                                            @NonNull MediationListener mediationListener,
                                            @NonNull MediationLogger mediationLogger) {
        super(args, context, mediationListener, mediationLogger);
    }

    @Override
    public boolean supports(@NonNull BaseNativeAd nativeAd) {
        // MoPub uses this to route only video ads to this renderer.
        return nativeAd instanceof VideoNativeAd;
    }

    @Override
    public void renderAdView(@NonNull View view, @NonNull BaseNativeAd ad) {
        // Precondition: the view must be a NativeAdView, because the cast here is unchecked and
        // any other view throws ClassCastException.
        final NativeAdView nativeAdView = (NativeAdView) view;
        if (adData == null) {
            mediationLogger.error("[MoPub] nativeAd does not available for showing");
        } else {
            // The concrete MoPub video type is needed because render(MediaLayout) is not on
            // VideoNativeAd.
            final MoPubCustomEventVideoNative.MoPubVideoNativeAd videoAd = (MoPubCustomEventVideoNative.MoPubVideoNativeAd) ad;
            // A fresh MediaLayout is created on every render and holds the video player.
            final MediaLayout mediaView = new MediaLayout(view.getContext());
            videoAd.render(mediaView);
            // One-shot pre-draw hook: it removes itself so it runs once, asks the media layout to
            // lay out again, and returns false to cancel that frame so the next draw uses the new
            // layout.
            nativeAdView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    nativeAdView.getViewTreeObserver().removeOnPreDrawListener(this);
                    mediaView.requestLayout();
                    return false;
                }
            });
            // The media layout is handed over together with adData, so the ad's text, icon and
            // video appear in the same view.
            nativeAdView.renderAdData(adData, null, mediaView);
        }
    }

    @Override
    @NonNull
    protected WrapperAd buildWrapper(@NonNull BaseNativeAd baseNativeAd) {
        VideoNativeAd ad = (VideoNativeAd) baseNativeAd;
        return new VideoWrapperAd(ad);
    }

    /**
     * Forwards getters to the VideoNativeAd, except for the rating.
     */
    private static class VideoWrapperAd implements WrapperAd {
        @NonNull
        private final VideoNativeAd ad;

        private VideoWrapperAd(@NonNull VideoNativeAd ad) {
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
            // Always null, so the Rating builder receives a null value for video ads.
            return null;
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
