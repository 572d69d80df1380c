/*
 * Fullscreen adapter that fetches its creative through the ServerAdAdapter base class. When that
 * load completes, it hands the resulting ShowAdCommand to an inner MraidFullscreenAdapter, which
 * then reports loading and handles showing and the ad's events. Lifecycle calls and showAd are
 * forwarded to the inner adapter only once it exists; before that they do nothing, and
 * invalidateAd and clear are no-ops here.
 */
package com.privito.sdk.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.privito.sdk.banner.BannerConfig;
import com.privito.sdk.banner.NativeAdView;
import com.privito.sdk.banner.ServerAdCommand;
import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.mediation.ImpressionOptions;
import com.privito.sdk.mediation.InvalidConfigurationException;
import com.privito.sdk.mediation.MediationAdapter;
import com.privito.sdk.mediation.VisibilityChecker;
import com.privito.sdk.network.Loader;

public class ServerFullscreenAdapter extends ServerAdAdapter {

    @NonNull
    private final Activity activity;

    /**
     * Null until onLoadCompleted builds it from loadedCommand, and stays null if that fails.
     */
    @Nullable
    private MraidFullscreenAdapter mraidAdapter;

    public ServerFullscreenAdapter(
        @NonNull Activity activity,
        @NonNull ServerAdCommand mediationCommand,
        @NonNull BannerConfig config,
        @NonNull MediationAdapter.Listener mediationListener
    ) throws InvalidConfigurationException {

        super(activity, mediationCommand, config, mediationListener);

        this.activity = activity;
    }

    @UiThread
    @Override
    public void onActivityPaused() {
        if (mraidAdapter != null) {
            mraidAdapter.onActivityPaused();
        }
    }

    @UiThread
    @Override
    public void onActivityResumed() {
        if (mraidAdapter != null) {
            mraidAdapter.onActivityResumed();
        }
    }

    @UiThread
    @Override
    public void onActivityDestroyed() {
        // The base class handles destruction first, then the inner adapter releases its receiver.
        super.onActivityDestroyed();
        if (mraidAdapter != null) {
            mraidAdapter.onActivityDestroyed();
        }
    }

    @UiThread
    @Override
    public void showAd() {
        if (mraidAdapter != null) {
            mraidAdapter.showAd();
        }
    }

    @UiThread
    @Override
    public void renderAdView(@NonNull NativeAdView nativeAdView, @NonNull VisibilityChecker checker, @NonNull ImpressionOptions impressions) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void invalidateAd() {
    }

    @Override
    public void clear() {
    }

    @Override
    public void onLoadCompleted(@NonNull Loader.Loadable loadable) {
        // The base implementation runs first, and loadedCommand is checked only after it.
        super.onLoadCompleted(loadable);
        if (loadedCommand == null) {
            listener.onFailedToLoad(command, AdapterStatus.ERROR);
        } else {
            try {
                mraidAdapter = new MraidFullscreenAdapter(activity, loadedCommand, listener);
            } catch (InvalidConfigurationException e) {
                // The failure is reported against the original server command, and the return
                // skips loadAd on the adapter that was never built.
                listener.onFailedToLoad(command, AdapterStatus.ERROR);
                return;
            }
            // The inner adapter reports start and loaded to the same listener, with the loaded
            // ShowAdCommand as the command.
            mraidAdapter.loadAd();
        }
    }
}
