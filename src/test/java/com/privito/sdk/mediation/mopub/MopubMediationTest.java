package com.privito.sdk.mediation.mopub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mopub.nativeads.MediaLayout;
import com.privito.sdk.CallbackService;
import com.privito.sdk.banner.EndpointMap;
import com.privito.sdk.banner.InterstitialAd;
import com.privito.sdk.banner.NativeAd;
import com.privito.sdk.banner.NativeAdView;
import com.privito.sdk.banner.StandardAd;
import com.privito.sdk.listeners.AdEventCallback;
import com.privito.sdk.mediation.ResponseStatus;
import com.privito.stub.StubAdServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MopubMediationTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();
    private final AdEventCallback callback = new AdEventCallback() {
        public void onAdLoaded() { events.add("loaded"); }
        public void onAdFailed(ResponseStatus status) { events.add("failed " + status); }
        public void onAdOpened() { events.add("opened"); }
        public void onAdClicked() { events.add("clicked"); }
        public void onAdClosed() { events.add("closed"); }
        public void onAdCompleted() { events.add("completed"); }
    };
    private StubAdServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static JSONObject mopub(String adUnitId) throws JSONException {
        return new JSONObject().put("command", "GET_CLIENT_AD").put("params", new JSONObject()
                .put("adNetworkId", "mopub").put("serverParameters", new JSONObject().put("ad_unit_id", adUnitId)));
    }

    private void serve(String unit, JSONObject settings, JSONObject... ads) throws Exception {
        server = new StubAdServer(new JSONObject().put("units", new JSONObject().put(unit,
                new JSONObject().put("adPlaceSettings", settings).put("ads", new JSONArray(Arrays.asList(ads))))));
        EndpointMap.setHandshakeUrl(server.getBaseUrl());
    }

    /** Idles the main looper and runs started CallbackService intents until the event arrives. */
    private void await(String event) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 500 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                Robolectric.buildIntentService(CallbackService.class, intent).handleIntent();
            }
            Thread.sleep(10);
        }
        assertTrue(events + " lacks " + event, events.contains(event));
    }

    private void assertReported(String... paths) {
        for (String path : paths) {
            assertEquals(path, 1, server.received("/sdk/" + path).size());
        }
    }

    @Test
    public void standardAdShowsAndReportsClick() throws Exception {
        serve("mopub-banner", new JSONObject(), mopub("unit"));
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
        serve("mopub-interstitial", new JSONObject(), mopub("unit"));
        InterstitialAd ad = new InterstitialAd(activity, "mopub-interstitial", callback);
        ad.loadAd();
        await("loaded");
        ad.showAd();
        await("opened");
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
        await("closed");
        assertEquals(Arrays.asList("loaded", "opened", "clicked", "closed"), events);
        assertReported("reportClientAd", "impression", "click");
    }

    /** Loads and renders a native ad, clicks it, and gives its media container's content. */
    private ViewGroup renderNative(String unit, JSONObject settings) throws Exception {
        serve(unit, settings, mopub("unit"));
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
        assertTrue(renderNative("mopub-video", new JSONObject()).getChildAt(0) instanceof MediaLayout);
    }

    @Test
    public void missingAdUnitIdFallsThroughToNextCommand() throws Exception {
        serve("mopub-fallthrough", new JSONObject(), mopub(""), mopub("unit"));
        InterstitialAd ad = new InterstitialAd(activity, "mopub-fallthrough", callback);
        ad.loadAd();
        await("loaded");
        // Alone, the command without the id fails the load.
        server.stop();
        serve("mopub-missing", new JSONObject(), mopub(""));
        new InterstitialAd(activity, "mopub-missing", callback).loadAd();
        await("failed ERROR");
        assertEquals(Arrays.asList("loaded", "failed ERROR"), events);
    }
}
