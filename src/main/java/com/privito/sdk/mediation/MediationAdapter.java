/*
 * Contract between a banner and one network adapter. The banner forwards activity lifecycle calls
 * and load, show, render and clear requests. Listener is the command-tagged form of the events
 * that MediationListener reports.
 */
package com.privito.sdk.mediation;

import android.support.annotation.NonNull;

import com.privito.sdk.banner.MediationCommand;
import com.privito.sdk.banner.NativeAdView;

import java.util.List;

/**
 * One ad from one source, driven by the banner through its lifecycle.
 */
public interface MediationAdapter {
    void onActivityResumed();

    void onActivityPaused();

    void onActivityDestroyed();

    void loadAd();

    void interruptLoadAd(AdapterStatus status);

    void invalidateAd();

    void clear();

    void showAd();

    void renderAdView(@NonNull NativeAdView nativeAdView, @NonNull VisibilityChecker checker,
                      @NonNull ImpressionOptions options);

    /**
     * The adapter's events, each with the command the adapter was built for.
     */
    interface Listener {
        /**
         * Unlike MediationListener, Listener has only the URL-carrying forms of click and show,
         * and every call names the command.
         */
        void onStartLoad(@NonNull MediationCommand command, @NonNull NetworkTimeout timeout);

        void onBannerLoaded(@NonNull MediationCommand command);

        void onFailedToLoad(@NonNull MediationCommand command, @NonNull AdapterStatus status);

        void onVideoComplete(@NonNull MediationCommand command);

        void onBannerClicked(@NonNull MediationCommand command, @NonNull List<String> clickUrls,
                             @NonNull List<String> impressionUrls);

        void onBannerShow(@NonNull MediationCommand command, @NonNull List<String> impressionUrls);

        void onBannerClose(@NonNull MediationCommand command);
    }
}
