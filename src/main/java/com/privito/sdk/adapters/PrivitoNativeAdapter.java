/*
 * Renders a native ad whose data arrives in a ShowAdCommand. loadAd downloads the ad's images,
 * stores the AdData the loader returns and reports loaded. renderAdView then fills a NativeAdView
 * with that data, registers the view for impression tracking and attaches click handlers to its
 * clickable views. Impressions go out through recordImpression with the command's impression URLs;
 * a click reports the click URLs, invalidates the adapter and opens the destination. The destroyed
 * flag set by invalidateAd stops later clicks from being handled, while clear only drops tracked
 * views and leaves the adapter usable.
 */
package com.privito.sdk.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.util.Printer;
import android.view.View;

import com.privito.sdk.banner.NativeAdView;
import com.privito.sdk.banner.ShowAdCommand;
import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.mediation.Dumpable;
import com.privito.sdk.mediation.ImpressionOptions;
import com.privito.sdk.mediation.InvalidConfigurationException;
import com.privito.sdk.mediation.MediationAdapter;
import com.privito.sdk.mediation.MediationLogger;
import com.privito.sdk.mediation.NativeAdData;
import com.privito.sdk.mediation.NativeAdImageLoader;
import com.privito.sdk.mediation.NativeMediationAdapter;
import com.privito.sdk.mediation.NetworkTimeout;
import com.privito.sdk.mediation.ViewImpressionTracker;
import com.privito.sdk.mediation.ViewImpressionTrackerManager;
import com.privito.sdk.mediation.VisibilityChecker;
import com.privito.sdk.network.ImageLoaderDispatcher;

import java.io.IOException;
import java.util.Collection;

/**
 * Adapter to native views
 */
class PrivitoNativeAdapter implements Dumpable, NativeMediationAdapter, ViewImpressionTracker.Listener {

    @NonNull
    private final ShowAdCommand command;

    @NonNull
    private final MediationAdapter.Listener listener;

    @NonNull
    private final NativeAdData nativeAdData;

    @NonNull
    private final NativeAdImageLoader imageLoader;

    @NonNull
    private final ViewImpressionTrackerManager trackerManager;

    /**
     * Stays null until every image has loaded; renderAdView logs an error and draws nothing while
     * it is null.
     */
    @Nullable
    private NativeAdData.AdData adData;

    @NonNull
    private final Context context;

    @NonNull
    private final MediationLogger logger;

    /**
     * Set by invalidateAd and never reset; the click handlers check it before doing anything.
     */
    private boolean destroyed;

    PrivitoNativeAdapter(@NonNull Context context, @NonNull ShowAdCommand mediationCommand,
                        @NonNull MediationAdapter.Listener mediationListener, @NonNull MediationLogger mediationLogger) throws InvalidConfigurationException {

        // Checked before any field is assigned, so missing native data throws without building the
        // image loader.
        if (mediationCommand.getNativeData() == null) {
            throw new InvalidConfigurationException("Received wrong data for server native controller");
        }

        this.context = context;
        this.command = mediationCommand;
        this.listener = mediationListener;
        this.logger = mediationLogger;

        this.nativeAdData = mediationCommand.getNativeData();
        // The image loader is cancelled in invalidateAd, which stops a load still in flight.
        this.imageLoader = new NativeAdImageLoader(context.getResources(), new ImageLoaderDispatcher(context));
        this.trackerManager = new ViewImpressionTrackerManager();
    }

    @UiThread
    @Override
    public void onActivityPaused() { }

    @UiThread
    @Override
    public void onActivityResumed() { }

    @UiThread
    @Override
    public void onActivityDestroyed() {
        this.invalidateAd();
    }

    @UiThread
    @Override
    public void loadAd() {
        listener.onStartLoad(command, NetworkTimeout.STANDARD);
        imageLoader.load(nativeAdData.adData, new NativeAdImageLoader.Listener() {
            @Override
            public void onAllImageLoaded(@NonNull NativeAdData.AdData newAdData) {
                // The loader's returned copy is stored, not nativeAdData.adData, so rendering uses
                // the data with images loaded.
                PrivitoNativeAdapter.this.adData = newAdData;
                listener.onBannerLoaded(command);
            }

            @Override
            public void onFailedToLoad(@NonNull IOException e) {
                logger.error("[Privito] failed to load images", e);
                // Any IOException from the image load is reported as AdapterStatus.ERROR; the
                // exception itself goes only to the logger.
                listener.onFailedToLoad(command, AdapterStatus.ERROR);
            }
        });
    }

    @Override
    public void interruptLoadAd(AdapterStatus status) {
        invalidateAd();
        listener.onFailedToLoad(command, status);
    }

    @UiThread
    @Override
    public void showAd() {
        // Native ads are shown only by the host rendering them through renderAdView.
        throw new UnsupportedOperationException();
    }

    @UiThread
    @Override
    public void renderAdView(@NonNull NativeAdView nativeAdView,
                             @NonNull VisibilityChecker checker,
                             @NonNull ImpressionOptions impressions) {

        if (adData == null) {
            logger.error("[Privito] nativeAd does not available for showing");
        } else {
            nativeAdView.renderAdData(adData);
            // If tracking cannot be registered, only an error is logged; the view is still
            // rendered and made clickable.
            if (!trackerManager.add(nativeAdView, this, impressions, checker)) {
                logger.error("[Privito] nativeAd was unable to track impression");
            }
            // Each render sets the listeners again, replacing any earlier OnClickListener on those
            // views.
            attachClickListeners(nativeAdView.getClickableViews());
        }
    }

    @Override
    public void invalidateAd() {
        // Sets the flag first, then cancels pending image work and drops tracked views; views
        // already wired for clicks remain, but their handlers now do nothing.
        destroyed = true;
        imageLoader.cancel();
        trackerManager.clear();
    }

    @Override
    public void clear() {
        trackerManager.clear();
    }

    @Override
    public void recordImpression(@NonNull View view) {
        // Every tracked view reports the same impression URL list taken from the command's native
        // data.
        listener.onBannerShow(command, nativeAdData.callbacks.impressionUrls);
    }

    private void attachClickListeners(@NonNull Collection<View> views) {
        for (final View view : views) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!destroyed) {
                        // The click report carries both the click URLs and the impression URLs.
                        listener.onBannerClicked(command, nativeAdData.callbacks.clickUrls, nativeAdData.callbacks.impressionUrls);

                        // Invalidating before opening the destination makes a second tap on any
                        // wired view a no-op.
                        invalidateAd();
                        nativeAdData.openDestinationUrl(context);
                    }
                }
            });
        }
    }

    @Override
    public void dump(@NonNull Printer pw, @NonNull String prefix) {
        // Prints a line such as "PrivitoNativeAdapter (isDestroyed:false) {1a2b3c}", using the
        // identity hash in hex, followed by the tracker manager's dump with the same prefix.
        pw.println(prefix + "PrivitoNativeAdapter (" + this.toString() + ") {" + Integer.toHexString(System.identityHashCode(this)) + "}");
        trackerManager.dump(pw, prefix);
    }

    @NonNull
    @Override
    public String toString() {
        return "isDestroyed:" + destroyed;
    }
}
