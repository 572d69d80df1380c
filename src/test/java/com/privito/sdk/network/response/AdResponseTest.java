/*
 * Feeds AdResponse.Parser literal JSON replies and checks the typed values it exposes, from
 * handshake and endpoint to do-not-disturb and in-feed positions, and that a reply without a
 * status is refused.
 */
package com.privito.sdk.network.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.privito.sdk.banner.PositionSchedule;
import com.privito.sdk.mediation.ResponseStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdResponseTest {

    @Test
    public void parsesHandshakeReply() throws Exception {
        // The Parser constructor does the parsing, since the second test fails without ever
        // calling build(); build() then yields the response.
        AdResponse response = new AdResponse.Parser("{\"status\":\"OK\","
                + "\"handshake\":{\"key\":\"K1\",\"ttl\":15},\"endpoint\":\"http://127.0.0.1:1/sdk/\","
                + "\"settings\":{\"DO_NOT_DISTURB\":{\"minutes\":5},"
                + "\"IN_FEED\":{\"startPositions\":[2,5],\"period\":4}}}").build();

        assertEquals(ResponseStatus.OK, response.getStatus());
        assertEquals("K1", response.getHandshake().getKey());
        assertTrue(response.getHandshake().isValid());
        assertEquals("http://127.0.0.1:1/sdk/", response.getEndpoint());
        assertTrue(response.getDoNotDisturb().isActive());
        PositionSchedule schedule = response.getStreamAdPositioning();
        // Starts 2 and 5 with period 4: 9 is 5 plus 4, while 7 is reached from neither start in
        // steps of 4.
        assertTrue(schedule.isAdPosition(2));
        assertTrue(schedule.isAdPosition(9));
        assertFalse(schedule.isAdPosition(7));
        // The reply has no debug key, so debug mode reads false.
        assertFalse(response.isDebugMode());
    }

    @Test
    public void refusesReplyWithoutStatus() {
        try {
            new AdResponse.Parser("{\"handshake\":{\"key\":\"K1\",\"ttl\":15}}");
            fail();
        } catch (ParseException expected) {
            // the status is required
        }
    }
}
