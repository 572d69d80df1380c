/*
 * Exercises the baidu mediation adapter for standard, interstitial, native and video ads through
 * the shared test harness. Native and video content comes from the static BaiduNative.MATERIALS
 * map, keyed by ad place id. Tests fill that map before loading, and the @After hook clears it.
 * The overridden serve adds a small generated PNG to the served files, so native material can
 * point its image URLs at the test server. Each test drives the public ad object through load,
 * show and click, then checks that each matching server report arrived exactly once.
 */
package com.privito.sdk.mediation.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.baidu.mobad.feeds.BaiduNative;
import com.privito.sdk.AdTestCase;
import com.privito.sdk.banner.FeedCardNativeAdView;
import com.privito.sdk.banner.InterstitialAd;
import com.privito.sdk.banner.NativeAd;
import com.privito.sdk.banner.NativeAdView;
import com.privito.sdk.banner.StandardAd;
import com.privito.sdk.banner.VideoAd;
import com.privito.sdk.mediation.AdRequestData;
import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.mediation.MediationAdapter;
import com.privito.sdk.mediation.baidu.video.VideoActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class BaiduMediationTest extends AdTestCase {
    /**
     * MATERIALS is static and outlives a single test, so clearing it after each one keeps later
     * tests from picking up material put here.
     */
    @After
    public void clearMaterials() {
        BaiduNative.MATERIALS.clear();
    }

    /**
     * app_id is always written, even when empty; the fall-through test passes an empty string, so
     * it depends on the adapter treating an empty id as unusable.
     */
    private static JSONObject baidu(String appId) throws JSONException {
        return clientAd("baidu", new JSONObject().put("app_id", appId).put("ad_place_id", "place"));
    }

    /** Serves the inventory, and one PNG at /img.png. */
    @Override
    protected void serve(JSONObject inventory) throws Exception {
        // Encodes a blank 4 by 3 ARGB image as PNG in memory; its pixels don't matter, only that
        // it is a decodable PNG the native views can load.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_ARGB), "png", png);
        // Adds a "files" entry that maps /img.png to its content type and base64 body before
        // handing the inventory to the harness; the native test builds its image URLs from the
        // server base URL plus this path.
        super.serve(inventory.put("files", new JSONObject().put("/img.png", new JSONObject().put("contentType", "image/png")
                .put("base64", Base64.getEncoder().encodeToString(png.toByteArray())))));
    }

    /**
     * The path is used as the assertion message, so a failure names the report that was missing or
     * repeated.
     */
    private void assertReported(String... paths) {
        for (String path : paths) {
            assertEquals(path, 1, received(path));
        }
    }

    @Test
    public void standardAdShowsAndReportsClick() throws Exception {
        serve("baidu-banner", baidu("app"));
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        StandardAd ad = new StandardAd(activity, container, "baidu-banner", callback);
        ad.onActivityResumed();
        ad.loadAd();
        // No showAd call is made: a standard ad in a resumed activity goes from load to opened on
        // its own.
        await("opened");
        // Once the ad is opened, the adapter's view is the container's first child.
        container.getChildAt(0).performClick();
        await("clicked");
        assertReported("reportClientAd", "impression", "click");
    }

    @Test
    public void interstitialShowsClicksAndCloses() throws Exception {
        serve("baidu-interstitial", baidu("app"));
        InterstitialAd ad = new InterstitialAd(activity, "baidu-interstitial", callback);
        ad.loadAd();
        await("loaded");
        ad.showAd();
        await("opened");
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
        await("clicked");
        // Dismissing the dialog is what produces the closed event awaited next.
        ShadowDialog.getLatestDialog().dismiss();
        await("closed");
        assertReported("reportClientAd", "impression", "click");
    }

    @Test
    public void nativeAdRendersBaiduMaterial() throws Exception {
        serve("baidu-native", baidu("app"));
        String img = server.getBaseUrl() + "/img.png";
        // NORMAL material with a title and three image URLs, all pointing at the one served PNG;
        // downloadApp true is what makes the call-to-action read "Download", as checked below.
        BaiduNative.MATERIALS.put("place", new JSONObject().put("materialType", "NORMAL").put("title", "Title")
                .put("iconUrl", img).put("imageUrl", img).put("baiduLogoUrl", img).put("downloadApp", true));
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        NativeAdView view = FeedCardNativeAdView.BUILDER.createAdView(activity, container);
        container.addView(view);
        NativeAd ad = new NativeAd(activity, "baidu-native", view, callback);
        ad.loadAd();
        await("loaded");
        // renderAdView binds the loaded material into the view before its call-to-action is
        // clicked.
        ad.renderAdView(view);
        view.getCallToActionView().performClick();
        await("clicked");
        assertEquals("Download", view.getCallToActionView().getText().toString());
        assertReported("reportClientAd", "impression", "click");
    }

    @Test
    public void videoAdPlaysInVideoActivity() throws Exception {
        serve("baidu-video", baidu("app"));
        // VIDEO material with a URL on the test server; the player callbacks are fired by hand
        // below.
        BaiduNative.MATERIALS.put("place", new JSONObject().put("materialType", "VIDEO")
                .put("videoUrl", server.getBaseUrl() + "/media.mp4"));
        VideoAd ad = new VideoAd(activity, "baidu-video", false, callback);
        ad.loadAd();
        await("loaded");
        ad.showAd();
        // showAd only starts an activity, so the test takes the started intent and builds
        // VideoActivity from it itself.
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The activity's root layout holds the VideoView at index 0 and the clickable view at
        // index 1.
        ViewGroup root = (ViewGroup) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
        ShadowVideoView player = shadowOf((VideoView) root.getChildAt(0));
        // The prepared callback is invoked by hand, and opened is awaited only after it.
        player.getOnPreparedListener().onPrepared(null);
        await("opened");
        root.getChildAt(1).performClick();
        await("clicked");
        // Completing playback yields both completed and closed, and the video activity must be
        // finishing afterwards.
        player.getOnCompletionListener().onCompletion(null);
        await("closed");
        assertTrue(video.isFinishing());
        assertEquals(Arrays.asList("loaded", "opened", "clicked", "completed", "closed"), events);
        assertReported("reportClientAd", "impression", "click", "videoCompleted");
    }

    @Test
    public void missingAppIdFallsThroughToNextCommand() throws Exception {
        // The first command has an empty app id; the interstitial must load through the second
        // command with no failure event.
        serve("baidu-fallthrough", baidu(""), baidu("app"));
        InterstitialAd ad = new InterstitialAd(activity, "baidu-fallthrough", callback);
        ad.loadAd();
        await("loaded");
        assertEquals(Arrays.asList("loaded"), events);
    }

    @Test
    public void interruptedStandardAndInterstitialLoadsFail() throws Exception {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("app_id", "app");
        parameters.put("ad_place_id", "place");
        AdRequestData data = new AdRequestData.Builder().setServerParameters(parameters).build();
        BaiduMediation baidu = new BaiduMediation();
        // Both adapter kinds are loaded and interrupted in turn before the looper is idled, so the
        // expected list shows each adapter's start and failure in the order they were built.
        for (MediationAdapter adapter : new MediationAdapter[]{
                baidu.buildStandardAdAdapter(activity, new FrameLayout(activity), data, recorder, logger),
                baidu.buildFullscreenAdAdapter(activity, data, recorder, logger)}) {
            adapter.loadAd();
            adapter.interruptLoadAd(AdapterStatus.ERROR);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[onStartLoad, onFailedToLoad, onStartLoad, onFailedToLoad]", events.toString());
    }
}
