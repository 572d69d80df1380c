// Stand-in for the AppLovin SDK, which can't be had here: only what the applovin adapters call.
package com.applovin.sdk;

public class AppLovinAdSize {
    public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize();
}
