/*
 * Shared base for AdMob native formats. Subclasses pick the ad type through forAdType while the
 * AdLoader is built, and supply the AdMob container through buildAdView. This class handles
 * loading, rendering and impression tracking. AdMob load and click outcomes reach
 * mediationListener through an anonymous AdListener. The show event comes from the impression
 * tracker calling recordImpression. renderAdView moves the host view's children into the AdMob
 * container and registers the host for tracking; clear and onActivityDestroyed stop that tracking.
 */
package com.privito.sdk.mediation.admob;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import com.privito.sdk.banner.NativeAdView;
import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.mediation.ImpressionOptions;
import com.privito.sdk.mediation.MediationListener;
import com.privito.sdk.mediation.MediationLogger;
import com.privito.sdk.mediation.NativeMediationAdapter;
import com.privito.sdk.mediation.NetworkTimeout;
import com.privito.sdk.mediation.ViewImpressionTracker;
import com.privito.sdk.mediation.ViewImpressionTrackerManager;
import com.privito.sdk.mediation.VisibilityChecker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

abstract class AdMobNativeMediationAdapter implements NativeMediationAdapter, ViewImpressionTracker.Listener {

    /**
     * Package-visible, like adChoiceView, so code in this package such as subclasses can reach it
     * directly.
     */
    @NonNull
    final MediationListener mediationListener;
    @NonNull
    private final MediationLogger mediationLogger;
    @NonNull
    private final AdRequest adRequest;
    @NonNull
    private final AdLoader adLoader;
    /**
     * Given the empty_ad_choice drawable here but never attached to any view by this class.
     */
    @NonNull
    final ImageView adChoiceView;
    @NonNull
    private final ViewImpressionTrackerManager impressionTrackerManager;

    AdMobNativeMediationAdapter(@NonNull Args args,
                                @NonNull Context context,
                                @NonNull MediationListener mediationListener,
                                @NonNull MediationLogger mediationLogger) {
        this.mediationListener = mediationListener;
        this.mediationLogger = mediationLogger;
        this.adRequest = args.buildAdRequest(mediationLogger);

        // forAdType is called during construction, before a subclass's own fields are initialized.
        // It receives a builder that already carries the listener, and its result is what build()
        // turns into the loader.
        this.adLoader = this.forAdType(
                new AdLoader.Builder(context, args.adUnitId)
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                // Only a no-fill code maps to EMPTY; for example
                                // ERROR_CODE_NO_FILL gives EMPTY, while any other code, such as a
                                // network error, gives ERROR.
                                switch (errorCode) {
                                    case AdRequest.ERROR_CODE_NO_FILL: {
                                        mediationListener.onFailedToLoad(AdapterStatus.EMPTY);
                                        break;
                                    }
                                    default: {
                                        mediationListener.onFailedToLoad(AdapterStatus.ERROR);
                                        break;
                                    }
                                }
                            }

                            @Override
                            public void onAdOpened() {
                                // Opening the ad counts as a click here, and onAdLeftApplication
                                // reports a click as well.
                                mediationListener.onBannerClicked();
                            }

                            @Override
                            public void onAdClosed() {
                                mediationListener.onBannerClose();
                            }

                            @Override
                            public void onAdLeftApplication() {
                                mediationListener.onBannerClicked();
                            }
                        })
        ).build();

        this.adChoiceView = new ImageView(context);
        this.adChoiceView.setImageResource(R.drawable.empty_ad_choice);

        this.impressionTrackerManager = new ViewImpressionTrackerManager();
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

    @CallSuper
    @Override
    @UiThread
    public void onActivityDestroyed() {
        impressionTrackerManager.clear();
    }

    @UiThread
    @Override
    public void loadAd() {
        // While a request is in flight, a second call neither reloads nor reports onStartLoad
        // again.
        if (!adLoader.isLoading()) {
            adLoader.loadAd(adRequest);
            mediationListener.onStartLoad(NetworkTimeout.STANDARD);
        }
    }

    @Override
    public void interruptLoadAd(AdapterStatus adapterStatus) {
        // Only the caller's status is reported; the loader itself is not touched.
        mediationListener.onFailedToLoad(adapterStatus);
    }

    @UiThread
    @Override
    public void showAd() {
        throw new UnsupportedOperationException();
    }

    @Override
    @UiThread
    public void renderAdView(@NonNull NativeAdView view,
                             @NonNull VisibilityChecker visibilityChecker,
                             @NonNull ImpressionOptions impressionOptions) {
        /* Creating ad container */
        final com.google.android.gms.ads.formats.NativeAdView adView = buildAdView(view);
        // A null container from the subclass leaves the host view unchanged, and the failure is
        // only logged.
        if (adView == null) {
            mediationLogger.error("[AdMob] nativeAd does not available for showing");
        } else {
            // The count is read once before the loop and each pass takes index 0. With children A,
            // B and C, three passes move A, then B, then C, so adView keeps their order.
            final int childCount = view.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                // each removal shifts the remaining children to the front
                final View child = view.getChildAt(0);
                if (child != null) {
                    view.removeView(child);
                    adView.addView(child);
                }
            }
            // Guarantees the host is empty before the AdMob container becomes its only child.
            view.removeAllViews();
            view.addView(adView);

            // The host view, not adView, is tracked, with this adapter as the listener whose
            // recordImpression reports the show. A failed registration is only logged.
            if (!impressionTrackerManager.add(view, this, impressionOptions, visibilityChecker)) {
                mediationLogger.error("[AdMob] nativeAd was unable to track impression");
            }
        }
    }

    @Nullable
    protected abstract com.google.android.gms.ads.formats.NativeAdView buildAdView(@NonNull NativeAdView nativeAdView);

    @NonNull
    protected abstract AdLoader.Builder forAdType(@NonNull AdLoader.Builder builder);

    @CallSuper
    @Override
    public void clear() {
        impressionTrackerManager.clear();
    }

    /**
     * The show is reported from impression tracking of rendered views, not from an AdMob callback.
     */
    @Override
    public void recordImpression(@NonNull final View nativeAdView) {
        mediationListener.onBannerShow();
    }
}
