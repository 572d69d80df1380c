/*
 * Checks the nativex adapter for interstitial and video ads. Both must run through loaded, opened,
 * completed and closed in that order, with one impression report, one video-completed report and
 * an OK client-ad report. A command without an app id must be skipped in favour of the next one.
 */
package com.privito.sdk.mediation.nativex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privito.sdk.AdTestCase;
import com.privito.sdk.banner.InterstitialAd;
import com.privito.sdk.banner.VideoAd;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeXMediationTest extends AdTestCase {
    private static JSONObject nativex(String appId) throws JSONException {
        // putOpt leaves out app_id when appId is null, which is how the fall-through test builds a
        // command without an id.
        return clientAd("nativex", new JSONObject().put("placement", "Main Menu").putOpt("app_id", appId));
    }

    private void assertReported() {
        assertEquals("[loaded, opened, completed, closed]", events.toString());
        // Only checks that the first client-ad report body contains OK somewhere, not its exact
        // adapterStatus field.
        assertTrue(server.received("/sdk/reportClientAd").get(0).contains("OK"));
        assertEquals(1, received("impression"));
        assertEquals(1, received("videoCompleted"));
    }

    @Test
    public void interstitialIsShownAndClosedThroughNativeX() throws Exception {
        serve("nativex-interstitial", nativex("app"));
        // The test makes no clicks; loadAndShow followed by waiting for closed means the whole
        // sequence runs through the adapter alone.
        new InterstitialAd(activity, "nativex-interstitial", callback).loadAndShow();
        await("closed");
        assertReported();
    }

    @Test
    public void videoIsWatchedToTheEndThroughNativeX() throws Exception {
        serve("nativex-video", nativex("app"));
        VideoAd ad = new VideoAd(activity, "nativex-video", false, callback);
        ad.loadAd();
        await("loaded");
        ad.showAd();
        // closed is the last event for this adapter, so awaiting it means completed has already
        // been recorded.
        await("closed");
        assertReported();
    }

    @Test
    public void missingAppIdFallsThroughToNextCommand() throws Exception {
        serve("nativex-fallthrough", nativex(null), nativex("app"));
        new InterstitialAd(activity, "nativex-fallthrough", callback).loadAd();
        await("loaded");
        assertEquals("[loaded]", events.toString());
    }
}
