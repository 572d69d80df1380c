/*
 * Six events of one ad's life, from load or failure through open, click and close to video
 * completion. Only onAdFailed carries data: the ResponseStatus.
 */
package com.privito.sdk.listeners;

import com.privito.sdk.mediation.ResponseStatus;

/**
 * The app's callback for one ad's events.
 */
public interface AdEventCallback {
    void onAdLoaded();

    void onAdFailed(ResponseStatus status);

    /**
     * The ad was shown and its impression counted.
     */
    void onAdOpened();

    void onAdClicked();

    void onAdClosed();

    /**
     * The video ad played to its end.
     */
    void onAdCompleted();
}
