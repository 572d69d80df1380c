package com.privito.sdk.mraid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MRAIDViewTest {

    /**
     * Shared by both inner listener classes, so their calls interleave in one ordered log.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void routesCreativeCommandsToListeners() {
        MRAIDView view = new MRAIDView(RuntimeEnvironment.getApplication(), null, "<p>ad</p>",
                new Features(), new ViewListener(), false);
        WebView webView = (WebView) view.getChildAt(0);
        ShadowWebView shadow = shadowOf(webView);
        String page = shadow.getLastLoadDataWithBaseURL().data;
        // The loaded page holds the mraid bridge script, with the creative markup at the very end.
        assertTrue(page.contains("window.mraid") && page.endsWith("<p>ad</p>"));

        WebViewClient client = shadow.getWebViewClient();
        // Finishing the page produces the loaded callback and pushes a default state into the page
        // through a URL load.
        client.onPageFinished(webView, "about:blank");
        assertTrue(shadow.getLastLoadedUrl().contains("state: 'default'"));
        // The url parameter is percent-encoded; the open-browser listener must receive it decoded.
        client.shouldOverrideUrlLoading(webView, "mraid://open?url=https%3A%2F%2Fexample.com%2F%3Fa%3D1");
        client.shouldOverrideUrlLoading(webView, "mraid://expand");
        // The four resize parameters reach the listener as width, height, offsetX and offsetY,
        // recorded as 300x250+0+10.
        client.shouldOverrideUrlLoading(webView, "mraid://resize?width=300&height=250&offsetX=0&offsetY=10");
        client.shouldOverrideUrlLoading(webView, "mraid://close");
        // Keeps the last URL loaded before the unknown command, so the check below can show that
        // the unknown command loads nothing new.
        String lastUrl = shadow.getLastLoadedUrl();
        // An unknown command must call no listener and load no URL.
        client.shouldOverrideUrlLoading(webView, "mraid://unknownCommand?x=1");

        assertEquals(Arrays.asList("loaded", "open https://example.com/?a=1", "expand",
                "resize 300x250+0+10", "close"), calls);
        assertEquals(lastUrl, shadow.getLastLoadedUrl());
    }

    private class ViewListener implements MRAIDViewListener {
        @Override
        public void mraidViewLoaded(MRAIDView mraidView) {
            calls.add("loaded");
        }

        @Override
        public void mraidViewExpand(MRAIDView mraidView) {
            calls.add("expand");
        }

        @Override
        public void mraidViewClose(MRAIDView mraidView) {
            calls.add("close");
        }

        @Override
        public boolean mraidViewResize(MRAIDView mraidView, int width, int height, int offsetX, int offsetY) {
            calls.add("resize " + width + "x" + height + "+" + offsetX + "+" + offsetY);
            return false;
        }
    }

    /**
     * Only opening a browser is recorded; the other native features are empty because the test
     * sends no commands for them.
     */
    private class Features implements MRAIDNativeFeatureListener {
        @Override
        public void mraidNativeFeatureOpenBrowser(String url) {
            calls.add("open " + url);
        }

        @Override
        public void mraidNativeFeatureCallTel(String url) { }

        @Override
        public void mraidNativeFeatureCreateCalendarEvent(String eventJSON) { }

        @Override
        public void mraidNativeFeaturePlayVideo(String url) { }

        @Override
        public void mraidNativeFeatureStorePicture(String url) { }

        @Override
        public void mraidNativeFeatureSendSms(String url) { }
    }
}
