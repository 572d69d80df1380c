/*
 * Drives VideoAd through a VAST 3.0 ad served by the test server. A unit whose single media file
 * is video/mp4 loads, plays in VASTActivity under Robolectric's shadow media player, and reports
 * its tracking and SDK events. The same ad with only a video/x-flv file fails to load. The
 * callback's event names are collected in events and compared in order.
 */
package com.privito.sdk.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.privito.sdk.AdTestCase;
import com.privito.sdk.vast.VASTActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class VideoAdTest extends AdTestCase {
    /**
     * Builds a unit whose one SHOW_AD command carries an inline VAST document with a one-second
     * linear creative; only the media type differs between units. The {base} placeholders must
     * resolve to the server's base URL, as the media path registered with the shadow player
     * assumes.
     */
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
        // Both units are served for every test, and each test loads only one of them.
        serve(new JSONObject().put("units", new JSONObject()
                .put("videoad-mp4", unit("video/mp4")).put("videoad-flv", unit("video/x-flv"))));
    }

    private VideoAd load(String unitId, String expected) throws Exception {
        VideoAd ad = new VideoAd(activity, unitId, false, callback);
        ad.loadAd();
        // Waits until the callback has recorded the expected event name, such as "loaded" or
        // "failed ERROR".
        await(expected);
        return ad;
    }

    @Test
    public void showAdPlaysTheVastAdAndReportsItsEvents() throws Exception {
        VideoAd ad = load("videoad-mp4", "loaded");
        assertTrue(ad.isReady());
        // Robolectric's media player only plays data sources registered beforehand. This gives the
        // media URL a 1000 ms duration and no preparation delay, matching the one-second VAST
        // duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.getBaseUrl() + "/media.mp4"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));

        ad.showAd();
        // showAd starts VASTActivity through an intent, which Robolectric does not launch, so the
        // test takes the intent and builds the activity itself.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<VASTActivity> video = Robolectric.buildActivity(VASTActivity.class, intent).setup();
        // Advancing the clock two seconds runs past the one-second video, after which the activity
        // must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(video.get().isFinishing());
        // The activity's lifecycle is taken to its end before the test waits for the closed event.
        video.pause().stop().destroy();
        await("closed");

        assertEquals(Arrays.asList("loaded", "opened", "completed", "closed"), events);
        // Tracking requests are sent asynchronously, so each path is awaited rather than read at
        // once. The /track paths come from the VAST document and the /sdk paths from the SDK's own
        // reports.
        for (String path : Arrays.asList("/sdk/impression", "/sdk/videoCompleted",
                "/track/impression", "/track/start", "/track/complete")) {
            await(() -> !server.received(path).isEmpty());
        }
        // The completion report's body is JSON that names the unit under adPlace.id.
        assertEquals("videoad-mp4", new JSONObject(server.received("/sdk/videoCompleted").get(0))
                .getJSONObject("adPlace").getString("id"));
    }

    @Test
    public void vastWithoutPlayableMediaFails() throws Exception {
        // With only a video/x-flv media file there is nothing playable, and loading must end with
        // "failed ERROR" as the only event.
        load("videoad-flv", "failed ERROR");

        assertEquals(Collections.singletonList("failed ERROR"), events);
    }
}
