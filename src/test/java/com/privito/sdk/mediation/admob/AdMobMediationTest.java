/*
 * Runs client ads with network id "admob" through StandardAd, InterstitialAd and NativeAd. Each ad
 * must report its client ad, impression and click to the test server and fire the expected
 * callback events. A command without ad_unit_id must give way to the next one. Server reports
 * arrive asynchronously, so most waits poll received counts rather than events.
 */
package com.privito.sdk.mediation.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privito.sdk.AdTestCase;
import com.privito.sdk.banner.InterstitialAd;
import com.privito.sdk.banner.NativeAd;
import com.privito.sdk.banner.NativeAdView;
import com.privito.sdk.banner.StandardAd;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdMobMediationTest extends AdTestCase {
    /**
     * The activity's content frame; tests attach their ad views here so they are on screen.
     */
    private final ViewGroup content = activity.findViewById(android.R.id.content);

    private static JSONObject admob(String adUnitId) throws Exception {
        // putOpt leaves ad_unit_id out entirely when given null.
        return clientAd("admob", new JSONObject().putOpt("ad_unit_id", adUnitId));
    }

    @Test
    public void standardAdIsShownAndClicked() throws Exception {
        serve("admob-standard", admob("banner-unit"));
        FrameLayout container = new FrameLayout(activity);
        content.addView(container);
        StandardAd ad = new StandardAd(activity, container, "admob-standard", callback);
        ad.onActivityResumed();
        ad.loadAd();
        await(() -> received("reportClientAd") == 1 && received("impression") == 1);

        // The ad's view is the container's only child, and clicking it must reach the server as
        // one click report.
        container.getChildAt(0).performClick();
        await(() -> received("click") == 1);
        assertEquals(Arrays.asList("loaded", "opened", "clicked"), events);
        // After the click the container holds no child any more.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void interstitialAdIsShownAndClosedWithBack() throws Exception {
        serve("admob-interstitial", admob("interstitial-unit"));
        new InterstitialAd(activity, "admob-interstitial", callback).loadAndShow();
        await(() -> received("reportClientAd") == 1 && received("impression") == 1);

        // The interstitial is shown as a dialog, and pressing back on it must end with closed and
        // the dialog no longer showing.
        ShadowDialog.getLatestDialog().onBackPressed();
        await("closed");
        assertEquals(Arrays.asList("loaded", "opened", "closed"), events);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void nativeAdIsRenderedSeenAndClicked() throws Exception {
        serve("admob-native", admob("native-unit"));
        // A bare NativeAdView with only a title view, placed at 100x100 in the content frame so it
        // can be seen on screen.
        NativeAdView view = new NativeAdView(activity);
        TextView title = new TextView(activity);
        view.addView(title);
        view.setTitleView(title);
        content.addView(view, new FrameLayout.LayoutParams(100, 100));
        NativeAd ad = new NativeAd(activity, "admob-native", view, callback);
        ad.onActivityResumed();
        ad.loadAd();
        await("loaded");

        ad.showAd();
        // Moving the clock 1.5 s gives the shown view time on screen before the impression report
        // is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        await(() -> received("impression") == 1);
        // A click on the title view must count as a click on the ad.
        title.performClick();
        await(() -> received("click") == 1);
        assertEquals(Arrays.asList("loaded", "opened", "clicked"), events);
    }

    @Test
    public void missingAdUnitIdFallsThroughToNextCommand() throws Exception {
        serve("admob-fallback", admob(null), admob("interstitial-unit"));
        new InterstitialAd(activity, "admob-fallback", callback).loadAd();
        // Waiting for the client ad report as well ensures the fallback command was handled before
        // checking that loaded is the only event.
        await(() -> events.contains("loaded") && received("reportClientAd") == 1);
        assertEquals(Arrays.asList("loaded"), events);
    }
}
