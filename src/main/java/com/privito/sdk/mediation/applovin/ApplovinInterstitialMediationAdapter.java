/*
 * Wraps an AppLovin interstitial as a fullscreen mediation adapter. loadAd requests the next
 * interstitial and keeps it in currentAd, and showAd hands that ad to the AppLovin dialog with the
 * configured placement. The dialog's display, hide and click callbacks are forwarded to the
 * MediationListener. Each AppLovin callback is gated on the inherited isDestroyed flag.
 * invalidateAd sets that flag here and in the display listener, so later AppLovin events are not
 * reported. showAd does nothing until a load has delivered an ad.
 */
package com.privito.sdk.mediation.applovin;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.privito.sdk.banner.NativeAdView;
import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.mediation.FullscreenMediationAdapter;
import com.privito.sdk.mediation.ImpressionOptions;
import com.privito.sdk.mediation.InvalidConfigurationException;
import com.privito.sdk.mediation.MediationListener;
import com.privito.sdk.mediation.MediationLogger;
import com.privito.sdk.mediation.NetworkTimeout;
import com.privito.sdk.mediation.StandardMediationAdapter;
import com.privito.sdk.mediation.VisibilityChecker;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;

import java.util.Map;

public class ApplovinInterstitialMediationAdapter extends BaseApplovinMediationAdapter implements FullscreenMediationAdapter, StandardMediationAdapter {

    /**
     * Server parameter key whose value is required; the constructor rejects a missing or empty
     * value.
     */
    @NonNull
    private static final String PLACEMENT = "placement";

    @NonNull
    private final TrackImpressions trackImpressions;

    @NonNull
    protected final String placement;

    /**
     * Null when AppLovin could not create the dialog; then no listeners are attached and showAd
     * does nothing.
     */
    @Nullable
    private final AppLovinInterstitialAdDialog adDialog;

    /**
     * Last ad delivered to loadAd's callback; the click handler compares against it by identity
     * and ignores clicks reported for any other ad object.
     */
    @Nullable
    private AppLovinAd currentAd;

    public ApplovinInterstitialMediationAdapter(@NonNull final Activity activity,
                                                @NonNull final Map<String, String> serverParameters,
                                                @NonNull final MediationListener mediationListener,
                                                @NonNull final MediationLogger mediationLogger)
            throws InvalidConfigurationException {
        super(activity, serverParameters, mediationListener, mediationLogger);
        this.placement = serverParameters.get(PLACEMENT);
        // TextUtils.isEmpty covers both a missing key (null) and an empty string, so either aborts
        // construction with InvalidConfigurationException.
        if (TextUtils.isEmpty(placement)) {
            throw new InvalidConfigurationException(String.format("Illegal parameter value %s=[%s]!", PLACEMENT, placement));
        }
        // The static nested listener cannot see the adapter's fields, so it gets its own listener
        // reference and its own destroyed flag.
        trackImpressions = new TrackImpressions(this.mediationListener);
        adDialog = AppLovinInterstitialAd.create(sdk, activity);

        if (adDialog != null) {
            adDialog.setAdDisplayListener(trackImpressions);
            adDialog.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd) {
                    // The adapter is invalidated after the first counted click, so the dialog's
                    // later adHidden no longer produces onBannerClose and repeated clicks are not
                    // reported twice.
                    if (currentAd == appLovinAd && !isDestroyed) {
                        mediationListener.onBannerClicked();
                        invalidateAd();
                    }
                }
            });
        }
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
        sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                currentAd = ad;
                // The ad is stored even when null or after invalidation, but the listener only
                // hears of a non-null ad on a live adapter.
                if (currentAd != null && !isDestroyed) {
                    mediationListener.onBannerLoaded();
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (!isDestroyed) {
                    mediationListener.onFailedToLoad(getResponseStatus(errorCode));
                }
            }
        });
        // onStartLoad is sent after the request has been issued, with the standard network
        // timeout.
        if (!isDestroyed) {
            mediationListener.onStartLoad(NetworkTimeout.STANDARD);
        }
    }

    @Override
    public void interruptLoadAd(final AdapterStatus adapterStatus) {
        // Unlike the AppLovin callbacks, this failure is reported even though invalidateAd has
        // just set isDestroyed.
        invalidateAd();
        mediationListener.onFailedToLoad(adapterStatus);
    }

    @Override
    public void showAd() {
        // Without a loaded ad or a dialog the call silently does nothing, and no failure is
        // reported.
        if (currentAd != null && adDialog != null) {
            adDialog.showAndRender(currentAd, placement);
        }
    }

    @Override
    public void renderAdView(@NonNull final NativeAdView nativeAdSurface,
                             @NonNull final VisibilityChecker visibilityChecker,
                             @NonNull final ImpressionOptions impressionOptions) {
        // Interstitials are shown only through showAd, so there is no view to render into.
        throw new UnsupportedOperationException();
    }

    @Override
    public void invalidateAd() {
        // Both flags must be set, because the display listener keeps its own copy and would
        // otherwise still report show and close events. Nothing in this class sets them back to
        // false, so an invalidated adapter stays silent.
        isDestroyed = true;
        trackImpressions.isDestroyed = true;
    }

    @Override
    public void clear() {
        // nop
    }

    private static class TrackImpressions implements AppLovinAdDisplayListener {

        @NonNull
        private final MediationListener mediationListener;

        /**
         * Set only by the outer invalidateAd; once true, it suppresses onBannerShow and
         * onBannerClose.
         */
        private boolean isDestroyed;

        private TrackImpressions(@NonNull final MediationListener mediationListener) {
            this.mediationListener = mediationListener;
        }

        @Override
        public void adDisplayed(@NonNull final AppLovinAd appLovinAd) {
            if (!isDestroyed) {
                mediationListener.onBannerShow();
            }
        }

        @Override
        public void adHidden(@NonNull final AppLovinAd appLovinAd) {
            if (!isDestroyed) {
                mediationListener.onBannerClose();
            }
        }
    }

}
