package com.privito.sdk.mediation.adcolony;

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
public class AdColonyMediationTest extends AdTestCase {
    private static JSONObject adcolony(String appId) throws JSONException {
        return clientAd("adcolony", new JSONObject().put("zone_id", "zone").putOpt("app_id", appId));
    }

    @Test
    public void videoIsWatchedToTheEndThroughAdColony() throws Exception {
        serve("adcolony-video", adcolony("app"));
        VideoAd ad = new VideoAd(activity, "adcolony-video", false, callback);
        ad.loadAd();
        await("loaded");
        ad.showAd();
        await("completed");
        assertEquals("[loaded, opened, completed, closed]", events.toString());
        assertEquals(1, received("impression"));
        assertEquals(1, received("videoCompleted"));
        assertTrue(server.received("/sdk/reportClientAd").get(0).contains("OK"));
    }

    @Test
    public void missingAppIdFallsThroughToNextCommand() throws Exception {
        serve("adcolony-fallthrough", adcolony(null), adcolony("app"));
        new VideoAd(activity, "adcolony-fallthrough", false, callback).loadAd();
        await("loaded");
        assertEquals("[loaded]", events.toString());
    }
}
