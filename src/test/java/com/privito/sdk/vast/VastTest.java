/*
 * Checks how VAST XML becomes AdData: the chosen media file, click-through, tracker list and
 * companion of an inline ad, a wrapper followed over a local server to its inline ad with both
 * sets of trackers, and the refusal of a document with no ad. The inline helper puts every file
 * and tracker under a given base, so one ad serves a fixed host here and the server in the wrapper
 * test.
 */
package com.privito.sdk.vast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.privito.sdk.vast.model.AdData;
import com.privito.sdk.vast.model.FirstIconSelector;
import com.privito.sdk.vast.model.LargestCompanionSelector;
import com.privito.sdk.vast.model.TrackingEventUrl;
import com.privito.sdk.vast.model.Vast;
import com.privito.sdk.vast.model.VastException;
import com.privito.stub.StubAdServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VastTest {

    /** An inline ad: a Flash and an MP4 file, trackers (one of an event the model does not know) and a companion. */
    static String inline(String base) {
        // The impression URL sits in CDATA with spaces around it, which the first test expects
        // trimmed.
        return "<VAST version=\"3.0\"><Ad id=\"a1\"><InLine><AdSystem>test</AdSystem><AdTitle>Ad</AdTitle>"
                + "<Impression><![CDATA[ " + base + "/track/impression ]]></Impression>"
                + "<Creatives><Creative><Linear><Duration>00:00:01</Duration><TrackingEvents>"
                + "<Tracking event=\"start\">" + base + "/track/start</Tracking>"
                + "<Tracking event=\"mute\">" + base + "/track/mute</Tracking>"
                + "<Tracking event=\"progress\" offset=\"00:00:00.500\">" + base + "/track/half</Tracking>"
                + "<Tracking event=\"complete\">" + base + "/track/complete</Tracking></TrackingEvents>"
                + "<VideoClicks><ClickThrough>http://example.com/land</ClickThrough>"
                + "<ClickTracking>" + base + "/track/click</ClickTracking></VideoClicks>"
                + "<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/x-flv\" width=\"640\" height=\"360\">"
                + base + "/video.flv</MediaFile><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"640\" height=\"360\">"
                + base + "/video.mp4</MediaFile></MediaFiles></Linear></Creative>"
                + "<Creative><CompanionAds><Companion width=\"300\" height=\"250\">"
                + "<StaticResource creativeType=\"image/png\">" + base + "/end.png</StaticResource>"
                + "<CompanionClickThrough>http://example.com/end</CompanionClickThrough></Companion></CompanionAds>"
                + "</Creative></Creatives></InLine></Ad></VAST>";
    }

    static AdData adData(String xml) throws Exception {
        // Parses first, then builds AdData limited to VASTPlayer.PLAYABLE_MEDIA, with the icon and
        // companion selectors handed in; the companion one takes the Robolectric application as
        // context.
        return AdData.AdDataFactory.create(Vast.parse(xml), VASTPlayer.PLAYABLE_MEDIA,
                new FirstIconSelector(), new LargestCompanionSelector(RuntimeEnvironment.getApplication()));
    }

    private static List<String> events(AdData data) {
        final List<String> events = new ArrayList<>();
        // Each tracker becomes its type number, a space and its URL.
        for (TrackingEventUrl event : data.events) {
            events.add(event.type + " " + event.url);
        }
        return events;
    }

    @Test
    public void inlineGivesPlayableMediaClickThroughAndEvents() throws Exception {
        AdData data = adData(inline("http://t"));

        // The FLV file comes first in the XML, yet the MP4 is expected, so the first file is not
        // simply taken.
        assertEquals("http://t/video.mp4", data.mediaUrl);
        assertEquals("http://example.com/land", data.clickThroughUrl);
        // Trackers come as impression 1, click 3, start 8, progress 17 and complete 12, in that
        // order rather than the order of the XML, where the click tracker comes last; the mute
        // tracker gives no entry.
        assertEquals("[1 http://t/track/impression, 3 http://t/track/click, 8 http://t/track/start, "
                + "17 http://t/track/half, 12 http://t/track/complete]", events(data).toString());
        // An event is due until it has fired.
        assertTrue(data.events.get(2).shouldFire());
        data.events.get(2).fired = true;
        assertFalse(data.events.get(2).shouldFire());
        assertEquals("http://t/end.png", data.companion.resourceUrl);
        assertEquals("http://example.com/end", data.companion.clickThroughUrl);
        // The XML has no NonLinear, so nonLinear stays null.
        assertNull(data.nonLinear);
    }

    @Test
    public void wrapperIsFollowedAndAddsItsTrackers() throws Exception {
        // The server answers /inline.xml with inline("{base}") as text/xml; the media URL asserted
        // below shows {base} arrives as the server's base URL.
        StubAdServer server = new StubAdServer(new JSONObject().put("files", new JSONObject()
                .put("/inline.xml", new JSONObject().put("contentType", "text/xml").put("body", inline("{base}")))));
        try {
            String base = server.getBaseUrl();
            AdData data = adData("<VAST version=\"3.0\"><Ad><Wrapper><AdSystem>w</AdSystem>"
                    + "<VASTAdTagURI>" + base + "/inline.xml</VASTAdTagURI>"
                    + "<Impression>http://w/impression</Impression><Creatives><Creative><Linear><TrackingEvents>"
                    + "<Tracking event=\"midpoint\">http://w/mid</Tracking></TrackingEvents></Linear></Creative>"
                    + "</Creatives></Wrapper></Ad></VAST>");

            assertEquals(base + "/video.mp4", data.mediaUrl);
            List<String> events = events(data);
            // The inline ad's impression leads the list, and the wrapper's impression and midpoint
            // trackers are added as types 2 and 10.
            assertEquals(base + "/track/impression", data.events.get(0).url);
            assertTrue(events.contains("2 http://w/impression"));
            assertTrue(events.contains("10 http://w/mid"));
        } finally {
            // In finally, so the server stops even when an assertion fails.
            server.stop();
        }
    }

    /**
     * Vast.parse itself throws when the VAST element holds no Ad.
     */
    @Test(expected = VastException.class)
    public void documentWithoutAdIsRefused() throws Exception {
        Vast.parse("<VAST version=\"3.0\"></VAST>");
    }
}
