// Stand-in for the AppLovin SDK, which can't be had here: only what the applovin adapters call.
package com.applovin.nativeAds;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AppLovinNativeAdService {
    /** Answers with the number of ads asked for, on the main looper. */
    public void loadNativeAds(final int count, final AppLovinNativeAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final List<AppLovinNativeAd> ads = new ArrayList<>();
                // Always exactly count ads, never the failure the real service can report.
                for (int i = 0; i < count; i++) {
                    ads.add(new AppLovinNativeAd());
                }
                listener.onNativeAdsLoaded(ads);
            }
        });
    }
}
