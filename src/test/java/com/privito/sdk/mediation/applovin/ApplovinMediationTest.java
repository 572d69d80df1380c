/*
 * Drives the applovin mediation adapter end to end through the shared ad test harness. Each test
 * serves a unit whose command list holds one or more "applovin" client-ad commands, builds a
 * public ad object on the test activity, waits for callback events, and then checks both the event
 * order and the reports the server received. A command without an sdk key must make the loader
 * move on to the next command instead of failing. A load that is interrupted directly on the
 * adapter must end in a failure callback.
 */
package com.privito.sdk.mediation.applovin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.privito.sdk.AdTestCase;
import com.privito.sdk.banner.FeedCardNativeAdView;
import com.privito.sdk.banner.InterstitialAd;
import com.privito.sdk.banner.NativeAd;
import com.privito.sdk.banner.NativeAdView;
import com.privito.sdk.mediation.AdRequestData;
import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.mediation.MediationAdapter;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ApplovinMediationTest extends AdTestCase {
    /**
     * Builds an applovin client-ad command with placement "home"; putOpt leaves the sdk_key entry
     * out entirely when sdkKey is null, which is how the fall-through test makes a command with no
     * key.
     */
    private static JSONObject applovin(String sdkKey) throws JSONException {
        return clientAd("applovin", new JSONObject().put("placement", "home").putOpt("sdk_key", sdkKey));
    }

    /**
     * Each report must arrive exactly once, and the client-ad report body must carry an OK adapter
     * status, so a failed adapter that still produced events would not pass.
     */
    private void assertReported() {
        assertEquals(1, received("reportClientAd"));
        assertTrue(server.received("/sdk/reportClientAd").get(0).contains("\"adapterStatus\":\"OK\""));
        assertEquals(1, received("impression"));
        assertEquals(1, received("click"));
    }

    @Test
    public void interstitialIsShownAndClickedThroughApplovin() throws Exception {
        serve("applovin-interstitial", applovin("key"));
        new InterstitialAd(activity, "applovin-interstitial", callback).loadAndShow();
        // loadAndShow shows the ad once it loads, so awaiting opened is enough here; the
        // event-list check below confirms loaded came first.
        await("opened");
        // The interstitial is shown in a dialog, and the ad view is the first child of its content
        // frame; that child is clicked next.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        await("clicked");
        assertEquals("[loaded, opened, clicked]", events.toString());
        assertReported();
    }

    @Test
    public void nativeAdIsRenderedAndClickedThroughApplovin() throws Exception {
        serve("applovin-native", applovin("key"));
        NativeAdView view = FeedCardNativeAdView.BUILDER.createAdView(activity, null);
        activity.setContentView(view);
        NativeAd ad = new NativeAd(activity, "applovin-native", view, callback);
        ad.onActivityResumed();
        ad.loadAd();
        await("loaded");
        ad.showAd();
        // Lets 1.5 seconds of main-looper time pass, so delayed main-thread work posted by showAd
        // can run before opened is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        await("opened");
        view.getCallToActionView().performClick();
        await("clicked");
        assertReported();
    }

    @Test
    public void missingSdkKeyFallsThroughToNextCommand() throws Exception {
        // The first command has no sdk key; the ad must still load through the second command,
        // with no failure event in the list.
        serve("applovin-fallthrough", applovin(null), applovin("key"));
        new InterstitialAd(activity, "applovin-fallthrough", callback).loadAd();
        await("loaded");
        assertEquals("[loaded]", events.toString());
    }

    @Test
    public void interruptedInterstitialLoadFails() throws Exception {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("sdk_key", "key");
        parameters.put("placement", "home");
        // Builds the adapter directly with the same server parameters a served command would
        // carry, so the test can interrupt it right after loadAd.
        MediationAdapter adapter = new ApplovinMediation().buildFullscreenAdAdapter(activity,
                new AdRequestData.Builder().setServerParameters(parameters).build(), recorder, logger);
        adapter.loadAd();
        adapter.interruptLoadAd(AdapterStatus.ERROR);
        // The failure callback is only seen once the main looper is idled, so the event list is
        // checked after this.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[onStartLoad, onFailedToLoad]", events.toString());
    }
}
