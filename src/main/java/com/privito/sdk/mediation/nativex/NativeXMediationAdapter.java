/*
 * Adapts the NativeX monetization SDK to the mediation adapter contracts for fullscreen and video
 * ads. The constructor reads app_id and placement from the params map through Args.Builder, then
 * updates the SDK, opens a session and sets logging. loadAd either reports an ad the SDK already
 * has ready or starts a load and fetches one. SDK events arrive at onAdEventListener and become
 * MediationListener callbacks. A failed session ends the load through interruptLoadAd with ERROR,
 * and showAd displays an ad only when the SDK reports one ready for the placement.
 */
package com.privito.sdk.mediation.nativex;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.text.TextUtils;

import com.privito.sdk.banner.NativeAdView;
import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.mediation.FullscreenMediationAdapter;
import com.privito.sdk.mediation.ImpressionOptions;
import com.privito.sdk.mediation.InvalidConfigurationException;
import com.privito.sdk.mediation.MediationListener;
import com.privito.sdk.mediation.MediationLogger;
import com.privito.sdk.mediation.NetworkTimeout;
import com.privito.sdk.mediation.VideoMediationAdapter;
import com.privito.sdk.mediation.VisibilityChecker;
import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.listeners.SessionListener;
import com.nativex.monetization.mraid.AdInfo;

import java.util.Map;

public class NativeXMediationAdapter implements FullscreenMediationAdapter, VideoMediationAdapter {
    /**
     * Cleared at each loadAd and set by the first FETCHED event, so repeated FETCHED events for
     * one load give a single onBannerLoaded; the ready path in loadAd reports the load without
     * touching it.
     */
    private boolean isNotified;
    @Nullable
    private final SessionListener sessionListener = new SessionListener() {
        @Override
        public void createSessionCompleted(boolean success, boolean hasOfferWallCreditsEnabled, String message) {
            if (!success) {
                interruptLoadAd(AdapterStatus.ERROR);
            }
        }
    };
    @Nullable
    private final OnAdEventV2 onAdEventListener = new OnAdEventV2() {
        @Override
        public void onEvent(@NonNull AdEvent adEvent, @NonNull AdInfo adInfo, String message) {
            // ERROR and NO_AD both end the load as a failure, told apart only by the status, ERROR
            // versus EMPTY; events not listed are ignored.
            switch (adEvent) {
                case DISMISSED:
                    mediationListener.onBannerClose();
                    break;
                case DISPLAYED:
                    mediationListener.onBannerShow();
                    break;
                case ERROR:
                    mediationListener.onFailedToLoad(AdapterStatus.ERROR);
                    break;
                case FETCHED:
                    // Report the load only once per loadAd() call
                    if (!isNotified) {
                        mediationListener.onBannerLoaded();
                        isNotified = true;
                    }
                    break;
                case VIDEO_COMPLETED:
                    mediationListener.onVideoComplete();
                    break;
                case NO_AD:
                    mediationListener.onFailedToLoad(AdapterStatus.EMPTY);
                    break;
                // Leaving the app is reported as a click.
                case USER_NAVIGATES_OUT_OF_APP:
                    mediationListener.onBannerClicked();
                    break;
                default:
                    break;
            }
        }
    };
    @NonNull
    private final MediationLogger mediationLogger;
    @NonNull
    private final Activity activity;
    @NonNull
    private final MediationListener mediationListener;
    private final String appId;
    private final String placement;

    public NativeXMediationAdapter(@NonNull Activity activity,
                                   @NonNull Map<String, String> params,
                                   @NonNull MediationListener mediationListener,
                                   @NonNull MediationLogger mediationLogger) throws InvalidConfigurationException {
        this.mediationLogger = mediationLogger;
        // Built before any SDK call, so a missing or empty parameter throws
        // InvalidConfigurationException before a session is created.
        final Args args = new Args.Builder(params).build();
        this.activity = activity;
        this.mediationListener = mediationListener;
        this.appId = args.appId;
        this.placement = args.placement;
        MonetizationManager.update(activity);
        // Uses the application context; the outcome arrives asynchronously on sessionListener.
        MonetizationManager.createSession(activity.getApplicationContext(), appId, sessionListener);
        MonetizationManager.enableLogging(this.mediationLogger.isDebugMode());
    }

    @Override
    @UiThread
    public void onActivityPaused() {
    }

    @Override
    @UiThread
    public void onActivityResumed() {
        // Opens the session again on each resume; a failure here also reports
        // onFailedToLoad(ERROR) through sessionListener.
        MonetizationManager.createSession(activity.getApplicationContext(), appId, sessionListener);
    }

    @Override
    @UiThread
    public void onActivityDestroyed() {
    }

    @Override
    @UiThread
    public void loadAd() {
        // Reset first so a FETCHED event for this load is reported even if an earlier load already
        // notified.
        isNotified = false;
        // If the SDK is not initialized, nothing is fetched: the load is only started, so the
        // session's failure or the timeout ends it.
        if (MonetizationManager.isInitialized()) {
            // A placement already ready is reported at once, with no onStartLoad and no fetch.
            if (MonetizationManager.isAdReady(placement)) {
                mediationListener.onBannerLoaded();
            } else {
                // The load is started with the video timeout before fetchAd, so the timeout also
                // covers a fetch that never sends an event.
                mediationListener.onStartLoad(NetworkTimeout.VIDEO);
                MonetizationManager.fetchAd(activity, placement, onAdEventListener);
            }
        } else {
            mediationLogger.error("NativeX don't find Ad already");
            mediationListener.onStartLoad(NetworkTimeout.VIDEO);
        }
    }

    @Override
    public void interruptLoadAd(AdapterStatus interruptStatus) {
        // Forwards the status unchanged as a load failure; the session failure path passes ERROR.
        mediationListener.onFailedToLoad(interruptStatus);
    }

    @Override
    @UiThread
    public void showAd() {
        // When no ad is ready, the error is only logged and the listener gets no callback.
        if (MonetizationManager.isAdReady(placement)) {
            MonetizationManager.showReadyAd(activity, placement, onAdEventListener);
        } else {
            mediationLogger.error(String.format("NativeX cann't find Ad for showing [%s]", placement));
        }
    }

    @Override
    public void invalidateAd() {
    }

    @Override
    @UiThread
    public void renderAdView(@NonNull NativeAdView nativeAdView,
                             @NonNull VisibilityChecker visibilityChecker,
                             @NonNull ImpressionOptions impressionOptions) {
        // Native rendering is not offered by this adapter; any call throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
    }

    /**
     * Holds the two validated, non-empty settings the adapter copies into its fields.
     */
    private static class Args {
        @NonNull
        private final String appId;
        @NonNull
        private final String placement;

        private Args(@NonNull String appId, @NonNull String placement) {
            this.appId = appId;
            this.placement = placement;
        }

        private static class Builder {
            @NonNull
            private static final String APP_ID = "app_id";
            @NonNull
            private static final String PLACEMENT = "placement";
            @Nullable
            private final String appId;
            @Nullable
            private final String placement;

            private Builder(@NonNull Map<String, String> params) {
                appId = params.get(APP_ID);
                placement = params.get(PLACEMENT);
            }

            @NonNull
            private Args build() throws InvalidConfigurationException {
                // TextUtils.isEmpty treats null and "" alike, so a missing key and an empty value
                // both throw; app_id is checked first, so when both are missing the message names
                // app_id.
                if (TextUtils.isEmpty(appId)) {
                    throw new InvalidConfigurationException(String.format("Illegal parameter value %s=[%s]", APP_ID, appId));
                }
                if (TextUtils.isEmpty(placement)) {
                    throw new InvalidConfigurationException(String.format("Illegal parameter value %s=[%s]", PLACEMENT, placement));
                }
                return new Args(appId, placement);
            }
        }
    }
}
