/*
 * Checks that an InFeedAd places a pool of two native ads into a 20-item feed. It uses a schedule
 * with one start position and a period, and the ads must land at the scheduled positions. Item
 * counts and positions must shift to match, and release must remove every ad again.
 */
package com.privito.sdk.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.privito.sdk.AdTestCase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InFeedAdTest extends AdTestCase {
    @Test
    public void placesPooledNativeAdsAtTheScheduledPositions() throws Exception {
        serve(new JSONObject("{\"settings\":{"
                + "\"IN_FEED\":{\"startPositions\":[2],\"period\":5},"
                + "\"AD_POOL_IN_FEED\":{\"poolSize\":{\"min\":2,\"max\":2,\"maxVideo\":0},\"poolTimeout\":600000}},"
                + "\"units\":{\"InFeedAdTest-unit\":{\"ads\":[{\"command\":\"SHOW_AD\",\"params\":{"
                + "\"adNetworkId\":\"privito\",\"destinationUrl\":\"{base}/landing\",\"title\":\"Ad\"}}]}}}"));
        // A one-element array lets the lambda count change notifications, because a lambda can
        // only capture effectively final locals.
        final int[] changes = {0};
        InFeedAd inFeedAd = new InFeedAd(RuntimeEnvironment.getApplication(), "InFeedAdTest-unit", null);
        inFeedAd.setChangeListener(() -> changes[0]++);
        inFeedAd.setItemCount(20);
        inFeedAd.setVisibleRange(0, 10);

        inFeedAd.loadAds();
        // Loading is asynchronous, so placement is checked only after the first change
        // notification.
        await(() -> changes[0] != 0);

        // The handshake's pool of two: two loads, two distinct ads
        assertEquals(2, received("mediation"));
        // Ads at 2 and 7 (the visible range grows by one per ad); 12 lies beyond it
        assertTrue(inFeedAd.hasAdAt(2) && inFeedAd.hasAdAt(7) && !inFeedAd.hasAdAt(12));
        assertNotSame(inFeedAd.getAdAt(2), inFeedAd.getAdAt(7));
        assertEquals(22, inFeedAd.getItemCount());
        // Worked numbers: with ads at 2 and 7, position 3 is the item just after the first ad, so
        // it maps back to item 2. Position 21 lies past both ads, so it maps to 21 - 2 = 19.
        assertEquals(2, inFeedAd.getAdjustedPosition(3));
        assertEquals(19, inFeedAd.getAdjustedPosition(21));

        // After release the ads are gone and the count falls back to the 20 items set earlier.
        inFeedAd.release();
        assertFalse(inFeedAd.hasAdAt(2));
        assertEquals(20, inFeedAd.getItemCount());
    }
}
