/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which can't be had here:
 * only the members that the AdMob adapters call, doing the work in plain form, with no network.
 */
package com.google.android.gms.ads;

/** Names a banner size; the stand-in draws nothing, so the size only tells the two apart. */
public final class AdSize {
    /**
     * The SDK's sizes carry a width and height (320x50 and 728x90); these carry none.
     */
    public static final AdSize BANNER = new AdSize();
    public static final AdSize LEADERBOARD = new AdSize();

    private AdSize() {
    }
}
