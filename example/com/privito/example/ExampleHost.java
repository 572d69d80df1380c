/*
 * Runs ExampleActivity in a Robolectric sandbox against a local StubAdServer built from JSON, then
 * prints one report per ad. main starts JUnit on this class, and the custom Runner treats run, the
 * only @Config method, as the sole test. run points the SDK's handshake URL at the server and
 * builds the activity. Then, for five seconds, it idles the main looper and builds by hand every
 * service and activity the SDK starts, recording each started screen's view tree. Finally it pairs
 * each ad with its callbacks, its view tree and the server requests counted for its ad unit.
 */
package com.privito.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.privito.sdk.CallbackService;
import com.privito.sdk.banner.EndpointMap;
import com.privito.stub.StubAdServer;

import org.json.JSONObject;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the device for {@link ExampleActivity} under Robolectric, against the stand-in ad server:
 * runs the main looper, starts the activities and services the SDK asks for, then prints each
 * ad's callbacks, what it shows (view class, size in pixels, text) and what the server recorded.
 */
@RunWith(ExampleHost.Runner.class)
public class ExampleHost {
    /**
     * The shared native fields, without a title. They are spliced inside braces into both the
     * in-feed unit and the card server ad, each of which adds its own title. Single-quoted strings
     * are accepted by the JSONObject parser.
     */
    private static final String NATIVE = "'adNetworkId': 'privito', 'destinationUrl': 'http://example.com/app',"
            + " 'text': 'An app worth a look', 'callToAction': 'Install', 'iconUrl': '{base}/icon.png', 'rating': '4.5'";
    /**
     * A one-second linear video whose impression and complete trackers sit under
     * /track/example-video/. Those are the paths PATHS counts as impression and complete. Its
     * double quotes survive inside the single-quoted JSON value.
     */
    private static final String VAST = "<VAST version=\"3.0\"><Ad id=\"v1\"><InLine><AdSystem>example</AdSystem><AdTitle>Video</AdTitle>"
            + "<Impression>{base}/track/example-video/impression</Impression><Creatives><Creative><Linear><Duration>00:00:01</Duration>"
            + "<TrackingEvents><Tracking event=\"complete\">{base}/track/example-video/complete</Tracking></TrackingEvents><MediaFiles>"
            + "<MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"640\" height=\"360\">{base}/media.mp4</MediaFile>"
            + "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
    /**
     * The base64 body that the server serves at /icon.png with content type image/png, per the
     * files entry below.
     */
    private static final String ICON = "iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAIAAADYYG7QAAAAOklEQVR42u3OQQ0AAAgEoOtkJzvZ1hbOBxsBSPW8EiEhISEhISEhISEhISEhISEhISEhISEhISGhOwtHDsKXyhVlJwAAAABJRU5ErkJggg==";
    /** SDK calls, counted for the ad unit they name, and the ad unit's trackers at /track/{unit}/. */
    private static final String[] PATHS = {"/v4/handshake", "/sdk/mediation", "/sdk/getAd", "/sdk/impression",
            "/sdk/click", "/sdk/videoCompleted", "impression", "complete"};

    /**
     * Prints each failure's stack trace to stderr, then exits 0 only if every test passed, so a
     * caller can check the status.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(ExampleHost.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Config(qualifiers = "w411dp-h891dp", shadows = PageLoadingWebView.class)
    public void run() throws Exception {
        // The settings place in-feed ads from start position 2, with a pool whose min and max are
        // 1 and whose maxVideo is 0. Each unit returns one command. The native unit's
        // GET_SERVER_AD carries requestData card, which names the serverAds entry.
        StubAdServer server = new StubAdServer(new JSONObject("{'settings': {'IN_FEED': {'startPositions': [2], 'period': 10},"
                + "  'AD_POOL_IN_FEED': {'poolSize': {'min': 1, 'max': 1, 'maxVideo': 0}, 'poolTimeout': 600000}},"
                + "'units': {'example-banner': {'ads': [{'command': 'SHOW_AD', 'params': {'adNetworkId': 'privito', 'html': '<p>Banner</p>'}}]},"
                + "  'example-interstitial': {'ads': [{'command': 'SHOW_AD', 'params': {'adNetworkId': 'privito', 'html': '<p>Full screen</p>'}}]},"
                + "  'example-native': {'ads': [{'command': 'GET_SERVER_AD', 'params': {'adNetworkId': 'privito', 'requestData': 'card'}}]},"
                + "  'example-video': {'ads': [{'command': 'SHOW_AD', 'params': {'adNetworkId': 'privito', 'vast': '" + VAST + "'}}]},"
                + "  'example-infeed': {'ads': [{'command': 'SHOW_AD', 'params': {" + NATIVE + ", 'title': 'In-feed app'}}]}},"
                + "'serverAds': {'card': {" + NATIVE + ", 'title': 'Native app'}},"
                + "'files': {'/icon.png': {'contentType': 'image/png', 'base64': '" + ICON + "'}}}"));
        // This must be set before the activity is built, because the ads start loading from its
        // onCreate.
        EndpointMap.setHandshakeUrl(server.getBaseUrl());
        // The video file as the device's player finds it: one second long.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.getBaseUrl() + "/media.mp4"), new ShadowMediaPlayer.MediaInfo(1000, 0));

        // setup runs create, start, resume and visible, so all five ads begin loading here.
        ActivityController<ExampleActivity> app = Robolectric.buildActivity(ExampleActivity.class).setup();
        // Maps a screen's simple class name to its view tree, taken right after that screen
        // started. A later screen of the same class overwrites the entry.
        Map<String, String> shown = new HashMap<>();
        // Every activity built by hand, kept so that finished ones can be torn down.
        List<ActivityController<? extends Activity>> started = new ArrayList<>();
        // Loops on wall-clock time so that work outside the main looper has real time to finish.
        // Each pass advances the looper by 50 ms and then sleeps 10 ms.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Robolectric only records startService calls. Each CallbackService intent is
            // therefore run here by creating the service and delivering one start command with
            // start id 1.
            for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                Robolectric.buildService(CallbackService.class, intent).create().startCommand(0, 1);
            }
            // Started activities are also only recorded. Each is built from its intent's component
            // class and set up, and the looper is idled so its content exists before the tree is
            // read.
            for (Intent intent; (intent = shadowOf(app.get()).getNextStartedActivity()) != null; ) {
                ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
                shadowOf(Looper.getMainLooper()).idle();
                shown.put(screen.get().getClass().getSimpleName(), tree(screen.get().findViewById(android.R.id.content), "  "));
                started.add(screen);
            }
            // Screens that called finish are paused, stopped and destroyed, as on a device. The
            // isDestroyed check keeps a screen from being torn down twice.
            started.stream().filter(screen -> screen.get().isFinishing() && !screen.get().isDestroyed())
                    .forEach(screen -> screen.pause().stop().destroy());
        }

        ExampleActivity activity = app.get();
        // The interstitial and the video show in their own activities, so their trees come from
        // shown by class name. The other three are read from the app's containers. A screen that
        // never started yields null, which prints as "null".
        String[][] ads = {{"StandardAd", "example-banner", tree(activity.bannerContainer, "  ")},
                {"InterstitialAd", "example-interstitial", shown.get("MraidActivity")},
                {"NativeAd", "example-native", tree(activity.nativeContainer, "  ")},
                {"VideoAd", "example-video", shown.get("VASTActivity")},
                {"InFeedAd", "example-infeed", tree(activity.feed, "  ")}};
        for (String[] ad : ads) {
            // Callbacks are looked up by the same names the activity passed to Log.
            System.out.print("== " + ad[0] + " (" + ad[1] + ")\ncallbacks: " + activity.callbacks.get(ad[0]) + "\n" + ad[2] + "server:");
            for (String path : PATHS) {
                // Paths starting with / are SDK calls shared by all units. Any other path becomes
                // this unit's tracker path: for example, impression for example-video becomes
                // /track/example-video/impression.
                List<String> bodies = server.received(path.startsWith("/") ? path : "/track/" + ad[1] + "/" + path);
                // SDK calls count only if their body names this ad unit. Tracker paths are already
                // per unit, so they are never filtered.
                bodies.removeIf(body -> path.startsWith("/") && !body.contains(ad[1]));
                // Prints, for example, " /sdk/getAd x1", and prints nothing for a path that was
                // never hit.
                System.out.print(bodies.isEmpty() ? "" : " " + path + " x" + bodies.size());
            }
            System.out.println();
        }
        // The app activity is torn down before the server stops.
        app.pause().stop().destroy();
        server.stop();
    }

    /** The visible views under view: class, size, text. */
    private static String tree(View view, String indent) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Only TextViews with text, Buttons included, add their quoted text.
        String text = view instanceof TextView && ((TextView) view).length() > 0 ? " \"" + ((TextView) view).getText() + "\"" : "";
        StringBuilder out = new StringBuilder(indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight() + text + "\n");
        // The loop condition tests instanceof on every pass, so a plain view adds no children.
        // Each level indents two more spaces.
        for (int child = 0; view instanceof ViewGroup && child < ((ViewGroup) view).getChildCount(); child++) {
            out.append(tree(((ViewGroup) view).getChildAt(child), indent + "  "));
        }
        return out.toString();
    }

    /** A WebView that reports each page it is given as loaded, as a device's does. */
    @Implements(WebView.class)
    public static class PageLoadingWebView extends ShadowWebView {
        /**
         * Robolectric injects the WebView this shadow belongs to; it is passed to onPageFinished.
         */
        @RealObject
        private WebView webView;

        @Implementation
        @Override
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            // The callback is posted rather than called directly, so onPageFinished runs after
            // loadDataWithBaseURL has returned, as on a device.
            new Handler(Looper.getMainLooper()).post(() -> getWebViewClient().onPageFinished(webView, "about:blank"));
        }
    }

    /** Runs the method that carries a {@link Config}, run(), in a Robolectric sandbox. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> type) throws InitializationError {
            super(type);
        }

        @Override
        protected List<FrameworkMethod> computeTestMethods() {
            return getTestClass().getAnnotatedMethods(Config.class);
        }

        @Override
        protected HelperTestRunner getHelperTestRunner(Class<?> type) throws InitializationError {
            // The helper runner inside the sandbox selects methods again. Without this override
            // its validation would find no @Test method and fail.
            return new HelperTestRunner(type) {
                @Override
                protected List<FrameworkMethod> computeTestMethods() {
                    return getTestClass().getAnnotatedMethods(Config.class);
                }
            };
        }
    }
}
