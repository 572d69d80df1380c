/*
 * Exercises StandardAd, InterstitialAd and NativeAd end to end. setUp serves one inventory whose
 * units each drive one scenario. Each test loads an ad, advances the main looper's clock with
 * idleFor, and checks the recorded events, the views, the started activities and the reports
 * received by the server. Robolectric WebViews never load pages, so the tests deliver the
 * WebViewClient callbacks themselves, reaching the creative's WebView through private fields and
 * view children. The last two tests plug in a custom AdapterFactory and a proxied MediationConfig,
 * and check that the SDK builds their adapters for the served commands.
 */
package com.privito.sdk.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.privito.sdk.AdTestCase;
import com.privito.sdk.Privito;
import com.privito.sdk.adapters.AdapterFactory;
import com.privito.sdk.adapters.MraidBannerAdapter;
import com.privito.sdk.adapters.ServerAdAdapter;
import com.privito.sdk.mediation.AdRequestData;
import com.privito.sdk.mediation.FullscreenMediationAdapter;
import com.privito.sdk.mediation.InvalidConfigurationException;
import com.privito.sdk.mediation.MediationAdapter;
import com.privito.sdk.mediation.MediationAdapterRegistry;
import com.privito.sdk.mediation.MediationConfig;
import com.privito.sdk.mediation.MediationListener;
import com.privito.sdk.mediation.NativeMediationAdapter;
import com.privito.sdk.mraid.MRAIDView;
import com.privito.sdk.mraid.MraidActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/** StandardAd, InterstitialAd and NativeAd run in an activity against the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest extends AdTestCase {
    /**
     * A JSON fragment shared by the native units. impressionUrls and clickUrls are JSON arrays
     * written as strings. The {base} URLs have to lead to this server, since the icon size and
     * /track report checks depend on it.
     */
    private static final String NATIVE = "'adNetworkId': 'privito', 'destinationUrl': 'http://example.com/dest',"
            + " 'text': 'Text', 'callToAction': 'Go', 'iconUrl': '{base}/icon.png', 'adChoiceIconUrl': '{base}/icon.png',"
            + " 'adChoiceClickUrl': 'http://example.com/choice',"
            + " 'impressionUrls': '[\"{base}/track/imp\"]', 'clickUrls': '[\"{base}/track/click\"]'";

    /**
     * Native clicks start their activity from the application, so the application's shadow is
     * where that intent is looked for.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The activity's content view; containers and native views added here are attached to the
     * window.
     */
    private final ViewGroup content = activity.findViewById(android.R.id.content);

    @Before
    public void setUp() throws Exception {
        // A 4 by 3 transparent PNG, served at /icon.png as base64, so the native test can check
        // that icon images were fetched and decoded.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_ARGB), "png", png);
        // org.json accepts the single quotes used here. Every unit is prefixed jobs- and belongs
        // to one test. jobs-std refreshes after 1 s and lists a first creative whose page the test
        // never finishes, ahead of the one that shows. jobs-int-delay shows after 2 s, and
        // jobs-no-ads lists no ads. serverAds entries are chosen by the requestData of a
        // GET_SERVER_AD command.
        serve(new JSONObject("{'units': {"
                + "'jobs-std': {'adPlaceSettings': {'refreshInterval': 1}, 'ads': [" + show("<p>slow</p>") + ", " + show("<p>std</p>") + "]},"
                + "'jobs-int': {'ads': [" + show("<p>int</p>") + "]}, 'jobs-clear': {'ads': [" + show("<p>int</p>") + "]},"
                + "'jobs-factory': {'ads': [" + show("<p>int</p>") + "]},"
                + "'jobs-int-delay': {'adPlaceSettings': {'delay': 2}, 'ads': [" + show("<p>int</p>") + "]},"
                + "'jobs-native': {'ads': [{'command': 'SHOW_AD', 'params': {" + NATIVE + ", 'title': 'Title'}}]},"
                + "'jobs-srv-std': {'ads': [" + getAd("banner") + "]}, 'jobs-srv-int': {'ads': [" + getAd("int") + "]},"
                + "'jobs-srv-native': {'ads': [" + getAd("native") + "]}, 'jobs-no-ads': {'ads': []},"
                + "'jobs-client': {'ads': [{'command': 'GET_CLIENT_AD', 'params': {'adNetworkId': 'jobs-net', 'serverParameters': {'slot': '9'}}}]}},"
                + "'serverAds': {'banner': {'adNetworkId': 'privito', 'html': '<p>server banner</p>'},"
                + " 'int': {'adNetworkId': 'privito', 'html': '<p>server int</p>'}, 'native': {" + NATIVE + ", 'title': 'Server title'}},"
                + "'files': {'/icon.png': {'contentType': 'image/png', 'base64': '" + Base64.getEncoder().encodeToString(png.toByteArray()) + "'}}}"));
    }

    /**
     * A SHOW_AD command for the given HTML. The HTML must not contain a single quote, because it
     * is placed inside a quoted JSON string.
     */
    private static String show(String html) {
        return "{'command': 'SHOW_AD', 'params': {'adNetworkId': 'privito', 'html': '" + html + "'}}";
    }

    /**
     * A GET_SERVER_AD command; requestData names the serverAds entry whose content then shows.
     */
    private static String getAd(String requestData) {
        return "{'command': 'GET_SERVER_AD', 'params': {'adNetworkId': 'privito', 'requestData': '" + requestData + "'}}";
    }

    private static void idleFor(long millis) {
        // Runs the main-looper tasks due within the next millis of simulated time, so load
        // timeouts, refreshes and show delays fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits until the server has count reports at path. */
    private void awaitReports(String path, int count) throws Exception {
        // Waits for at least count reports, then asserts exactly count, so extra reports already
        // received fail the test.
        await(() -> server.received(path).size() >= count);
        assertEquals(count, server.received(path).size());
    }

    /** The WebView reports the banner's pending creative as loaded, as it does on a device; false while there is none. */
    private static boolean finishPage(BaseBanner ad) throws Exception {
        Object adapter = ad.pendingAdapter;
        if (adapter instanceof ServerAdAdapter) {
            // A server ad's adapter wraps the MRAID banner adapter, so the inner one is read
            // first. These reflective reads depend on the private field names "adapter" and
            // "mraidView".
            adapter = read(ServerAdAdapter.class, "adapter", adapter);
        }
        MRAIDView view = adapter == null ? null : (MRAIDView) read(MraidBannerAdapter.class, "mraidView", adapter);
        if (view != null) {
            WebView webView = (WebView) view.getChildAt(0);
            // The SDK reacts to the page-finished callback of its WebViewClient, and nothing else
            // calls it under Robolectric.
            shadowOf(webView).getWebViewClient().onPageFinished(webView, "about:blank");
        }
        return view != null;
    }

    private static Object read(Class<?> type, String name, Object owner) throws Exception {
        Field field = type.getDeclaredField(name);
        // Needed because the fields read this way are private.
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The WebView of the creative in a banner's container or in a started MraidActivity. */
    private static WebView page(ViewGroup container) {
        // Relies on the layout: the MRAIDView is the container's first child, and the WebView is
        // the MRAIDView's first child.
        return (WebView) ((MRAIDView) container.getChildAt(0)).getChildAt(0);
    }

    private static WebView mraidActivityPage(Intent intent) {
        assertEquals(MraidActivity.class.getName(), intent.getComponent().getClassName());
        // Builds and sets up the activity from the started intent, the way the system would start
        // it.
        return page(Robolectric.buildActivity(MraidActivity.class, intent).setup().get().findViewById(android.R.id.content));
    }

    @Test
    public void standardAdShowsReportsOpensAndRefreshes() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        content.addView(container);
        StandardAd ad = new StandardAd(activity, container, "jobs-std", callback);
        ad.onActivityResumed();
        ad.loadAd();
        // The first creative never finishes loading: its timeout moves on to the second command.
        await(() -> ad.pendingAdapter != null);
        idleFor(10000);
        // pendingAdapter now holds the std creative, and finishing its page is what puts it on
        // screen.
        assertTrue(finishPage(ad));
        // Runs the tasks posted by the page-finished callback, so the view is in the container
        // before it is read.
        idleFor(0);
        WebView webView = page(container);
        // The loaded data ends with the creative's HTML, so endsWith shows which creative was
        // placed.
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.endsWith("<p>std</p>"));
        awaitReports("/sdk/impression", 1);

        // An mraid open request carries its target encoded in the url parameter. The SDK decodes
        // it and opens it in an activity, as the next line checks.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mraid://open?url=http%3A%2F%2Fexample.com%2Fstd");
        assertEquals("http://example.com/std", shadowOf(activity).getNextStartedActivity().getDataString());
        awaitReports("/sdk/click", 1);
        idleFor(0);
        // The slow creative's timeout adds no event; only the shown creative's events appear, in
        // this order.
        assertEquals(Arrays.asList("loaded", "opened", "clicked"), events);

        // The reply's 1 s refresh loads again, and the slow creative times out again.
        idleFor(1000);
        // A second mediation request shows that the refresh really asked the server again.
        await(() -> received("mediation") == 2);
        await(() -> ad.pendingAdapter != null);
        idleFor(10000);
        assertTrue(finishPage(ad));
        idleFor(0);
        assertTrue(shadowOf(page(container)).getLastLoadDataWithBaseURL().data.endsWith("<p>std</p>"));
        // One impression report for each time the std creative was shown.
        awaitReports("/sdk/impression", 2);
    }

    @Test
    public void interstitialShowsInMraidActivityOnLoadOnDemandAndAfterTheDelay() throws Exception {
        InterstitialAd ad = new InterstitialAd(activity, "jobs-int", callback);
        ad.loadAndShow();
        await(ad::isReady);
        // loadAndShow starts the display by itself once the ad is ready; idleFor(0) runs the
        // posted start of MraidActivity.
        idleFor(0);
        WebView webView = mraidActivityPage(shadowOf(activity).getNextStartedActivity());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "about:blank");
        // The mraid close request closes the interstitial, giving the closed event.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mraid://close");
        idleFor(0);
        assertEquals(Arrays.asList("loaded", "opened", "closed"), events);
        awaitReports("/sdk/impression", 1);

        ad.loadAd();
        await(ad::isReady);
        // loadAd alone only prepares the ad; no activity starts until showAd.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ad.showAd();
        mraidActivityPage(shadowOf(activity).getNextStartedActivity());

        InterstitialAd delayed = new InterstitialAd(activity, "jobs-int-delay", callback);
        delayed.loadAndShowWithDelay();
        await(delayed::isReady);
        // The unit's delay is 2 s: at 1999 ms nothing has started, and one more millisecond starts
        // MraidActivity.
        idleFor(1999);
        assertNull(shadowOf(activity).getNextStartedActivity());
        idleFor(1);
        mraidActivityPage(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void nativeAdLoadsImagesRendersAndReportsImpressionAndClick() throws Exception {
        NativeAd ad = new NativeAd.Builder().setAdUnitId("jobs-native").setAdViewBuilder(FeedCardNativeAdView.BUILDER)
                .setCallback(callback).build(activity);
        ad.onActivityResumed();
        ad.loadAd();
        await(ad::isReady);
        NativeAdView view = ad.renderAdView();
        content.addView(view);
        // The title comes from this unit's params, and the text from NATIVE.
        assertEquals("Title", view.getTitleView().getText().toString());
        assertEquals("Text", view.getTextView().getText().toString());
        // 4 and 3 are the PNG's dimensions, so both icons were downloaded and decoded before the
        // ad became ready.
        assertEquals(4, view.getIconView().getDrawable().getIntrinsicWidth());
        assertEquals(3, view.getAdChoiceIconView().getDrawable().getIntrinsicHeight());

        // The clock moves 1.5 s with the view on screen before impressions are awaited. Both the
        // SDK's own report and the creative's impressionUrls are expected exactly once.
        idleFor(1500);
        awaitReports("/sdk/impression", 1);
        awaitReports("/track/imp", 1);
        // The call-to-action click opens the destination from the application context. It reports
        // to both the SDK click path and the creative's clickUrls.
        view.getCallToActionView().performClick();
        assertEquals("http://example.com/dest", shadowOf(app).getNextStartedActivity().getDataString());
        awaitReports("/sdk/click", 1);
        awaitReports("/track/click", 1);
        idleFor(0);
        // opened and clicked both come from the click, after loaded.
        assertEquals(Arrays.asList("loaded", "opened", "clicked"), events);
    }

    @Test
    public void serverAdCommandsShowTheAdFromGetAd() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        content.addView(container);
        StandardAd banner = new StandardAd(activity, container, "jobs-srv-std", callback);
        banner.onActivityResumed();
        banner.loadAd();
        // finishPage is false until the GET_SERVER_AD reply has built the banner's creative, so it
        // works as the wait condition.
        await(() -> finishPage(banner));
        assertTrue(shadowOf(page(container)).getLastLoadDataWithBaseURL().data.endsWith("<p>server banner</p>"));

        InterstitialAd interstitial = new InterstitialAd(activity, "jobs-srv-int", callback);
        interstitial.loadAndShow();
        await(interstitial::isReady);
        idleFor(0);
        WebView webView = mraidActivityPage(shadowOf(activity).getNextStartedActivity());
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.endsWith("<p>server int</p>"));

        // No callback is set, so this ad adds nothing to events.
        NativeAd nativeAd = new NativeAd.Builder().setAdUnitId("jobs-srv-native").setAdViewBuilder(FeedCardNativeAdView.BUILDER)
                .build(activity);
        nativeAd.onActivityResumed();
        nativeAd.loadAd();
        await(nativeAd::isReady);
        assertEquals("Server title", nativeAd.renderAdView().getTitleView().getText().toString());
        // One getAd request per unit: banner, interstitial and native.
        assertEquals(3, received("getAd"));
    }

    @Test
    public void unknownUnitIsEmptyAndALoadInsideTheThrottleFailsWithoutRequest() throws Exception {
        new InterstitialAd(activity, "jobs-unknown", callback).loadAd();
        // A unit the server does not know produces a single failure, EMPTY as asserted below.
        await(() -> events.size() == 1);

        // The server answers with no command; the throttle then holds the next load back.
        InterstitialAd noAds = new InterstitialAd(activity, "jobs-no-ads", callback);
        noAds.loadAd();
        await(() -> events.size() == 2);
        // The throttled load fails inside loadAd itself, since the events are checked right after
        // it without waiting.
        noAds.loadAd();
        assertEquals(Arrays.asList("failed EMPTY", "failed ERROR", "failed ERROR"), events);
        // Only the first two loads reached the server; the throttled one sent no request.
        assertEquals(2, received("mediation"));

        // A load cleared midway is cancelled; the next one still loads.
        InterstitialAd cleared = new InterstitialAd(activity, "jobs-clear", callback);
        cleared.loadAd();
        // clear() right after loadAd cancels the load in flight, and that load's failure arrives
        // as the fourth event.
        cleared.clear();
        await(() -> events.size() == 4);
        cleared.loadAd();
        await(cleared::isReady);
        // Index 3 is the cancelled load, reported as EMPTY.
        assertEquals("failed EMPTY", events.get(3));
    }

    @Test
    public void addedAdapterFactoryBuildsTheAdapterForAShowAdCommand() throws Exception {
        List<CommandType> built = new ArrayList<>();
        // The factory records each fullscreen command type and then defers to the default
        // behaviour. The finally block adds a plain AdapterFactory again, because SDK state
        // outlives a test.
        MediationAdapterRegistry.add(new AdapterFactory() {
            @Override
            public FullscreenMediationAdapter createFullscreenAdapter(Activity activity, CommandType commandType, MediationCommand command,
                                                                      BannerConfig config, MediationAdapter.Listener listener)
                    throws InvalidConfigurationException {
                built.add(commandType);
                return super.createFullscreenAdapter(activity, commandType, command, config, listener);
            }
        });
        try {
            InterstitialAd ad = new InterstitialAd(activity, "jobs-factory", callback);
            ad.loadAd();
            await(ad::isReady);
            // The unit has one SHOW_AD command, so the factory ran exactly once.
            assertEquals(Collections.singletonList(CommandType.SHOW_AD), built);
        } finally {
            MediationAdapterRegistry.add(new AdapterFactory());
        }
    }

    @Test
    public void addedMediationAdapterIsOfferedAndBuiltForItsCommand() throws Exception {
        List<Object[]> built = new ArrayList<>();
        // The proxy answers by method name only the MediationConfig calls listed here; every other
        // call returns null.
        Privito.addMediationAdapter((MediationConfig) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MediationConfig.class}, (config, method, args) -> {
                    switch (method.getName()) {
                        case "names":
                            return Collections.singletonList("jobs-net");
                        case "name":
                            return "jobs-net";
                        case "available":
                            return true;
                        case "buildNativeAdAdapter":
                            // args are kept so the assertions below can read the network name
                            // (index 1), the request data (2) and trackImpressions (3). Index 4 is
                            // the listener that the proxy adapter tells about its load.
                            built.add(args);
                            // An adapter that loads at once.
                            return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{NativeMediationAdapter.class},
                                    (adapter, adapterMethod, adapterArgs) -> {
                                        if (adapterMethod.getName().equals("loadAd")) {
                                            ((MediationListener) args[4]).onBannerLoaded();
                                        }
                                        return null;
                                    });
                        default:
                            return null;
                    }
                }));

        NativeAd ad = new NativeAd(activity, "jobs-client", null, callback);
        ad.loadAd();
        await(ad::isReady);
        // The first mediation request must list jobs-net among clientAdapters, which shows that
        // addMediationAdapter made the network offered.
        JSONObject request = new JSONObject(server.received("/sdk/mediation").get(0));
        assertTrue(request.getJSONObject("inventory").getJSONObject("sdk").getJSONArray("clientAdapters").toString().contains("\"jobs-net\""));
        assertEquals("jobs-net", built.get(0)[1]);
        // "9" is the slot value from the unit's served serverParameters.
        assertEquals("9", ((AdRequestData) built.get(0)[2]).serverParameters.get("slot"));
        // The reply's trackImpressions (true when left out) reaches the adapter.
        assertEquals(true, built.get(0)[3]);
        awaitReports("/sdk/reportClientAd", 1);
        // The SDK reports the client adapter's outcome to the server after its onBannerLoaded
        // call.
        assertEquals("OK", new JSONObject(server.received("/sdk/reportClientAd").get(0)).getString("adapterStatus"));
    }
}
