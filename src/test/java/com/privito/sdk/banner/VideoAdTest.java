package com.privito.sdk.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.privito.sdk.CallbackService;
import com.privito.sdk.listeners.AdEventCallback;
import com.privito.sdk.mediation.ResponseStatus;
import com.privito.sdk.vast.VASTActivity;
import com.privito.stub.StubAdServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoAdTest {
    private final List<String> events = new ArrayList<>();
    private StubAdServer server;
    private Activity host;

    private static JSONObject unit(String mediaType) throws Exception {
        String vast = "<VAST version=\"3.0\"><Ad id=\"v1\"><InLine><AdSystem>test</AdSystem><AdTitle>Ad</AdTitle>"
                + "<Impression>{base}/track/impression</Impression><Creatives><Creative><Linear>"
                + "<Duration>00:00:01</Duration><TrackingEvents>"
                + "<Tracking event=\"start\">{base}/track/start</Tracking>"
                + "<Tracking event=\"complete\">{base}/track/complete</Tracking></TrackingEvents>"
                + "<MediaFiles><MediaFile delivery=\"progressive\" type=\"" + mediaType
                + "\" width=\"640\" height=\"360\">{base}/media.mp4</MediaFile></MediaFiles>"
                + "</Linear></Creative></Creatives></InLine></Ad></VAST>";
        return new JSONObject().put("ads", new JSONArray().put(new JSONObject().put("command", "SHOW_AD")
                .put("params", new JSONObject().put("adNetworkId", "privito").put("vast", vast))));
    }

    @Before
    public void setUp() throws Exception {
        server = new StubAdServer(new JSONObject().put("units", new JSONObject()
                .put("videoad-mp4", unit("video/mp4")).put("videoad-flv", unit("video/x-flv"))));
        EndpointMap.setHandshakeUrl(server.getBaseUrl());
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private VideoAd load(String unitId, String expected) throws Exception {
        VideoAd ad = new VideoAd(host, unitId, false, new Recorder());
        ad.loadAd();
        await(expected);
        return ad;
    }

    private void await(String event) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !events.contains(event); Thread.sleep(20)) {
            assertTrue(event, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void showAdPlaysTheVastAdAndReportsItsEvents() throws Exception {
        VideoAd ad = load("videoad-mp4", "loaded");
        assertTrue(ad.isReady());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.getBaseUrl() + "/media.mp4"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));

        ad.showAd();
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<VASTActivity> video = Robolectric.buildActivity(VASTActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(video.get().isFinishing());
        video.pause().stop().destroy();
        await("closed");

        assertEquals(Arrays.asList("loaded", "opened", "completed", "closed"), events);
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildService(CallbackService.class, intent).create().startCommand(0, 1);
        }
        for (String path : Arrays.asList("/sdk/impression", "/sdk/videoCompleted",
                "/track/impression", "/track/start", "/track/complete")) {
            for (long end = System.currentTimeMillis() + 10000; server.received(path).isEmpty(); Thread.sleep(20)) {
                assertTrue(path, System.currentTimeMillis() < end);
            }
        }
        assertEquals("videoad-mp4", new JSONObject(server.received("/sdk/videoCompleted").get(0))
                .getJSONObject("adPlace").getString("id"));
    }

    @Test
    public void vastWithoutPlayableMediaFails() throws Exception {
        load("videoad-flv", "failed ERROR");

        assertEquals(Collections.singletonList("failed ERROR"), events);
    }

    private class Recorder implements AdEventCallback {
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
    }
}
