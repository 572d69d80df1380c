/*
 * Tests NativeAdImageLoader against a local HTTP server. A load must report exactly one outcome:
 * either one onAllImageLoaded carrying both drawables and the image's pixel size, or one
 * onFailedToLoad. A cancelled load must report neither. Each test runs its own server on a free
 * loopback port, and the listener appends into the lists the assertions read.
 */
package com.privito.sdk.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.privito.sdk.network.ImageLoaderDispatcher;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class NativeAdImageLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by the listener's callbacks and read only after the main looper has been idled.
     */
    private final List<NativeAdData.AdData> loaded = new ArrayList<>();
    private final List<IOException> failures = new ArrayList<>();
    private HttpServer server;
    private String baseUrl;

    /** Serves a 4x3 PNG for paths ending in .png, 404 for any other. */
    @Before
    public void startServer() throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 4x3 ARGB image encoded once; its size is what the loader must report as
        // sizePixels.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_ARGB), "png", png);
        // Port 0 lets the system pick a free port, which is read back for baseUrl. Backlog 0 takes
        // the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().endsWith(".png");
            // A length of -1 sends the 404 with no body, so the stream is only closed.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.size() : -1);
            // The body stream must be closed to end the exchange, even when nothing is written.
            try (OutputStream body = exchange.getResponseBody()) {
                if (found) {
                    png.writeTo(body);
                }
            }
        });
        server.start();
        // getHostAddress gives the numeric loopback address, so the URL needs no name lookup.
        baseUrl = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private NativeAdImageLoader start(String iconPath, String imagePath) {
        // Both images are given by URL only; the assertions expect the loader to fill in their
        // drawables and the image size.
        NativeAdData.AdData adData = new NativeAdData.AdData.Builder()
                .setIcon(b -> b.setUrl(baseUrl + iconPath))
                .setImage(b -> b.setUrl(baseUrl + imagePath))
                .build();
        NativeAdImageLoader loader = new NativeAdImageLoader(context.getResources(), new ImageLoaderDispatcher(context));
        loader.load(adData, new NativeAdImageLoader.Listener() {
            @Override
            public void onAllImageLoaded(NativeAdData.AdData adData) {
                loaded.add(adData);
            }

            @Override
            public void onFailedToLoad(IOException e) {
                failures.add(e);
            }
        });
        return loader;
    }

    private void load(String iconPath, String imagePath) throws InterruptedException {
        start(iconPath, imagePath);
        // Results come back through the main looper; wait for them, then a little longer for
        // any second report.
        for (int i = 0; i < 500 && loaded.isEmpty() && failures.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The extra 200 ms lets a second report, such as one failure per missing image, reach a
        // list before the counts are asserted.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsIconAndImageOverHttp() throws Exception {
        load("icon.png", "image.png");
        assertEquals(0, failures.size());
        assertEquals(1, loaded.size());
        NativeAdData.AdData adData = loaded.get(0);
        assertNotNull(adData.icon.drawable);
        assertNotNull(adData.image.drawable);
        assertEquals(4, adData.image.sizePixels.width);
        assertEquals(3, adData.image.sizePixels.height);
    }

    @Test
    public void notFoundReportsFailureOnce() throws Exception {
        // Neither path ends in .png, so both requests get 404, yet the loader must report just one
        // failure.
        load("missing", "missing-too");
        assertEquals(1, failures.size());
        assertEquals(0, loaded.size());
    }

    @Test
    public void cancelledLoadReportsNothing() throws Exception {
        // Cancelling right after start must hold back both callbacks, even though the server would
        // answer.
        start("icon.png", "image.png").cancel();
        // A fixed wait replaces the polling loop, because no callback is expected to end it.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, failures.size() + loaded.size());
    }
}
