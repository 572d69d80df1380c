/*
 * Base class for SDK tests run under Robolectric against a StubAdServer. Each test instance gets a
 * set-up Activity and an events list, filled in call order by the callback and by the recorder
 * proxy. serve starts the server with an inventory and points the SDK's handshake URL at it;
 * stopServer shuts it down after every test. await drives the main looper and the started
 * CallbackService intents until a condition holds. That is how asynchronous SDK work reaches the
 * events list and the server during a test.
 */
package com.privito.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.privito.sdk.banner.EndpointMap;
import com.privito.sdk.listeners.AdEventCallback;
import com.privito.sdk.mediation.MediationListener;
import com.privito.sdk.mediation.MediationLogger;
import com.privito.sdk.mediation.ResponseStatus;
import com.privito.stub.StubAdServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** For tests that load ads from the stand-in ad server: an activity, a callback recording its events, the server. */
public abstract class AdTestCase {
    /**
     * Built fresh for each test, since JUnit creates a new instance for every test method.
     */
    protected final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    protected final List<String> events = new ArrayList<>();
    protected final AdEventCallback callback = new AdEventCallback() {
        public void onAdLoaded() { events.add("loaded"); }
        // Recorded as "failed " plus the status, for example "failed EMPTY".
        public void onAdFailed(ResponseStatus status) { events.add("failed " + status); }
        public void onAdOpened() { events.add("opened"); }
        public void onAdClicked() { events.add("clicked"); }
        public void onAdClosed() { events.add("closed"); }
        public void onAdCompleted() { events.add("completed"); }
    };
    /** For adapters built in the test: adds the name of each call to events. */
    protected final MediationListener recorder = (MediationListener) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{MediationListener.class}, (listener, method, args) -> events.add(method.getName()));
    /** Logs nothing, out of debug mode. */
    protected final MediationLogger logger = (MediationLogger) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{MediationLogger.class}, (logger, method, args) -> method.getReturnType() == boolean.class ? false : null);
    protected StubAdServer server;

    @After
    public void stopServer() {
        // Null when the test never called serve.
        if (server != null) {
            server.stop();
        }
    }

    /** Serves the ads for the ad unit. SDK state outlives a test, so each test uses its own units. */
    protected void serve(String unit, JSONObject... ads) throws Exception {
        // Example: serve("u", ad) serves {"units": {"u": {"ads": [ad]}}}.
        serve(new JSONObject().put("units", new JSONObject().put(unit, new JSONObject().put("ads", new JSONArray(ads)))));
    }

    protected void serve(JSONObject inventory) throws Exception {
        server = new StubAdServer(inventory);
        EndpointMap.setHandshakeUrl(server.getBaseUrl());
    }

    protected static JSONObject clientAd(String network, JSONObject serverParameters) throws JSONException {
        // Builds a GET_CLIENT_AD command that asks the named client adapter network to load with
        // the given server parameters.
        return new JSONObject().put("command", "GET_CLIENT_AD").put("params", new JSONObject()
                .put("adNetworkId", network).put("serverParameters", serverParameters));
    }

    /** The number of reports the server got at /sdk/call. */
    protected int received(String call) {
        // Each received entry counts once, so repeated reports raise the number.
        return server.received("/sdk/" + call).size();
    }

    protected void await(String event) throws Exception {
        await(() -> events.contains(event));
    }

    /** Runs the main looper and the started CallbackService intents until the condition holds (10 s at most). */
    protected void await(Callable<Boolean> condition) throws Exception {
        // The condition is checked before any waiting, so one that already holds returns at once.
        // Otherwise, every 10 ms the deadline is asserted, the main looper's pending work runs and
        // queued service intents are handled.
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(10)) {
            assertTrue("timed out with events " + events, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent intent; (intent = shadowOf(activity.getApplication()).getNextStartedService()) != null; ) {
                // Robolectric does not run started services by itself, so each queued
                // CallbackService intent is handled here, on the test thread.
                Robolectric.buildIntentService(CallbackService.class, intent).handleIntent();
            }
        }
    }
}
