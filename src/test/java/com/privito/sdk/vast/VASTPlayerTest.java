package com.privito.sdk.vast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.privito.stub.StubAdServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VASTPlayerTest {

    @Test
    public void playsAdFiresTrackingAndReportsShowCompleteClose() throws Exception {
        StubAdServer server = new StubAdServer(new JSONObject());
        try {
            String base = server.getBaseUrl();
            // Without the companion the activity closes itself at the end of the video.
            String xml = VastTest.inline(base).replaceAll("<Creative><CompanionAds>.*</CompanionAds></Creative>", "");
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/video.mp4"), new ShadowMediaPlayer.MediaInfo(1000, 0));
            final List<String> events = new ArrayList<>();
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            VASTPlayer player = new VASTPlayer(host, false, new Recorder(events));

            player.prepareVastModel(xml);
            for (int i = 0; i < 500 && events.isEmpty(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(Arrays.asList("ready"), events);
            player.play();
            Intent intent = shadowOf(host).getNextStartedActivity();
            ActivityController<VASTActivity> controller = Robolectric.buildActivity(VASTActivity.class, intent).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertTrue(controller.get().isFinishing());
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(Arrays.asList("ready", "show", "complete", "close"), events);
            for (String path : new String[]{"/track/impression", "/track/start", "/track/half", "/track/complete"}) {
                for (int i = 0; i < 500 && server.received(path).isEmpty(); i++) {
                    Thread.sleep(10);
                }
                assertEquals(path, 1, server.received(path).size());
            }
        } finally {
            server.stop();
        }
    }

    private static class Recorder implements VASTPlayer.VASTPlayerListener {
        private final List<String> events;

        Recorder(List<String> events) {
            this.events = events;
        }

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
