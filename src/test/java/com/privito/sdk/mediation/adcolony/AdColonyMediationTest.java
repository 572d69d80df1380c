/*
 * Runs VideoAd and AdColonyVideoMediationAdapter against client ads with network id "adcolony".
 * The tests check the full load, show and report path, and the fall-through to the next command
 * when app_id is missing. They also check that a second ad loads at once from a zone that already
 * holds one, and how an adapter handles an interrupted load and a destroyed activity. Recorded
 * event names are compared in order as strings.
 */
package com.privito.sdk.mediation.adcolony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.privito.sdk.AdTestCase;
import com.privito.sdk.banner.VideoAd;
import com.privito.sdk.mediation.AdapterStatus;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdColonyMediationTest extends AdTestCase {
    private static JSONObject adcolony(String appId) throws JSONException {
        // putOpt skips a null value, so adcolony(null) yields a command with no app_id key at all.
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
        // The first client ad report must carry the result OK.
        assertTrue(server.received("/sdk/reportClientAd").get(0).contains("OK"));
    }

    @Test
    public void missingAppIdFallsThroughToNextCommand() throws Exception {
        // The first command lacks app_id and is passed over; the second, which has one, supplies
        // the ad.
        serve("adcolony-fallthrough", adcolony(null), adcolony("app"));
        new VideoAd(activity, "adcolony-fallthrough", false, callback).loadAd();
        await("loaded");
        // Only loaded is recorded, so passing over the first command raises no failed event.
        assertEquals("[loaded]", events.toString());
    }

    @Test
    public void adLoadedFromAnActiveZoneIgnoresLaterAvailability() throws Exception {
        JSONObject ad = clientAd("adcolony", new JSONObject().put("zone_id", "active-zone").put("app_id", "app"));
        // Both units serve the same client ad and so share the zone "active-zone"; org.json
        // accepts the single-quoted keys.
        serve(new JSONObject("{'units': {'adcolony-first': {'ads': [" + ad + "]}, 'adcolony-second': {'ads': [" + ad + "]}}}"));
        VideoAd first = new VideoAd(activity, "adcolony-first", false, callback);
        first.loadAd();
        await("loaded");
        // The zone is active now: the second ad loads at once.
        new VideoAd(activity, "adcolony-second", false, callback).loadAd();
        // A second event here means the second unit's loaded has arrived.
        await(() -> events.size() == 2);
        // Playing the first ad leaves the zone without an ad.
        first.showAd();
        await("closed");
        // The second loaded, reported before the first ad played, stays the only load for that
        // unit even after the zone is emptied.
        assertEquals("[loaded, loaded, opened, completed, closed]", events.toString());
    }

    /** An adapter that records the names of its listener's calls in events. */
    private AdColonyVideoMediationAdapter adapter(String zoneId) throws Exception {
        Map<String, String> settings = new HashMap<>();
        settings.put("app_id", "app");
        settings.put("zone_id", zoneId);
        return new AdColonyVideoMediationAdapter(new Args.Builder(settings).build(), activity, recorder, logger);
    }

    @Test
    public void interruptedLoadFailsAndTheAdapterHearsItsZoneAgainButNotOnceDestroyed() throws Exception {
        AdColonyVideoMediationAdapter interrupted = adapter("reload-zone");
        interrupted.loadAd();
        // The interrupt ends the first load with ERROR, recorded as onFailedToLoad, and the next
        // loadAd on the same adapter then succeeds.
        interrupted.interruptLoadAd(AdapterStatus.ERROR);
        interrupted.loadAd();
        await("onBannerLoaded");

        AdColonyVideoMediationAdapter destroyed = adapter("destroyed-zone");
        destroyed.loadAd();
        // Destroying the activity right after loadAd must stop any later report, so after idling,
        // this adapter's onStartLoad is the last event.
        destroyed.onActivityDestroyed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[onStartLoad, onFailedToLoad, onStartLoad, onBannerLoaded, onStartLoad]", events.toString());
    }
}
