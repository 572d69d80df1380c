/*
 * A single implementation can listen to many ads and tell them apart by the Object argument. Its
 * six methods mirror AdEventCallback's.
 */
package com.privito.sdk.listeners;

import com.privito.sdk.mediation.ResponseStatus;

/**
 * Like AdEventCallback, but each event names the ad it came from.
 */
public interface AdCallback {
    void onAdLoaded(Object ad);

    void onAdFailed(Object ad, ResponseStatus status);

    void onAdOpened(Object ad);

    void onAdClicked(Object ad);

    void onAdClosed(Object ad);

    void onAdCompleted(Object ad);
}
