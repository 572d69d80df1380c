/*
 * Adapts Unity Ads video to the mediation VideoMediationAdapter contract for a single placement.
 * The constructor validates the settings and initializes the Unity Ads SDK with this object as its
 * listener. After that, loadAd, showAd and the IUnityAdsListener callbacks turn SDK events into
 * MediationListener calls. A load is reported either at once by loadAd or later by
 * onUnityAdsReady, and a show is reported through the start and finish callbacks. The listener is
 * cleared after a finish or an interrupted load, and the lifecycle and cleanup hooks do nothing.
 */
package com.privito.sdk.mediation.unityads;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.text.TextUtils;

import com.privito.sdk.banner.NativeAdView;
import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.mediation.ImpressionOptions;
import com.privito.sdk.mediation.InvalidConfigurationException;
import com.privito.sdk.mediation.MediationListener;
import com.privito.sdk.mediation.MediationLogger;
import com.privito.sdk.mediation.NetworkTimeout;
import com.privito.sdk.mediation.VideoMediationAdapter;
import com.privito.sdk.mediation.VisibilityChecker;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.Map;

public class UnityAdsVideoMediationAdapter implements VideoMediationAdapter, IUnityAdsListener {
    @NonNull
    private final Activity activity;
    @NonNull
    private final MediationListener mediationListener;
    @NonNull
    private final MediationLogger mediationLogger;
    @NonNull
    private final String placementId;
    // Set after the first video finishes so later starts are not reported as a show
    private boolean isShown;

    public UnityAdsVideoMediationAdapter(@NonNull Activity activity, @NonNull Map<String, String> settings,
                                         boolean closeButtonEnabled, @NonNull MediationListener mediationListener,
                                         @NonNull MediationLogger mediationLogger)
            throws InvalidConfigurationException {
        // Settings are validated before any field is set or the SDK is touched, so a missing
        // gameid or zoneid throws without initializing Unity Ads.
        Args args = new Args.Builder(settings).build();

        this.activity = activity;
        this.mediationListener = mediationListener;
        this.mediationLogger = mediationLogger;
        this.placementId = args.placementId;
        UnityAds.setDebugMode(mediationLogger.isDebugMode());
        UnityAds.initialize(activity, args.gameId, this);
        // Registers this object as the listener again after initialize also received it.
        UnityAds.setListener(this);
    }

    @UiThread
    @Override
    public void onActivityPaused() {

    }

    @UiThread
    @Override
    public void onActivityResumed() {
    }

    @UiThread
    @Override
    public void onActivityDestroyed() {

    }

    @UiThread
    @Override
    public void loadAd() {
        // This checks placementId, as showAd does.
        if (UnityAds.isReady(placementId)) {
            mediationListener.onBannerLoaded();
        } else {
            // If the placement is not ready yet, onUnityAdsReady later reports the load.
            mediationListener.onStartLoad(NetworkTimeout.VIDEO);
        }
    }

    @Override
    public void interruptLoadAd(AdapterStatus adapterStatus) {
        // Detaching the listener stops a later onUnityAdsReady from reporting a load after the
        // failure is sent; the failure is always reported as ERROR, whatever status is passed in.
        UnityAds.setListener(null);
        mediationListener.onFailedToLoad(AdapterStatus.ERROR);
    }

    @UiThread
    @Override
    public void showAd() {
        // If the placement is not ready, the failure is only logged and the listener gets no
        // callback.
        if (UnityAds.isReady(placementId)) {

            try {
                UnityAds.show(activity, placementId);

                mediationLogger.info("VideoBanner UnityAds showing");
            } catch (Exception e) {
                mediationLogger.error("Video banner UnityAds throw exception: ", e);
            }

        } else {
            mediationLogger.error("Video banner UnityAds haven't content for this placement: " + placementId);
        }
    }

    @UiThread
    @Override
    public void renderAdView(@NonNull NativeAdView nativeAdView, @NonNull VisibilityChecker visibilityChecker, @NonNull ImpressionOptions impressionOptions) {
        // Native rendering is not available for this video adapter; any call fails.
        throw new UnsupportedOperationException();
    }

    @Override
    public void invalidateAd() {

    }

    @Override
    public void clear() {
    }

    @Override
    public void onUnityAdsReady(String placement) {
        // Readiness for other placements is ignored, and case does not matter in the match, so
        // "Video" matches a configured "video".
        if (placementId.equalsIgnoreCase(placement)) {
            mediationLogger.info("UnityAds banner with placement " + placement + " Loaded");
            mediationListener.onBannerLoaded();
        }
    }

    @Override
    public void onUnityAdsStart(String placement) {
        // Starts for other placements are ignored; case is not significant in the match.
        if (!isShown && placementId.equalsIgnoreCase(placement)) {
            mediationLogger.info("VideoBanner UnityAds onVideoStarted ");
            mediationListener.onBannerShow();
        }
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState state) {
        mediationLogger.info("VideoBanner UnityAds finished.");
        // Close is reported for every finish state, before the state is checked; only COMPLETED
        // also reports onVideoComplete.
        mediationListener.onBannerClose();
        // Clearing the listener here means no further Unity Ads events reach this adapter after a
        // video ends.
        UnityAds.setListener(null);
        if (state == UnityAds.FinishState.SKIPPED) {
            mediationLogger.info("UnityAds banner: video skipped");
        } else if (state == UnityAds.FinishState.COMPLETED) {
            mediationLogger.info("VideoBanner UnityAds onVideoFinished ");
            mediationListener.onVideoComplete();
        } else if (state == UnityAds.FinishState.ERROR) {
            mediationLogger.info("UnityAds banner: Failed to play.");
        }
        // Set last, after the state has been handled.
        isShown = true;
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
        mediationLogger.error("UnityAds banner: Fetch Failed with description: " + message);
        // Every error type, including one raised while showing, is reported as a load failure.
        mediationListener.onFailedToLoad(AdapterStatus.ERROR);
    }

    private static class Args {
        @NonNull
        private final String gameId;
        @NonNull
        private final String placementId;

        private Args(@NonNull String gameId, @NonNull String placementId) {
            this.gameId = gameId;
            this.placementId = placementId;
        }

        private static class Builder {
            @NonNull
            private static final String GAME_ID = "gameid";
            @NonNull
            private static final String PLACEMENT_ID = "zoneid";
            @Nullable
            private final String gameId;
            @Nullable
            private final String placementId;

            private Builder(@NonNull Map<String, String> settings) {
                this.gameId = settings.get(GAME_ID);
                this.placementId = settings.get(PLACEMENT_ID);
            }

            @NonNull
            private Args build() throws InvalidConfigurationException {
                if (TextUtils.isEmpty(gameId)) {
                    // With the key absent the value is null, so the message reads "Illegal
                    // parameter value gameid=[null]!".
                    throw new InvalidConfigurationException(String.format("Illegal parameter value %s=[%s]!", GAME_ID, gameId));
                }
                if (TextUtils.isEmpty(placementId)) {
                    // Runs only when gameid passed, so a message names one key even if both are
                    // missing.
                    throw new InvalidConfigurationException(String.format("Illegal parameter value %s=[%s]!", PLACEMENT_ID, placementId));
                }
                return new Args(gameId, placementId);
            }
        }
    }
}
