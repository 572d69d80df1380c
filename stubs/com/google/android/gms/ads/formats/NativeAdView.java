/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which can't be had here:
 * only the members that the AdMob adapters call, doing the work in plain form, with no network.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/** The container of a native ad: a tap on a registered asset view is the ad's click. */
public class NativeAdView extends FrameLayout {
    final List<View> assetViews = new ArrayList<>();

    public NativeAdView(Context context) {
        super(context);
    }

    public void setNativeAd(NativeAd nativeAd) {
        for (View assetView : assetViews) {
            if (assetView != null) {
                assetView.setOnClickListener(v -> nativeAd.performClick());
            }
        }
    }
}
