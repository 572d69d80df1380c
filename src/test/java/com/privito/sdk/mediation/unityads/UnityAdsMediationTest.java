/*
 * Tests the unityads video adapter. A full view must report loaded, opened, closed and then
 * completed, so completed comes after closed here. It also needs one impression report, one
 * video-completed report and an OK client-ad report. A command without a gameid is skipped in
 * favour of the next one.
 */
package com.privito.sdk.mediation.unityads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privito.sdk.AdTestCase;
import com.privito.sdk.banner.VideoAd;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityAdsMediationTest extends AdTestCase {
    private static JSONObject unityads(String gameId) throws JSONException {
        // zoneid is set to the same name as the served unit; putOpt leaves gameid out when gameId
        // is null.
        return clientAd("unityads", new JSONObject().put("zoneid", "unityads-video").putOpt("gameid", gameId));
    }

    @Test
    public void videoIsWatchedToTheEndThroughUnityAds() throws Exception {
        serve("unityads-video", unityads("game"));
        VideoAd ad = new VideoAd(activity, "unityads-video", false, callback);
        ad.loadAd();
        await("loaded");
        ad.showAd();
        // completed, not closed, is the last event for this adapter, so awaiting it covers the
        // whole sequence.
        await("completed");
        assertEquals("[loaded, opened, closed, completed]", events.toString());
        assertEquals(1, received("impression"));
        assertEquals(1, received("videoCompleted"));
        assertTrue(server.received("/sdk/reportClientAd").get(0).contains("OK"));
    }

    @Test
    public void missingGameIdFallsThroughToNextCommand() throws Exception {
        serve("unityads-fallthrough", unityads(null), unityads("game"));
        new VideoAd(activity, "unityads-fallthrough", false, callback).loadAd();
        await("loaded");
        assertEquals("[loaded]", events.toString());
    }
}
