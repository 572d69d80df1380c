// Stand-in for the AppLovin SDK, which can't be had here: only what the applovin adapters call.
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
