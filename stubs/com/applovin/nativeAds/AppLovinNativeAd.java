// Stand-in for the AppLovin SDK, which can't be had here: only what the applovin adapters call.
package com.applovin.nativeAds;

import android.content.Context;

/** The stand-in has no ad content to serve: text and URLs are null, the rating 0. */
public class AppLovinNativeAd {
    public String getTitle() {
        return null;
    }

    public String getDescriptionText() {
        return null;
    }

    public String getCtaText() {
        return null;
    }

    public String getIconUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public float getStarRating() {
        return 0;
    }

    public String getImpressionTrackingUrl() {
        return null;
    }

    /** No click target to open. */
    public void launchClickTarget(Context context) {
    }
}
