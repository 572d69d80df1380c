/*
 * Adapter-side event sink with no command argument. Click and show each come in a plain form and a
 * form with tracking URL lists, and onStartLoad passes a NetworkTimeout.
 */
package com.privito.sdk.mediation;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * The events a network adapter reports; the registry adds the command.
 */
public interface MediationListener {
    void onStartLoad(@NonNull NetworkTimeout networkTimeout);

    void onBannerLoaded();

    void onFailedToLoad(@NonNull AdapterStatus adapterStatus);

    void onVideoComplete();

    void onBannerClicked();

    void onBannerClicked(@NonNull List<String> clickUrls, @NonNull List<String> impressionUrls);

    void onBannerShow();

    void onBannerShow(@NonNull List<String> callbackUrls);

    void onBannerClose();
}
