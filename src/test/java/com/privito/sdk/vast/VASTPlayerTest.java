/*
 * Plays a VAST ad end to end under Robolectric: the player prepares the inline ad, play() launches
 * VASTActivity, and the shadow media player runs the one-second video to its end. The Recorder
 * writes each callback into the shared events list, so the test checks both the callback order and
 * that each tracker URL reached the server exactly once.
 */
package com.privito.sdk.vast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.privito.sdk.AdTestCase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VASTPlayerTest extends AdTestCase {
    @Test
    public void playsAdFiresTrackingAndReportsShowCompleteClose() throws Exception {
        serve(new JSONObject());
        String base = server.getBaseUrl();
        // Without the companion the activity closes itself at the end of the video.
        String xml = VastTest.inline(base).replaceAll("<Creative><CompanionAds>.*</CompanionAds></Creative>", "");
        // Declares the MP4 as 1000 ms long with no preparation delay, so the shadow player accepts
        // it and finishes it on the looper clock.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/video.mp4"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        VASTPlayer player = new VASTPlayer(activity, false, new Recorder());

        player.prepareVastModel(xml);
        // ready may come after prepareVastModel returns, hence the wait.
        await(() -> !events.isEmpty());
        assertEquals(Arrays.asList("ready"), events);
        player.play();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<VASTActivity> controller = Robolectric.buildActivity(VASTActivity.class, intent).setup();
        // Two seconds of looper time outlast the one-second video, passing the half-second
        // progress offset and the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("ready", "show", "complete", "close"), events);
        for (String path : new String[]{"/track/impression", "/track/start", "/track/half", "/track/complete"}) {
            // Tracking requests may land after the callbacks, so each path is awaited before its
            // count is checked.
            await(() -> !server.received(path).isEmpty());
            assertEquals(path, 1, server.received(path).size());
        }
    }

    private class Recorder implements VASTPlayer.VASTPlayerListener {
        @Override
        public void vastReady() {
            events.add("ready");
        }

        @Override
        public void vastError(int error) {
            events.add("error " + error);
        }

        @Override
        public void vastShow() {
            events.add("show");
        }

        @Override
        public void vastClick() {
            events.add("click");
        }

        @Override
        public void vastComplete() {
            events.add("complete");
        }

        @Override
        public void vastDismiss() {
            events.add("dismiss");
        }

        @Override
        public void vastClose() {
            events.add("close");
        }
    }
}
