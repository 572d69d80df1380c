// Stand-in for the AppLovin SDK, which can't be had here: only what the applovin adapters call.
package com.applovin.sdk;

public class AppLovinPostbackService {
    /** The stand-in's ads carry no tracking URLs and it has no network, so there is nothing to send. */
    public void dispatchPostbackAsync(String url, AppLovinPostbackListener listener) {
    }
}
