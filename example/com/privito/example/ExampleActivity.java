/*
 * Builds a vertical screen of three containers, then creates and loads one ad of each format. Each
 * ad gets a Log, which files that ad's callbacks into the shared callbacks map under the name it
 * is given. The interstitial uses loadAndShow. The video is shown and the native ad's view is
 * added from their load hooks. The in-feed list is rebuilt by showFeed whenever the placement
 * reports a change. The lifecycle overrides forward resume, pause and destroy to the ads, so every
 * ad field must be set in onCreate before they run.
 */
package com.privito.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privito.sdk.banner.FeedCardNativeAdView;
import com.privito.sdk.banner.InFeedAd;
import com.privito.sdk.banner.InterstitialAd;
import com.privito.sdk.banner.NativeAd;
import com.privito.sdk.banner.NativeAdView;
import com.privito.sdk.banner.StandardAd;
import com.privito.sdk.banner.VideoAd;
import com.privito.sdk.listeners.AdEventCallback;
import com.privito.sdk.mediation.ResponseStatus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An app's screen with one ad of each kind: a banner, an interstitial shown once loaded, a native
 * ad card, a video played once loaded and a list of items with in-feed ads among them.
 */
public class ExampleActivity extends Activity {
    /** Each ad's callbacks, in order, as the app logs them. */
    final Map<String, List<String>> callbacks = new LinkedHashMap<>();
    /**
     * Package-visible, like nativeContainer and feed, so the view trees can be read from outside
     * after a run.
     */
    FrameLayout bannerContainer;
    FrameLayout nativeContainer;
    LinearLayout feed;
    private StandardAd standardAd;
    private InterstitialAd interstitialAd;
    private NativeAd nativeAd;
    private VideoAd videoAd;
    private InFeedAd inFeedAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        bannerContainer = new FrameLayout(this);
        // The banner strip is 50 dp tall in pixels. For example, at a density of 2.625 this is
        // (int) 131.25 = 131 px.
        layout.addView(bannerContainer, ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * getResources().getDisplayMetrics().density));
        nativeContainer = new FrameLayout(this);
        layout.addView(nativeContainer);
        feed = new LinearLayout(this);
        feed.setOrientation(LinearLayout.VERTICAL);
        layout.addView(feed);
        setContentView(layout);

        // Each Log puts its event list into callbacks when it is built, so the map keeps the order
        // in which the ads are created here.
        standardAd = new StandardAd(this, bannerContainer, "example-banner", new Log("StandardAd", null));
        standardAd.loadAd();
        interstitialAd = new InterstitialAd(this, "example-interstitial", new Log("InterstitialAd", null));
        interstitialAd.loadAndShow();
        // The hook runs only from onAdLoaded, after build has assigned nativeAd, so the lambda
        // reads the built ad and not null.
        nativeAd = new NativeAd.Builder().setAdUnitId("example-native").setAdViewBuilder(FeedCardNativeAdView.BUILDER)
                .setCallback(new Log("NativeAd", () -> nativeContainer.addView(nativeAd.renderAdView()))).build(this);
        nativeAd.loadAd();
        // The same reasoning holds for videoAd: its hook runs from the load callback, after this
        // assignment.
        videoAd = new VideoAd(this, "example-video", true, new Log("VideoAd", () -> videoAd.showAd()));
        videoAd.loadAd();
        inFeedAd = new InFeedAd(this, "example-infeed", new Log("InFeedAd", null));
        // Five app items, all in the visible range. The listener is set before loadAds, so changes
        // from the load reach showFeed.
        inFeedAd.setItemCount(5);
        inFeedAd.setVisibleRange(0, 5);
        inFeedAd.setChangeListener(this::showFeed);
        inFeedAd.loadAds();
        // Lists the plain items at once, before any ad has been placed.
        showFeed();
    }

    /** Lists the app's items and the ads placed among them. */
    private void showFeed() {
        // The list is rebuilt from scratch because a placed ad shifts every item after it.
        feed.removeAllViews();
        for (int position = 0; position < inFeedAd.getItemCount(); position++) {
            // Example: with five items and one ad at position 2, getItemCount is 6. Position 2 is
            // the ad, and positions 3 to 5 show Items 2 to 4 through getAdjustedPosition.
            if (inFeedAd.hasAdAt(position)) {
                // A new card view is built for each ad on every rebuild; the old cards were
                // dropped by removeAllViews.
                NativeAdView adView = FeedCardNativeAdView.BUILDER.createAdView(this, feed);
                inFeedAd.getAdAt(position).renderAdView(adView);
                feed.addView(adView);
            } else {
                TextView item = new TextView(this);
                item.setText("Item " + inFeedAd.getAdjustedPosition(position));
                feed.addView(item);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ads resume after the activity's own resume has run.
        standardAd.onActivityResumed();
        interstitialAd.onActivityResumed();
        nativeAd.onActivityResumed();
        videoAd.onActivityResumed();
    }

    @Override
    protected void onPause() {
        // Ads are paused before super.onPause, mirroring the resume order, and the in-feed
        // placement is paused as well.
        standardAd.onActivityPaused();
        interstitialAd.onActivityPaused();
        nativeAd.onActivityPaused();
        videoAd.onActivityPaused();
        inFeedAd.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Every ad, plus the in-feed loader and placement, is released before super destroys the
        // activity.
        standardAd.onActivityDestroyed();
        interstitialAd.onActivityDestroyed();
        nativeAd.onActivityDestroyed();
        videoAd.onActivityDestroyed();
        inFeedAd.release();
        super.onDestroy();
    }

    /** Logs an ad's callbacks; runs onLoaded, if any, when the ad has loaded. */
    private class Log implements AdEventCallback {
        /**
         * This is the same list object that is stored in callbacks, so each add shows up in the
         * map without another put.
         */
        private final List<String> events = new ArrayList<>();
        private final Runnable onLoaded;

        /**
         * A second Log with the same name replaces the earlier list in the map.
         */
        Log(String ad, Runnable onLoaded) {
            callbacks.put(ad, events);
            this.onLoaded = onLoaded;
        }

        @Override
        public void onAdLoaded() {
            events.add("loaded");
            // onLoaded is null for ads that need no action on load.
            if (onLoaded != null) {
                onLoaded.run();
            }
        }

        /**
         * Appends the status in its string form after "failed ".
         */
        @Override public void onAdFailed(ResponseStatus status) { events.add("failed " + status); }
        @Override public void onAdOpened() { events.add("opened"); }
        @Override public void onAdClicked() { events.add("clicked"); }
        @Override public void onAdClosed() { events.add("closed"); }
        @Override public void onAdCompleted() { events.add("completed"); }
    }
}
