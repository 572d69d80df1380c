package com.privito.sdk.mediation.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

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
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AdMobMediationTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ViewGroup content = activity.findViewById(android.R.id.content);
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

    private static JSONObject admob(String adUnitId) throws Exception {
        JSONObject serverParameters = adUnitId == null ? new JSONObject() : new JSONObject().put("ad_unit_id", adUnitId);
        return new JSONObject().put("command", "GET_CLIENT_AD").put("params",
                new JSONObject().put("adNetworkId", "admob").put("serverParameters", serverParameters));
    }

    private void serve(String adUnit, JSONObject... ads) throws Exception {
        server = new StubAdServer(new JSONObject().put("units", new JSONObject()
                .put(adUnit, new JSONObject().put("ads", new JSONArray(Arrays.asList(ads))))));
        EndpointMap.setHandshakeUrl(server.getBaseUrl());
    }

    private int received(String call) {
        return server.received("/sdk/" + call).size();
    }

    /** Runs the main looper and the started CallbackService intents until the condition holds. */
    private void await(BooleanSupplier condition) throws InterruptedException {
        final long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out with events " + events, System.currentTimeMillis() < deadline);
            Intent intent;
            while ((intent = shadowOf(activity.getApplication()).getNextStartedService()) != null) {
                Robolectric.buildService(CallbackService.class, intent).create().startCommand(0, 1);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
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

        container.getChildAt(0).performClick();
        await(() -> received("click") == 1);
        assertEquals(Arrays.asList("loaded", "opened", "clicked"), events);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void interstitialAdIsShownAndClicked() throws Exception {
        serve("admob-interstitial", admob("interstitial-unit"));
        new InterstitialAd(activity, "admob-interstitial", callback).loadAndShow();
        await(() -> received("reportClientAd") == 1 && received("impression") == 1);

        content.getChildAt(content.getChildCount() - 1).performClick();
        await(() -> received("click") == 1);
        assertEquals(Arrays.asList("loaded", "opened", "clicked", "closed"), events);
    }

    @Test
    public void nativeAdIsRenderedSeenAndClicked() throws Exception {
        serve("admob-native", admob("native-unit"));
        NativeAdView view = new NativeAdView(activity);
        TextView title = new TextView(activity);
        view.addView(title);
        view.setTitleView(title);
        content.addView(view, new FrameLayout.LayoutParams(100, 100));
        NativeAd ad = new NativeAd(activity, "admob-native", view, callback);
        ad.onActivityResumed();
        ad.loadAd();
        await(() -> events.contains("loaded"));

        ad.showAd();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        await(() -> received("impression") == 1);
        title.performClick();
        await(() -> received("click") == 1);
        assertEquals(Arrays.asList("loaded", "opened", "clicked"), events);
    }

    @Test
    public void missingAdUnitIdFallsThroughToNextCommand() throws Exception {
        serve("admob-fallback", admob(null), admob("interstitial-unit"));
        new InterstitialAd(activity, "admob-fallback", callback).loadAd();
        await(() -> events.contains("loaded") && received("reportClientAd") == 1);
        assertEquals(Arrays.asList("loaded"), events);
    }
}
