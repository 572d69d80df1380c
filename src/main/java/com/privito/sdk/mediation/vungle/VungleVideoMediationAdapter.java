/*
 * Wraps the shared VunglePub instance in the VideoMediationAdapter contract. The constructor
 * checks that settings contain a non-empty "app_id". loadAd then initialises the SDK and registers
 * one event listener, and showAd plays the video. A successful load is reported either at once,
 * when an ad is already playable, or later through onAdPlayableChanged; the isNotified flag keeps
 * that later path from reporting a second time. The listener forwards Vungle callbacks to the
 * MediationListener through activity.runOnUiThread, and renderAdView always throws, so only video
 * is supported.
 */
package com.privito.sdk.mediation.vungle;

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
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import java.util.Map;

public class VungleVideoMediationAdapter implements VideoMediationAdapter {
    @NonNull
    private final Activity activity;
    @NonNull
    private final MediationListener mediationListener;
    @NonNull
    private final VunglePub vunglePub = VunglePub.getInstance();
    @NonNull
    private final MediationLogger mediationLogger;
    /**
     * One listener instance is kept so removeEventListeners detaches exactly the object that
     * loadAd passed to setEventListeners.
     */
    @NonNull
    private final EventListener vungleListener = new MyVungleEventListener();
    private final String vungleId;

    /**
     * Set to true once load success has been reported, either in loadAd or in onAdPlayableChanged.
     * It stops onAdPlayableChanged from reporting onBannerLoaded again, and nothing shown here
     * resets it.
     */
    private boolean isNotified;
    final boolean closeButtonEnabled;

    public VungleVideoMediationAdapter(@NonNull Activity activity,
                                       @NonNull Map<String, String> settings,
                                       boolean closeButtonEnabled,
                                       @NonNull MediationListener mediationListener,
                                       @NonNull MediationLogger mediationLogger) throws InvalidConfigurationException {
        this.mediationLogger = mediationLogger;
        // Arguments are validated before any field is assigned, so a missing or empty app_id
        // throws InvalidConfigurationException and no adapter is built.
        final Args args = new Args.Builder(settings).build();

        this.activity = activity;
        this.mediationListener = mediationListener;
        this.vungleId = args.appId;
        this.closeButtonEnabled = closeButtonEnabled;
    }

    @Override
    @UiThread
    public void onActivityPaused() {
        vunglePub.onPause();
    }

    @Override
    @UiThread
    public void onActivityResumed() {
        vunglePub.onResume();
    }

    @Override
    @UiThread
    public void onActivityDestroyed() {
        // Only the event listener is removed; no Vungle call here shuts the SDK down.
        vunglePub.removeEventListeners(vungleListener);
    }

    @Override
    @UiThread
    public void loadAd() {
        // Any exception from init, configuration or listener registration is logged and reported
        // as ERROR. The return then skips the playability check.
        try {
            vunglePub.init(activity, vungleId);
            vunglePub.getGlobalAdConfig().setBackButtonImmediatelyEnabled(closeButtonEnabled);
            vunglePub.setEventListeners(vungleListener);
        } catch (final Exception e) {
            mediationLogger.error("Vungle Banner Controller initialization error: ", e);
            mediationListener.onFailedToLoad(AdapterStatus.ERROR);
            return;
        }
        // If an ad is already playable, the load is reported at once. Otherwise onStartLoad starts
        // the VIDEO timeout, and the result arrives later through onAdPlayableChanged or
        // onAdUnavailable.
        if (vunglePub.isAdPlayable()) {
            isNotified = true;
            mediationListener.onBannerLoaded();
            mediationLogger.info("Vungle Available");
        } else {
            mediationListener.onStartLoad(NetworkTimeout.VIDEO);
        }
    }

    @Override
    public void interruptLoadAd(final AdapterStatus adapterStatus) {
        // The listener is removed first so that later Vungle callbacks, such as a late playable
        // change, cannot report a load after this failure. The failure itself is posted through
        // runOnUiThread, so it reaches the listener on the UI thread whatever thread calls this.
        vunglePub.removeEventListeners(vungleListener);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               mediationListener.onFailedToLoad(adapterStatus);
            }
        });
    }

    @Override
    public void invalidateAd() {
    }

    @Override
    @UiThread
    public void showAd() {
        vunglePub.playAd();
    }

    @Override
    public void clear() {
    }

    @Override
    @UiThread
    public void renderAdView(@NonNull NativeAdView nativeAdView,
                             @NonNull VisibilityChecker visibilityChecker,
                             @NonNull ImpressionOptions impressionOptions) {
        // This adapter only plays video, so any call to renderAdView throws.
        throw new UnsupportedOperationException();
    }

    @SuppressWarnings("WeakerAccess")
    private static class Args {
        @SuppressWarnings("WeakerAccess")
        private static class Builder {
            @NonNull
            private static final String APP_ID = "app_id";

            @Nullable
            private final String appId;

            private Builder(@NonNull Map<String, String> settings) {
                appId = settings.get(APP_ID);
            }

            @NonNull
            private Args build() throws InvalidConfigurationException {
                // TextUtils.isEmpty rejects both a missing key (null) and an empty value. For a
                // missing key the message reads "Illegal parameter value app_id=[null]".
                if (TextUtils.isEmpty(appId)) {
                    throw new InvalidConfigurationException(String.format("Illegal parameter value %s=[%s]", APP_ID, appId));
                }
                return new Args(appId);
            }
        }

        @NonNull
        private final String appId;

        private Args(@NonNull String appId) {
            this.appId = appId;
        }
    }

    private class MyVungleEventListener implements EventListener {
        @Override
        public void onAdEnd(final boolean wasSuccessfulView, final boolean wasCallToActionClicked) {
            mediationLogger.info("Vungle AdEnd Is Clicked View: " + wasCallToActionClicked);
            // The events are posted in a fixed order: clicked (only if the call to action was
            // clicked), then close, then video complete (only on a successful view). Each goes
            // through runOnUiThread, so the listener receives them in that order.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (wasCallToActionClicked) {
                        mediationListener.onBannerClicked();
                        mediationLogger.info("Vungle banner was clicked");
                    }
                    mediationListener.onBannerClose();
                }
            });

            mediationLogger.info("Vungle video was view. Is Completed View: " + wasSuccessfulView);
            if (wasSuccessfulView) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mediationListener.onVideoComplete();
                    }
                });
            }
        }

        @Override
        public void onAdStart() {
            mediationLogger.info("Vungle AdStart");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mediationListener.onBannerShow();
                }
            });
        }

        @Override
        public void onVideoView(final boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
        }

        @Override
        public void onAdUnavailable(String reason) {
            mediationLogger.info("Vungle is unavailable bacause: " + reason);
            // A Vungle report that no ad is available ends loading as EMPTY, which also detaches
            // the listener.
            interruptLoadAd(AdapterStatus.EMPTY);
        }

        @Override
        public void onAdPlayableChanged(final boolean isAdPlayable) {
            if (!isNotified && isAdPlayable) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mediationListener.onBannerLoaded();
                        mediationLogger.info("Vungle Available");
                    }
                });
                // The flag is set on the calling thread right after posting, not inside the
                // Runnable. That way, a repeated playable=true callback cannot post a second
                // onBannerLoaded.
                isNotified = true;
            }
        }
    }
}
