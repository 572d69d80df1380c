/*
 * Stand-in for the Baidu ads SDK (com.baidu.mobads), which can't be had here: the interstitial
 * events.
 */
package com.baidu.mobads;

public interface InterstitialAdListener {
    void onAdReady();

    void onAdPresent();

    void onAdClick(InterstitialAd interstitialAd);

    void onAdDismissed();

    void onAdFailed(String reason);
}
