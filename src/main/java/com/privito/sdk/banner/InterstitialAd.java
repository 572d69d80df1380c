package com.privito.sdk.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;

import com.privito.sdk.consts.BannerType;
import com.privito.sdk.listeners.AdEventCallback;
import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.mediation.MediationAdapterRegistry;
import com.privito.sdk.network.response.GetAdResult;
import com.privito.sdk.utils.PrivitoLogger;

import java.util.List;

/**
 * Full-screen ad that can be loaded and shown on demand, right after loading or after the delay
 * given by the ad response.
 */
public class InterstitialAd extends BaseBanner {
    @NonNull
    private final MediationAdapterRegistry.FullScreenAdAdapterParams adapterParams;
    /**
     * Shows the ad only if it is still loaded when this runs, so a show or a failed load in
     * between turns it into a no-op. The show itself is posted through MAIN_HANDLER.
     */
    @NonNull
    private final Runnable showRunnable = new Runnable() {
        @Override
        @UiThread
        public void run() {
            if (adLoaded) {
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        showAd();
                    }
                });
                if (handler != null) {
                    // Drops any further queued copy of this runnable, so one load gives at most
                    // one show.
                    handler.removeCallbacks(this);
                }
            }
        }
    };
    private boolean showOnLoad;
    private boolean showWithDelay;
    private boolean adLoaded;
    private int delaySeconds;
    @Nullable
    private Handler handler;

    /**
     * Creates a new InterstitialAd.
     *
     * @param context  An Activity context.
     * @param adUnitId The Ad unit's ID.
     */
    public InterstitialAd(@NonNull final Activity context,
                          @NonNull final String adUnitId,
                          @Nullable final AdEventCallback callbacks) {
        super(context, new BannerConfig(adUnitId, BannerType.FULLSCREEN), callbacks);
        adapterParams = new MediationAdapterRegistry.FullScreenAdAdapterParams(
                context, bannerConfig, new InterstitialListener());
    }

    public InterstitialAd(final Activity context, @NonNull final String adUnitId) {
        this(context, adUnitId, null);
    }

    /**
     * Resets a clicked ad to its initial state.
     */
    @UiThread
    @Override
    public void onActivityResumed() {
        if (state == AdState.CLICK) {
            setState(AdState.INITIAL);
        }
        super.onActivityResumed();
    }

    /**
     * Cancels a pending delayed show.
     */
    @UiThread
    @CallSuper
    @Override
    public void onActivityPaused() {
        super.onActivityPaused();
        // Only a pending show is cancelled, and onActivityResumed does not post it again.
        if (handler != null) {
            handler.removeCallbacks(showRunnable);
        }
    }

    @UiThread
    @Override
    public void onActivityDestroyed() {
        super.onActivityDestroyed();
        PrivitoLogger.info("Destroy banner ID: " + bannerConfig.getAdUnitId());
    }

    /**
     * Load Ad without showing it.
     * You need permission INTERNET to use this SDK.
     */
    @UiThread
    @RequiresPermission("android.permission.INTERNET")
    @Override
    public void loadAd() {
        // Clears both flags, so a plain load that follows loadAndShow does not show on its own.
        showOnLoad = false;
        showWithDelay = false;
        super.loadAd();
    }

    /**
     * Start Load Ad and then show it immediately after loading.
     * You need permission INTERNET to use this SDK.
     */
    @UiThread
    @RequiresPermission("android.permission.INTERNET")
    public void loadAndShow() {
        showOnLoad = true;
        showWithDelay = false;
        super.loadAd();
    }

    /**
     * Start Load Ad and then show it after the delay in seconds given by the ad response.
     * You need permission INTERNET to use this SDK.
     */
    @UiThread
    @RequiresPermission("android.permission.INTERNET")
    public void loadAndShowWithDelay() {
        showOnLoad = true;
        showWithDelay = true;
        super.loadAd();
    }

    @UiThread
    @Override
    public void showAd() {
        super.showAd();
    }

    @NonNull
    @Override
    protected MediationAdapterRegistry.AdapterParams getAdapterParams() {
        return adapterParams;
    }

    @Override
    public void loadMediationSuccess(@NonNull final GetAdResult response) {
        // Recorded before the response is passed on, so onBannerLoaded uses the delay from this
        // response.
        delaySeconds = response.getDelaySeconds();
        super.loadMediationSuccess(response);
    }

    protected class InterstitialListener extends MediationListener {
        protected InterstitialListener() {
            super();
        }

        @Override
        public void onBannerLoaded(@NonNull final MediationCommand mediationCommand) {
            super.onBannerLoaded(mediationCommand);

            adLoaded = true;
            if (showOnLoad) {
                if (handler == null) {
                    // The handler is created lazily and binds to the Looper of the thread running
                    // this callback.
                    handler = new Handler();
                }
                if (showWithDelay) {
                    // Remaining time until the delay, counted from the start of loading, runs out.
                    final long showInterval = loadStartMillis - SystemClock.uptimeMillis()
                            + delaySeconds * 1000;
                    if (delaySeconds == 0) {
                        // A zero delay shows at once on this thread, without the adLoaded check
                        // that showRunnable makes.
                        showAd();
                    } else if (showInterval > 0) {
                        handler.postDelayed(showRunnable, showInterval);
                    } else {
                        PrivitoLogger.debug("Banner isn't valid. Time for showing is out.");
                    }
                } else {
                    // Posted rather than called directly, so the adLoaded check runs after this
                    // callback returns.
                    handler.post(showRunnable);
                }
            }
        }

        @Override
        public void onFailedToLoad(@NonNull final MediationCommand mediationCommand,
                                   @NonNull final AdapterStatus adapterStatus) {
            adLoaded = false;
            super.onFailedToLoad(mediationCommand, adapterStatus);
        }

        @Override
        public void onBannerShow(@NonNull final MediationCommand mediationCommand,
                                 @NonNull final List<String> impressionUrls) {
            // After a show the ad no longer counts as loaded, so a pending showRunnable will not
            // show it a second time.
            adLoaded = false;
            super.onBannerShow(mediationCommand, impressionUrls);
        }
    }
}
