package com.privito.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.privito.sdk.CallbackService;
import com.privito.sdk.banner.EndpointMap;
import com.privito.stub.StubAdServer;

import org.json.JSONObject;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.TestClass;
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

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Plays the device for {@link ExampleActivity} under Robolectric, against the stand-in ad server:
 * runs the main looper, starts the activities and services the SDK asks for, and prints each ad's
 * callbacks, what it shows and what the server recorded.
 */
@RunWith(ExampleHost.Runner.class)
@Config(qualifiers = "w411dp-h891dp", shadows = ExampleHost.PageLoadingWebView.class)
public class ExampleHost {
    private static final String NATIVE = "'adNetworkId': 'privito', 'destinationUrl': 'http://example.com/app',"
            + " 'text': 'An app worth a look', 'callToAction': 'Install', 'iconUrl': '{base}/icon.png', 'rating': '4.5'";
    private static final String VAST = "<VAST version=\"3.0\"><Ad id=\"v1\"><InLine><AdSystem>example</AdSystem>"
            + "<AdTitle>Video</AdTitle><Impression>{base}/track/example-video/impression</Impression><Creatives><Creative>"
            + "<Linear><Duration>00:00:01</Duration><TrackingEvents>"
            + "<Tracking event=\"start\">{base}/track/example-video/start</Tracking>"
            + "<Tracking event=\"complete\">{base}/track/example-video/complete</Tracking></TrackingEvents><MediaFiles>"
            + "<MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"640\" height=\"360\">{base}/media.mp4</MediaFile>"
            + "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
    private static final String[] PATHS = {"/v4/handshake", "/sdk/mediation", "/sdk/getAd", "/sdk/impression",
            "/sdk/click", "/sdk/videoCompleted", "impression", "start", "complete"};

    public static void main(String[] args) {
        Result result = new JUnitCore().run(ExampleHost.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    public void run() throws Exception {
        ByteArrayOutputStream icon = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB), "png", icon);
        StubAdServer server = new StubAdServer(new JSONObject("{'settings': {'IN_FEED': {'startPositions': [2], 'period': 10},"
                + "  'AD_POOL_IN_FEED': {'poolSize': {'min': 1, 'max': 1, 'maxVideo': 0}, 'poolTimeout': 600000}},"
                + "'units': {'example-banner': {'ads': [{'command': 'SHOW_AD', 'params': {'adNetworkId': 'privito', 'html': '<p>Banner</p>'}}]},"
                + "  'example-interstitial': {'ads': [{'command': 'SHOW_AD', 'params': {'adNetworkId': 'privito', 'html': '<p>Full screen</p>'}}]},"
                + "  'example-native': {'ads': [{'command': 'GET_SERVER_AD', 'params': {'adNetworkId': 'privito', 'requestData': 'card'}}]},"
                + "  'example-video': {'ads': [{'command': 'SHOW_AD', 'params': {'adNetworkId': 'privito', 'vast': '" + VAST + "'}}]},"
                + "  'example-infeed': {'ads': [{'command': 'SHOW_AD', 'params': {" + NATIVE + ", 'title': 'In-feed app'}}]}},"
                + "'serverAds': {'card': {" + NATIVE + ", 'title': 'Native app'}},"
                + "'files': {'/icon.png': {'contentType': 'image/png', 'base64': '"
                + Base64.getEncoder().encodeToString(icon.toByteArray()) + "'}}}"));
        EndpointMap.setHandshakeUrl(server.getBaseUrl());
        // The video file the device would play: one second long.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.getBaseUrl() + "/media.mp4"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));

        ActivityController<ExampleActivity> app = Robolectric.buildActivity(ExampleActivity.class).setup();
        Map<String, String> shown = new HashMap<>();
        List<ActivityController<? extends Activity>> started = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                Robolectric.buildService(CallbackService.class, intent).create().startCommand(0, 1);
            }
            for (Intent intent; (intent = shadowOf(app.get()).getNextStartedActivity()) != null; ) {
                ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
                shadowOf(Looper.getMainLooper()).idle();
                shown.put(screen.get().getClass().getSimpleName(), tree(screen.get().findViewById(android.R.id.content), "  "));
                started.add(screen);
            }
            for (ActivityController<? extends Activity> screen : started) {
                if (screen.get().isFinishing() && !screen.get().isDestroyed()) {
                    screen.pause().stop().destroy();
                }
            }
        }

        ExampleActivity activity = app.get();
        String[][] ads = {{"StandardAd", "example-banner", tree(activity.bannerContainer, "  ")},
                {"InterstitialAd", "example-interstitial", shown.get("MraidActivity")},
                {"NativeAd", "example-native", tree(activity.nativeContainer, "  ")},
                {"VideoAd", "example-video", shown.get("VASTActivity")},
                {"InFeedAd", "example-infeed", tree(activity.feed, "  ")}};
        for (String[] ad : ads) {
            System.out.println("== " + ad[0] + " (" + ad[1] + ")\ncallbacks: " + activity.callbacks.get(ad[0]));
            System.out.print(ad[2] + "server:");
            for (String path : PATHS) {
                List<String> bodies = server.received(path.startsWith("/") ? path : "/track/" + ad[1] + "/" + path);
                bodies.removeIf(body -> path.startsWith("/") && !body.contains(ad[1]));
                System.out.print(bodies.isEmpty() ? "" : " " + path + " x" + bodies.size());
            }
            System.out.println();
        }
        app.pause().stop().destroy();
        server.stop();
    }

    /** The view tree: class, text, size in pixels; only what is visible. */
    private static String tree(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder(indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            out.append(" image ").append(((ImageView) view).getDrawable().getIntrinsicWidth()).append('x')
                    .append(((ImageView) view).getDrawable().getIntrinsicHeight());
        }
        out.append('\n');
        for (int child = 0; view instanceof ViewGroup && child < ((ViewGroup) view).getChildCount(); child++) {
            out.append(tree(((ViewGroup) view).getChildAt(child), indent + "  "));
        }
        return out.toString();
    }

    /** A WebView that reports each page it is given as loaded, as a device's does. */
    @Implements(WebView.class)
    public static class PageLoadingWebView extends ShadowWebView {
        @RealObject
        private WebView webView;

        @Implementation
        @Override
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            new Handler(Looper.getMainLooper()).post(() -> getWebViewClient().onPageFinished(webView, "about:blank"));
        }
    }

    /** Runs {@link #run()} in a Robolectric sandbox. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> type) throws InitializationError {
            super(type);
        }

        @Override
        protected List<FrameworkMethod> computeTestMethods() {
            return runMethod(getTestClass());
        }

        @Override
        protected HelperTestRunner getHelperTestRunner(Class<?> type) throws InitializationError {
            return new HelperTestRunner(type) {
                @Override
                protected List<FrameworkMethod> computeTestMethods() {
                    return runMethod(getTestClass());
                }
            };
        }

        private static List<FrameworkMethod> runMethod(TestClass type) {
            try {
                return Collections.singletonList(new FrameworkMethod(type.getJavaClass().getMethod("run")));
            } catch (NoSuchMethodException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
