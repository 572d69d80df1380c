/*
 * Covers the mopub adapter for standard, interstitial and native ads. Unlike the other mediation
 * tests, serveWith builds the whole inventory itself, so each unit can carry its own
 * adPlaceSettings. The native tests use those settings to choose between the static and the video
 * native adapter. renderNative loads and renders a native ad into a hand-built view with a
 * separate media container, and returns that container so callers can check what the adapter put
 * in it.
 */
package com.privito.sdk.mediation.mopub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mopub.nativeads.MediaLayout;
import com.privito.sdk.AdTestCase;
import com.privito.sdk.banner.InterstitialAd;
import com.privito.sdk.banner.NativeAd;
import com.privito.sdk.banner.NativeAdView;
import com.privito.sdk.banner.StandardAd;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MopubMediationTest extends AdTestCase {
    private static JSONObject mopub(String adUnitId) throws JSONException {
        return clientAd("mopub", new JSONObject().put("ad_unit_id", adUnitId));
    }

    /**
     * Inventory shape is units, then the unit id, then an object with adPlaceSettings and an ads
     * array; the array keeps the commands in the order the loader tries them.
     */
    private void serveWith(String unit, JSONObject settings, JSONObject... ads) throws Exception {
        serve(new JSONObject().put("units", new JSONObject().put(unit,
                new JSONObject().put("adPlaceSettings", settings).put("ads", new JSONArray(ads)))));
    }

    /**
     * The path doubles as the assertion message, so a failure names the report that was missing or
     * repeated.
     */
    private void assertReported(String... paths) {
        for (String path : paths) {
            assertEquals(path, 1, received(path));
        }
    }

    @Test
    public void standardAdShowsAndReportsClick() throws Exception {
        serveWith("mopub-banner", new JSONObject(), mopub("unit"));
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        StandardAd ad = new StandardAd(activity, container, "mopub-banner", callback);
        ad.onActivityResumed();
        ad.loadAd();
        await("opened");
        container.getChildAt(0).performClick();
        await("clicked");
        assertReported("reportClientAd", "impression", "click");
    }

    @Test
    public void interstitialShowsInDialogAndClickCloses() throws Exception {
        serveWith("mopub-interstitial", new JSONObject(), mopub("unit"));
        InterstitialAd ad = new InterstitialAd(activity, "mopub-interstitial", callback);
        ad.loadAd();
        await("loaded");
        ad.showAd();
        await("opened");
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
        // One click both records clicked and closes this interstitial, so the test awaits closed
        // directly; the event list confirms clicked came in between.
        await("closed");
        assertEquals(Arrays.asList("loaded", "opened", "clicked", "closed"), events);
        assertReported("reportClientAd", "impression", "click");
    }

    /** Loads and renders a native ad, clicks it, and gives its media container's content. */
    private ViewGroup renderNative(String unit, JSONObject settings) throws Exception {
        serveWith(unit, settings, mopub("unit"));
        // A bare NativeAdView with an empty FrameLayout registered as its media container; whether
        // anything goes into that container is up to the adapter.
        NativeAdView view = new NativeAdView(activity);
        FrameLayout media = new FrameLayout(activity);
        view.addView(media);
        view.setMediaContainerView(media);
        activity.setContentView(view);
        NativeAd ad = new NativeAd(activity, unit, view, callback);
        ad.loadAd();
        await("loaded");
        ad.renderAdView(view);
        await("opened");
        // The click goes to the whole ad view rather than to a call-to-action child.
        view.performClick();
        await("clicked");
        assertReported("reportClientAd", "impression", "click");
        return media;
    }

    @Test
    public void nativeStaticAdRendersAndReportsClick() throws Exception {
        // Without impression tracking the static adapter is picked: no media view.
        assertEquals(0, renderNative("mopub-static", new JSONObject().put("trackImpressions", false)).getChildCount());
    }

    @Test
    public void nativeVideoAdRendersInMediaLayout() throws Exception {
        // With default settings the video adapter is chosen, and it places a MediaLayout as the
        // first child of the media container.
        assertTrue(renderNative("mopub-video", new JSONObject()).getChildAt(0) instanceof MediaLayout);
    }

    @Test
    public void missingAdUnitIdFallsThroughToNextCommand() throws Exception {
        serveWith("mopub-fallthrough", new JSONObject(), mopub(""), mopub("unit"));
        InterstitialAd ad = new InterstitialAd(activity, "mopub-fallthrough", callback);
        ad.loadAd();
        await("loaded");
        // Alone, the command without the id fails the load.
        server.stop();
        serveWith("mopub-missing", new JSONObject(), mopub(""));
        new InterstitialAd(activity, "mopub-missing", callback).loadAd();
        // The failure event carries its status, so this waits for a failure reported as ERROR.
        await("failed ERROR");
        assertEquals(Arrays.asList("loaded", "failed ERROR"), events);
    }
}
