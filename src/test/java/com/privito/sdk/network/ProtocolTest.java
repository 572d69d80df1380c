/*
 * Exercises the ad-request protocol against a local test server. AdLoader fetches a unit's
 * commands, and the test checks the parsed GetAdResult, the stored handshake, the endpoint map and
 * the user data sent with the request. It also checks that CallbackService event reports carry the
 * unit id, handshake key and mediation token, and that tracking URLs are called. Finally, an error
 * reply and an HTTP 500 each throw IOException, and the next load of that unit throws
 * DoNotDisturbException without sending a request.
 */
package com.privito.sdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.privito.sdk.AdTestCase;
import com.privito.sdk.CallbackService;
import com.privito.sdk.Privito;
import com.privito.sdk.banner.AdUnitStorage;
import com.privito.sdk.banner.BannerConfig;
import com.privito.sdk.banner.CommandType;
import com.privito.sdk.banner.EndpointMap;
import com.privito.sdk.consts.BannerType;
import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.mediation.Gender;
import com.privito.sdk.mediation.ResponseStatus;
import com.privito.sdk.network.response.AdLoader;
import com.privito.sdk.network.response.GetAdResult;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ProtocolTest extends AdTestCase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Four units: proto-a with refresh interval 45 and two commands, an inline HTML ad and a
        // mopub client ad; proto-b with no commands; proto-error with an error reply; proto-500
        // with an HTTP 500 reply.
        serve(new JSONObject("{\"units\":{"
                + "\"proto-a\":{\"adPlaceSettings\":{\"refreshInterval\":45},\"ads\":["
                + "{\"command\":\"SHOW_AD\",\"params\":{\"adNetworkId\":\"privito\",\"html\":\"<p>ad</p>\"}},"
                + "{\"command\":\"GET_CLIENT_AD\",\"params\":{\"adNetworkId\":\"mopub\",\"serverParameters\":{\"id\":\"7\"}}}]},"
                + "\"proto-b\":{\"ads\":[]},\"proto-error\":{\"error\":\"blocked\"},\"proto-500\":{\"httpStatus\":500}}}"));
    }

    /**
     * Runs a load for a STANDARD unit and returns the parsed response; load exceptions pass
     * straight through, which the error test relies on.
     */
    private GetAdResult load(String unit) throws Exception {
        AdLoader loader = new AdLoader(app, new BannerConfig(unit, BannerType.STANDARD));
        loader.load();
        return loader.getResponse();
    }

    @Test
    public void mediationCallHandshakesAndReturnsTheUnitsCommands() throws Exception {
        // User targeting is static Privito state shared across tests, so it is reset to null
        // before the second load.
        Privito.setUserGender(Gender.FEMALE);
        Privito.setUserInterests(Collections.singletonList("cars"));
        Privito.setUserBirthday(new Date(0));
        // A default locale with its own digits still sends the birthday in ASCII digits.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("fa"));
        GetAdResult result;
        try {
            result = load("proto-a");
        } finally {
            Locale.setDefault(locale);
        }

        assertEquals(ResponseStatus.OK, result.getStatus());
        assertEquals(45, result.getRefreshIntervalSeconds());
        assertEquals(CommandType.SHOW_AD, result.getMediationCommands().get(0).getCommandType());
        assertEquals("mopub", result.getMediationCommands().get(1).getAdapterName());
        // The first load of a unit performs exactly one handshake, after which the unit's storage
        // holds a valid one.
        assertEquals(1, server.received("/v4/handshake").size());
        assertTrue(AdUnitStorage.getInstance("proto-a").hasValidHandshake());
        // After the handshake, the unit's endpoint is the server base URL followed by /sdk/.
        assertEquals(server.getBaseUrl() + "/sdk/", EndpointMap.getInstance().getEndpoint("proto-a"));
        JSONObject user = new JSONObject(server.received("/sdk/mediation").get(0)).getJSONObject("inventory").getJSONObject("user");
        assertEquals("FEMALE", user.getString("gender"));
        assertEquals("cars", user.getJSONArray("interests").getString(0));
        // Date(0) is the epoch, and its calendar day depends on the time zone, so only the
        // four-two-two digit format is checked.
        assertTrue(user.getString("birthday").matches("[0-9]{4}-[0-9]{2}-[0-9]{2}"));

        Privito.setUserGender(null);
        Privito.setUserInterests(null);
        Privito.setUserBirthday(null);
        load("proto-a");

        // Still one handshake: the second load of proto-a reuses the stored one.
        assertEquals(1, server.received("/v4/handshake").size());
        // With gender, interests and birthday all cleared, the inventory sent has no user object
        // at all.
        assertFalse(new JSONObject(server.received("/sdk/mediation").get(1)).getJSONObject("inventory").has("user"));
    }

    @Test
    public void eventReportsReachTheServerWithTheirTrackingUrls() throws Exception {
        load("proto-b");
        // The key comes from the handshake stored by the load above.
        String key = AdUnitStorage.getInstance("proto-b").getHandshakeKey();
        List<String> impressionUrls = Collections.singletonList(server.getBaseUrl() + "/track/imp");
        List<String> clickUrls = Collections.singletonList(server.getBaseUrl() + "/track/click");

        CallbackService.postImpression(app, "proto-b", BannerType.STANDARD, key, "privito", "T1", impressionUrls);
        CallbackService.postClick(app, "proto-b", BannerType.STANDARD, key, "privito", "T1", clickUrls);
        CallbackService.postVideoCompleted(app, "proto-b", BannerType.VIDEO, key, "privito", "T1");
        CallbackService.postExternalNetwork(app, "proto-b", BannerType.STANDARD, key, "mopub", "T1", AdapterStatus.EMPTY);
        // Reports are sent in the background, so the test waits until each path has at least one
        // request before reading bodies.
        for (String path : Arrays.asList("/track/imp", "/track/click", "/sdk/videoCompleted", "/sdk/reportClientAd")) {
            await(() -> !server.received(path).isEmpty());
        }

        // Every report body names the ad place, the handshake key and the mediation token given to
        // CallbackService.
        for (String path : Arrays.asList("/sdk/impression", "/sdk/click", "/sdk/videoCompleted", "/sdk/reportClientAd")) {
            JSONObject body = new JSONObject(server.received(path).get(0));
            assertEquals("proto-b", body.getJSONObject("adPlace").getString("id"));
            assertEquals(key, body.getJSONObject("handshake").getString("key"));
            assertEquals("T1", body.getString("mediationToken"));
        }
        assertEquals("privito", new JSONObject(server.received("/sdk/click").get(0)).getString("adNetworkId"));
        assertEquals("EMPTY", new JSONObject(server.received("/sdk/reportClientAd").get(0)).getString("adapterStatus"));
        assertEquals(1, server.received("/track/imp").size());
        // Each tracking URL is requested exactly once.
        assertEquals(1, server.received("/track/click").size());
    }

    @Test
    public void unknownUnitIsEmptyAndErrorsSilenceTheUnit() throws Exception {
        // A unit the server doesn't know returns EMPTY rather than throwing.
        assertEquals(ResponseStatus.EMPTY, load("proto-unknown").getStatus());

        for (String unit : Arrays.asList("proto-error", "proto-500")) {
            try {
                load(unit);
                fail();
            } catch (java.io.IOException expected) {
                // ERROR reply or HTTP 500
            }
            // Records the request count after the failure, so the second load can be shown to send
            // no mediation request.
            int requests = received("mediation");
            try {
                load(unit);
                fail();
            } catch (DoNotDisturbException expected) {
                assertEquals(requests, received("mediation"));
            }
        }
        assertNull(AdUnitStorage.getInstance("proto-error").getHandshakeKey());
    }
}
