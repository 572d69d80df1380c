// Stand-in for the AppLovin SDK, which can't be had here: only what the applovin adapters call.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {
    /** Answers with a new ad on the main looper. */
    public void loadNextAd(AppLovinAdSize size, final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Size ignored; never fails, unlike the real service.
                listener.adReceived(new AppLovinAd());
            }
        });
    }
}
