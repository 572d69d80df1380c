package com.privito.sdk.mediation.applovin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.privito.sdk.CallbackService;
import com.privito.sdk.banner.EndpointMap;
import com.privito.sdk.banner.FeedCardNativeAdView;
import com.privito.sdk.banner.InterstitialAd;
import com.privito.sdk.banner.NativeAd;
import com.privito.sdk.banner.NativeAdView;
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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApplovinMediationTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();
    private final AdEventCallback callback = new AdEventCallback() {
        @Override
        public void onAdLoaded() {
            events.add("loaded");
        }

        @Override
        public void onAdFailed(ResponseStatus status) {
            events.add("failed " + status);
        }

        @Override
        public void onAdOpened() {
            events.add("opened");
        }

        @Override
        public void onAdClicked() {
            events.add("clicked");
        }

        @Override
        public void onAdClosed() {
            events.add("closed");
        }

        @Override
        public void onAdCompleted() {
            events.add("completed");
        }
    };
    private StubAdServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static JSONObject applovin(String sdkKey) throws JSONException {
        return new JSONObject().put("command", "GET_CLIENT_AD").put("params", new JSONObject()
                .put("adNetworkId", "applovin")
                .put("serverParameters", new JSONObject().put("placement", "home").putOpt("sdk_key", sdkKey)));
    }

    private void serve(String unit, JSONObject... ads) throws Exception {
        server = new StubAdServer(new JSONObject().put("units", new JSONObject()
                .put(unit, new JSONObject().put("ads", new JSONArray(ads)))));
        EndpointMap.setHandshakeUrl(server.getBaseUrl());
    }

    /** Runs the main looper and the started CallbackService intents until the event comes. */
    private void await(String event) throws InterruptedException {
        for (int i = 0; i < 500 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Intent intent;
            while ((intent = shadowOf(activity.getApplication()).getNextStartedService()) != null) {
                Robolectric.buildIntentService(CallbackService.class, intent).handleIntent();
            }
            Thread.sleep(10);
        }
        assertTrue(events.toString(), events.contains(event));
    }

    private void assertReported() {
        assertEquals(1, server.received("/sdk/reportClientAd").size());
        assertTrue(server.received("/sdk/reportClientAd").get(0).contains("\"adapterStatus\":\"OK\""));
        assertEquals(1, server.received("/sdk/impression").size());
        assertEquals(1, server.received("/sdk/click").size());
    }

    @Test
    public void interstitialIsShownAndClickedThroughApplovin() throws Exception {
        serve("applovin-interstitial", applovin("key"));
        new InterstitialAd(activity, "applovin-interstitial", callback).loadAndShow();
        await("opened");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        await("clicked");
        assertEquals("[loaded, opened, clicked]", events.toString());
        assertReported();
    }

    @Test
    public void nativeAdIsRenderedAndClickedThroughApplovin() throws Exception {
        serve("applovin-native", applovin("key"));
        NativeAdView view = FeedCardNativeAdView.BUILDER.createAdView(activity, null);
        activity.setContentView(view);
        NativeAd ad = new NativeAd(activity, "applovin-native", view, callback);
        ad.onActivityResumed();
        ad.loadAd();
        await("loaded");
        ad.showAd();
        await("opened");
        view.getCallToActionView().performClick();
        await("clicked");
        assertReported();
    }

    @Test
    public void missingSdkKeyFallsThroughToNextCommand() throws Exception {
        serve("applovin-fallthrough", applovin(null), applovin("key"));
        new InterstitialAd(activity, "applovin-fallthrough", callback).loadAd();
        await("loaded");
        assertEquals("[loaded]", events.toString());
    }
}
