/*
 * Loads one AppLovin native ad and turns its title, description, call to action, icon, image and
 * star rating into NativeAdData. It preloads the images and only then reports the ad as loaded.
 * renderAdView later draws that data into a NativeAdView and registers the view with an impression
 * tracker. The tracker calls back into recordImpression, which fires AppLovin's impression
 * postback. The view's clickable children are wired to open the ad's target. The inherited
 * isDestroyed flag, set by invalidateAd, stops reporting on the load, impression and click paths.
 * renderAdView has nothing to draw until onAllImageLoaded has stored adData.
 */
package com.privito.sdk.mediation.applovin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.privito.sdk.banner.NativeAdView;
import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.mediation.ImpressionOptions;
import com.privito.sdk.mediation.InvalidConfigurationException;
import com.privito.sdk.mediation.MediationListener;
import com.privito.sdk.mediation.MediationLogger;
import com.privito.sdk.mediation.NativeAdData;
import com.privito.sdk.mediation.NativeAdImageLoader;
import com.privito.sdk.mediation.NativeMediationAdapter;
import com.privito.sdk.mediation.ViewImpressionTracker;
import com.privito.sdk.mediation.ViewImpressionTrackerManager;
import com.privito.sdk.mediation.VisibilityChecker;
import com.privito.sdk.network.ImageLoaderDispatcher;
import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

class ApplovinNativeMediationAdapter extends BaseApplovinMediationAdapter implements NativeMediationAdapter,
        ViewImpressionTracker.Listener, AppLovinNativeAdLoadListener {

    /**
     * Fetches the icon and image URLs before the ad is reported loaded; invalidateAd cancels it.
     */
    @NonNull
    private final NativeAdImageLoader imageLoader;
    /**
     * Holds the views being watched for an impression; both clear and invalidateAd empty it.
     */
    @NonNull
    private final ViewImpressionTrackerManager impressionTrackerManager;

    @Nullable
    private AppLovinNativeAd nativeAd;
    /**
     * Set only after all images have loaded; renderAdView refuses to draw while it is null.
     */
    @Nullable
    private NativeAdData.AdData adData;

    ApplovinNativeMediationAdapter(@NonNull final Context context,
                                   @NonNull final Map<String, String> serverParameters,
                                   @NonNull final MediationListener mediationListener,
                                   @NonNull final MediationLogger mediationLogger)
            throws InvalidConfigurationException {
        super(context, serverParameters, mediationListener, mediationLogger);
        imageLoader = new NativeAdImageLoader(context.getResources(), new ImageLoaderDispatcher(context));
        impressionTrackerManager = new ViewImpressionTrackerManager();
    }

    @Override
    public void onActivityResumed() {
        // nop
    }

    @Override
    public void onActivityPaused() {
        // nop
    }

    @Override
    public void onActivityDestroyed() {
        invalidateAd();
    }

    @Override
    public void loadAd() {
        // Requests exactly one ad; results arrive at this object's onNativeAdsLoaded or
        // onNativeAdsFailedToLoad.
        sdk.getNativeAdService().loadNativeAds(1, this);
    }

    @Override
    public void interruptLoadAd(final AdapterStatus adapterStatus) {
        // Only invalidates; unlike the interstitial adapter, no failure is sent to the listener
        // here.
        invalidateAd();
    }

    /**
     * Native ads are displayed through renderAdView, so there is nothing to show here.
     */
    @Override
    public void showAd() {
        // nop
    }

    @Override
    public void renderAdView(@NonNull final NativeAdView nativeAdSurface,
                             @NonNull final VisibilityChecker visibilityChecker,
                             @NonNull final ImpressionOptions impressionOptions) {
        if (adData == null) {
            mediationLogger.error("[AppLovin] nativeAd does not available for showing");
            return;
        }
        nativeAdSurface.renderAdData(adData);
        // A false return is only logged; the ad is still rendered and clickable, but this view
        // reports no impression.
        if (!impressionTrackerManager.add(nativeAdSurface, this, impressionOptions, visibilityChecker)) {
            mediationLogger.error("[AppLovin] nativeAd was unable to track impression");
        }
        // Clicks are attached after rendering, to the views the surface reports as clickable.
        setClickEvent(nativeAdSurface.getClickableViews());
    }

    @Override
    public void invalidateAd() {
        isDestroyed = true;
        // Cancelling the loader stops pending image loading for an ad that will not be shown.
        imageLoader.cancel();
        impressionTrackerManager.clear();
    }

    @Override
    public void clear() {
        // Unlike invalidateAd, this leaves isDestroyed unset and image loading running, so the
        // adapter can still report events.
        impressionTrackerManager.clear();
    }

    @Override
    public void onNativeAdsLoaded(final List list) {
        // The result is handled on the main thread. The isDestroyed check runs when the posted
        // task executes, not when AppLovin called back.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed || list == null || list.isEmpty()) {
                    return;
                }
                // Only the first element is used, matching the single ad requested in loadAd; it
                // is cast from the raw list.
                nativeAd = (AppLovinNativeAd) list.get(0);
                if (nativeAd != null) {
                    final NativeAdData.AdData.Builder builder = new NativeAdData.AdData.Builder()
                            .setTitle(nativeAd.getTitle())
                            .setText(nativeAd.getDescriptionText())
                            .setCallToAction(nativeAd.getCtaText());

                    // Icon and image are attached only when their URLs are non-empty, so the image
                    // loader is never handed an empty URL.
                    final String iconUrl = nativeAd.getIconUrl();
                    if (!TextUtils.isEmpty(iconUrl)) {
                        builder.setIcon(new NativeAdData.Setter<NativeAdData.AdData.Image.Builder>() {
                            @Override
                            public NativeAdData.AdData.Image.Builder set(@NonNull final NativeAdData.AdData.Image.Builder builder) {
                                return builder.setUrl(iconUrl);
                            }
                        });
                    }
                    final String imageUrl = nativeAd.getImageUrl();
                    if (!TextUtils.isEmpty(imageUrl)) {
                        builder.setImage(new NativeAdData.Setter<NativeAdData.AdData.Image.Builder>() {
                            @Override
                            public NativeAdData.AdData.Image.Builder set(@NonNull final NativeAdData.AdData.Image.Builder builder) {
                                return builder.setUrl(imageUrl);
                            }
                        });
                    }
                    final double starRating = nativeAd.getStarRating();
                    // A rating of exactly 0 is treated as absent: 4.5 yields a rating element, 0.0
                    // yields none.
                    if (starRating != 0) {
                        builder.setStarRating(new NativeAdData.Setter<NativeAdData.AdData.Rating.Builder>() {
                            @Override
                            public NativeAdData.AdData.Rating.Builder set(@NonNull final NativeAdData.AdData.Rating.Builder builder) {
                                return builder.setValue(starRating);
                            }
                        });
                    }

                    // onBannerLoaded waits for every image to finish, and any image failure turns
                    // the whole load into AdapterStatus.ERROR.
                    imageLoader.load(builder.build(), new NativeAdImageLoader.Listener() {
                        @Override
                        public void onAllImageLoaded(@NonNull final NativeAdData.AdData adData) {
                            ApplovinNativeMediationAdapter.this.adData = adData;
                            mediationListener.onBannerLoaded();
                        }

                        @Override
                        public void onFailedToLoad(@NonNull final IOException exception) {
                            mediationLogger.error("[AppLovin] failed to load images", exception);
                            mediationListener.onFailedToLoad(AdapterStatus.ERROR);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onNativeAdsFailedToLoad(final int error) {
        // Reported directly on the calling thread, not posted to the main looper as a successful
        // load is.
        if (!isDestroyed) {
            mediationListener.onFailedToLoad(getResponseStatus(error));
        }
    }

    @Override
    public void recordImpression(@NonNull final View view) {
        // Called by the tracker registered in renderAdView. The postback is sent only while
        // nativeAd is set, but onBannerShow is sent either way.
        if (!isDestroyed) {
            if (nativeAd != null) {
                String impressionUrl = nativeAd.getImpressionTrackingUrl();
                sdk.getPostbackService().dispatchPostbackAsync(impressionUrl, null);
            }
            mediationListener.onBannerShow();
        }
    }

    private void setClickEvent(@NonNull final Collection<View> views) {
        for (View view : views) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The adapter is invalidated before the click target launches, so further
                    // clicks and impressions are ignored. nativeAd is kept, so the launch still
                    // works.
                    if (!isDestroyed) {
                        mediationListener.onBannerClicked();
                        invalidateAd();
                        if (nativeAd != null) {
                            nativeAd.launchClickTarget(v.getContext());
                        }
                    }
                }
            });
        }
    }

}
