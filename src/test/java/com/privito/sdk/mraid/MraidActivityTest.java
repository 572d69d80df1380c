/*
 * Checks the full-screen MRAID path. MraidActivity is built from its own intent holding creative
 * HTML. A close command from the creative must make the activity broadcast show and then hide to
 * an MRAIDBroadcastReceiver, and then finish itself.
 */
package com.privito.sdk.mraid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MraidActivityTest {

    @Test
    public void closeFromCreativeSendsShowThenHideAndFinishes() {
        final List<String> events = new ArrayList<>();
        // The receiver is built with the application context and records each interstitial event;
        // no click is ever sent, so only show and hide are expected.
        new MRAIDBroadcastReceiver(RuntimeEnvironment.getApplication(), new MRAIDBroadcastReceiver.Listener() {
            @Override
            public void mraidInterstitialShow() {
                events.add("show");
            }

            @Override
            public void mraidInterstitialHide() {
                events.add("hide");
            }

            @Override
            public void mraidInterstitialClick() {
                events.add("click");
            }
        });

        MraidActivity activity = Robolectric.buildActivity(MraidActivity.class,
                MraidActivity.buildIntent(RuntimeEnvironment.getApplication(), "<p>ad</p>")).setup().get();
        // The MRAIDView is the first child of the activity's content frame, and its first child is
        // the WebView.
        MRAIDView mraidView = (MRAIDView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        WebView webView = (WebView) mraidView.getChildAt(0);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.endsWith("<p>ad</p>"));

        // The page must be reported finished before the close command is sent.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "about:blank");
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mraid://close");
        // Broadcasts are delivered through the main looper, so it is idled before the events are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("show", "hide"), events);
        assertTrue(activity.isFinishing());
    }
}
