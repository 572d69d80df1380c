package com.privito.sdk.banner;

import android.app.Activity;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import com.privito.sdk.consts.BannerType;
import com.privito.sdk.listeners.AdEventCallback;
import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.mediation.BannerSize;
import com.privito.sdk.mediation.MediationAdapterRegistry;
import com.privito.sdk.mediation.ResponseStatus;
import com.privito.sdk.network.response.GetAdResult;
import com.privito.sdk.utils.PrivitoLogger;

import java.util.List;

/**
 * Banner ad shown within a container in the application layout, with optional auto refresh.
 */
public class StandardAd extends BaseBanner {
    @NonNull
    private final RefreshScheduler refreshScheduler;
    @NonNull
    private final ViewGroup container;
    @NonNull
    private final MediationAdapterRegistry.StandardAdAdapterParams adapterParams;
    private boolean resumed;

    /**
     * Creates a new StandardAd.
     *
     * @param context     An Activity context.
     * @param container   The ViewGroup that contains this StandardAd view, as well as any optional
     *                    ad labels or UI elements.
     * @param adUnitId    The Ad unit's ID.
     */
    public StandardAd(@NonNull final Activity context,
                      @NonNull final ViewGroup container,
                      @NonNull final String adUnitId) {
        // Uses the default 320x50 banner size.
        this(context, container, adUnitId, BannerSize.BANNER_SIZE_320x50, null);
    }

    /**
     * Creates a new StandardAd.
     *
     * @param context     An Activity context.
     * @param container   The ViewGroup that contains this StandardAd view, as well as any optional
     *                    ad labels or UI elements.
     * @param adUnitId    The Ad unit's ID.
     * @param callback    Callbacks of loading of this ad.
     */
    public StandardAd(@NonNull final Activity context,
                      @NonNull final ViewGroup container,
                      @NonNull final String adUnitId,
                      @Nullable final AdEventCallback callback) {
        this(context, container, adUnitId, BannerSize.BANNER_SIZE_320x50, callback);
    }

    /**
     * Creates a new StandardAd.
     *
     * @param context     An Activity context.
     * @param container   The ViewGroup that contains this StandardAd view, as well as any optional
     *                    ad labels or UI elements.
     * @param adUnitId    The Ad unit's ID.
     * @param bannerSize  Size of the banner.
     * @param callback    Callbacks of loading of this ad.
     */
    public StandardAd(@NonNull final Activity context,
                      @NonNull final ViewGroup container,
                      @NonNull final String adUnitId,
                      @NonNull final BannerSize bannerSize,
                      @Nullable final AdEventCallback callback) {
        super(context, new BannerConfig(adUnitId, BannerType.STANDARD, bannerSize), callback);
        this.container = container;
        refreshScheduler = new RefreshScheduler(new RefreshScheduler.RefreshListener() {
            @Override
            public void onRefresh() {
                // A tick while the container is hidden loads nothing. The runnable still clears
                // refreshScheduled, so refresh waits for the next resume, ready mark, show or
                // toggle.
                if (container.getVisibility() == View.VISIBLE) {
                    loadAd();
                }
            }
        });
        adapterParams = new MediationAdapterRegistry.StandardAdAdapterParams(
                context, bannerConfig, container, new StandardListener());
    }

    /**
     * Reloads a clicked ad and resumes auto refresh.
     */
    @UiThread
    @Override
    public void onActivityResumed() {
        super.onActivityResumed();

        if (state == AdState.CLICK) {
            // A clicked ad is reloaded at once. An interval of 0 makes the scheduler use its 30 s
            // default until the next response sets one.
            refreshScheduler.setRefreshIntervalMillis(0);
            loadAd();
        }

        // Resuming happens after the reload, so a refresh can be armed for the new load.
        refreshScheduler.markResumed();
        resumed = true;
    }

    @UiThread
    @Override
    public void onActivityPaused() {
        super.onActivityPaused();
        // Pausing cancels any pending refresh.
        refreshScheduler.markPaused();
        resumed = false;
    }

    @UiThread
    @Override
    public void onActivityDestroyed() {
        super.onActivityDestroyed();
        refreshScheduler.markPaused();
    }

    /**
     * Shows this ad only while resumed and the container is visible.
     */
    @Override
    protected void showAd() {
        // Shows only while resumed and the container is visible. Only then does this path mark the
        // scheduler ready.
        if (resumed && container.getVisibility() == View.VISIBLE) {
            refreshScheduler.markAdReady();
            super.showAd();
        }
    }

    public void setAutorefreshEnabled(final boolean enabled) {
        refreshScheduler.setAutoRefreshEnabled(enabled);
        PrivitoLogger.debug("Auto refresh for standard banner set to " + enabled);
    }

    public boolean isAutoRefreshEnable() {
        return refreshScheduler.isAutoRefreshEnabled();
    }

    @NonNull
    @Override
    protected MediationAdapterRegistry.AdapterParams getAdapterParams() {
        return adapterParams;
    }

    @Override
    public void loadMediationSuccess(@NonNull final GetAdResult response) {
        // Converts seconds to milliseconds: 60 becomes 60000. A value of 0 or less falls back to
        // the 30 s default.
        refreshScheduler.setRefreshIntervalMillis(response.getRefreshIntervalSeconds() * 1000);
        super.loadMediationSuccess(response);
    }

    @Override
    protected void failLoad(@NonNull final ResponseStatus responseStatus) {
        super.failLoad(responseStatus);
        // A failed load still arms the refresh, so another load is tried after the interval.
        refreshScheduler.markAdReady();
    }

    private class StandardListener extends MediationListener {
        private StandardListener() {
            super();
        }

        @Override
        public void onBannerLoaded(@NonNull final MediationCommand mediationCommand) {
            super.onBannerLoaded(mediationCommand);
            // Posted through MAIN_HANDLER, so showAd runs after this callback returns.
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    showAd();
                }
            });
        }

        @Override
        public void onFailedToLoad(@NonNull final MediationCommand mediationCommand,
                                   @NonNull final AdapterStatus adapterStatus) {
            super.onFailedToLoad(mediationCommand, adapterStatus);
            refreshScheduler.markAdReady();
        }

        @Override
        public void onBannerShow(@NonNull final MediationCommand mediationCommand,
                                 @NonNull final List<String> impressionUrls) {
            super.onBannerShow(mediationCommand, impressionUrls);
            // Re-arms the refresh after a show. This has an effect only if none is currently
            // scheduled.
            refreshScheduler.updateRefreshSchedule();
        }
    }

    /**
     * Keeps at most one delayed refresh pending. A refresh is armed while auto refresh is enabled,
     * an ad is ready and the ad is not paused.
     */
    private static class RefreshScheduler {
        private static final int DEFAULT_REFRESH_INTERVAL_MILLIS = 30000;

        @NonNull
        private final Runnable refreshRunnable;
        /**
         * Bound to the Looper of the thread that creates the StandardAd.
         */
        @NonNull
        private final Handler handler = new Handler();
        /**
         * -1 means no interval has been set yet, so the default applies.
         */
        private int refreshIntervalMillis = -1;
        private boolean refreshScheduled;
        private boolean autoRefreshEnabled = true;
        private boolean readyForRefresh;
        private boolean paused;

        private RefreshScheduler(@NonNull final RefreshListener listener) {
            refreshRunnable = new Runnable() {
                @Override
                public void run() {
                    // The refreshScheduled check stops a run that was cancelled after it had
                    // already been queued.
                    handler.removeCallbacks(this);
                    if (refreshScheduled) {
                        listener.onRefresh();
                        refreshScheduled = false;
                    }
                }
            };
        }

        private int getRefreshIntervalMillis() {
            // Falls back to the default interval (30 seconds) when no positive interval is set.
            return refreshIntervalMillis > 0 ? refreshIntervalMillis : DEFAULT_REFRESH_INTERVAL_MILLIS;
        }

        private void setRefreshIntervalMillis(final int refreshIntervalMillis) {
            this.refreshIntervalMillis = refreshIntervalMillis;
        }

        private void setAutoRefreshEnabled(final boolean enabled) {
            autoRefreshEnabled = enabled;
            updateRefreshSchedule();
        }

        private boolean isAutoRefreshEnabled() {
            return autoRefreshEnabled;
        }

        private void markAdReady() {
            readyForRefresh = true;
            updateRefreshSchedule();
        }

        private void markResumed() {
            paused = false;
            updateRefreshSchedule();
        }

        private void markPaused() {
            paused = true;
            updateRefreshSchedule();
        }

        private void updateRefreshSchedule() {
            final boolean willRefreshAd =
                    autoRefreshEnabled && readyForRefresh && !paused && getRefreshIntervalMillis() > 0;
            // Acts only on a change, so repeated calls while a refresh is scheduled do not push
            // the timer back.
            if (willRefreshAd != refreshScheduled) {
                refreshScheduled = willRefreshAd;
                if (willRefreshAd) {
                    // Removing before posting keeps a single pending refresh.
                    handler.removeCallbacks(refreshRunnable);
                    handler.postDelayed(refreshRunnable, getRefreshIntervalMillis());

                    PrivitoLogger.debug("Auto refresh standard banner is enabled: "
                            + getRefreshIntervalMillis() + "ms");
                } else {
                    handler.removeCallbacks(refreshRunnable);
                    PrivitoLogger.warn("Auto refresh standard banners disabled");
                }
            }
        }

        private interface RefreshListener {
            @UiThread
            void onRefresh();
        }
    }
}
