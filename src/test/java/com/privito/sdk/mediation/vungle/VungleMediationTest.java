/*
 * Tests the vungle video adapter: a full view reports loaded, opened, closed and then completed,
 * and a command without an app id falls through to the next. A third test destroys the ad's
 * activity after loading. It then triggers a play directly on the VunglePub singleton and checks
 * that no further events reach the callback.
 */
package com.privito.sdk.mediation.vungle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.privito.sdk.AdTestCase;
import com.privito.sdk.banner.VideoAd;
import com.vungle.publisher.VunglePub;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VungleMediationTest extends AdTestCase {
    private static JSONObject vungle(String appId) throws JSONException {
        // The command carries only app_id, which putOpt omits when appId is null.
        return clientAd("vungle", new JSONObject().putOpt("app_id", appId));
    }

    @Test
    public void videoIsWatchedToTheEndThroughVungle() throws Exception {
        serve("vungle-video", vungle("app"));
        VideoAd ad = new VideoAd(activity, "vungle-video", false, callback);
        ad.loadAd();
        await("loaded");
        ad.showAd();
        // Like the unityads adapter, completed arrives after closed, so it is the event to wait
        // for.
        await("completed");
        assertEquals("[loaded, opened, closed, completed]", events.toString());
        assertEquals(1, received("impression"));
        assertEquals(1, received("videoCompleted"));
        assertTrue(server.received("/sdk/reportClientAd").get(0).contains("OK"));
    }

    @Test
    public void missingAppIdFallsThroughToNextCommand() throws Exception {
        serve("vungle-fallthrough", vungle(null), vungle("app"));
        new VideoAd(activity, "vungle-fallthrough", false, callback).loadAd();
        await("loaded");
        assertEquals("[loaded]", events.toString());
    }

    @Test
    public void destroyedAdHearsNoMoreFromVungle() throws Exception {
        serve("vungle-destroyed", vungle("app"));
        VideoAd ad = new VideoAd(activity, "vungle-destroyed", false, callback);
        ad.loadAd();
        await("loaded");
        ad.onActivityDestroyed();
        // Plays through the singleton directly, bypassing the destroyed ad; idling the looper lets
        // any resulting callbacks run, and the list must still hold only loaded.
        VunglePub.getInstance().playAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[loaded]", events.toString());
    }
}
