package com.privito.sdk.mediation.vungle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.privito.sdk.CallbackService;
import com.privito.sdk.banner.EndpointMap;
import com.privito.sdk.banner.VideoAd;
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

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VungleMediationTest {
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

    private static JSONObject vungle(String appId) throws JSONException {
        return new JSONObject().put("command", "GET_CLIENT_AD").put("params", new JSONObject()
                .put("adNetworkId", "vungle")
                .put("serverParameters", new JSONObject().putOpt("app_id", appId)));
    }

    /** Each test uses its own ad unit, since a unit that has loaded throttles its next request. */
    private void serve(String unit, JSONObject... ads) throws Exception {
        server = new StubAdServer(new JSONObject().put("units", new JSONObject()
                .put(unit, new JSONObject().put("ads", new JSONArray(ads)))));
        EndpointMap.setHandshakeUrl(server.getBaseUrl());
    }

    /** Runs the main looper and the started CallbackService intents until the event comes. */
    private void await(String event) throws InterruptedException {
        for (int i = 0; i < 500 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            while ((intent = shadowOf(activity.getApplication()).getNextStartedService()) != null) {
                Robolectric.buildIntentService(CallbackService.class, intent).handleIntent();
            }
            Thread.sleep(10);
        }
        assertTrue(events.toString(), events.contains(event));
    }

    @Test
    public void videoIsWatchedToTheEndThroughVungle() throws Exception {
        serve("vungle-video", vungle("app"));
        VideoAd ad = new VideoAd(activity, "vungle-video", false, callback);
        ad.loadAd();
        await("loaded");
        ad.showAd();
        await("completed");
        assertEquals("[loaded, opened, closed, completed]", events.toString());
        assertEquals(1, server.received("/sdk/impression").size());
        assertEquals(1, server.received("/sdk/videoCompleted").size());
        assertTrue(server.received("/sdk/reportClientAd").get(0).contains("OK"));
    }

    @Test
    public void missingAppIdFallsThroughToNextCommand() throws Exception {
        serve("vungle-fallthrough", vungle(null), vungle("app"));
        new VideoAd(activity, "vungle-fallthrough", false, callback).loadAd();
        await("loaded");
        assertEquals("[loaded]", events.toString());
    }
}
