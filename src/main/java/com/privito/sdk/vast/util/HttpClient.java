/*
 * Opens GET streams for URLs and follows 3xx responses that carry a Location header, up to
 * MAX_REDIRECTS times. Each hop opens a fresh connection with the same timeouts. The body of the
 * first response that is not such a followed redirect is returned.
 */
package com.privito.sdk.vast.util;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain GET requests for VAST documents and tracking pixels. Redirects are followed, also between
 * http and https, which HttpURLConnection alone does not do.
 */
public final class HttpClient {
    /**
     * In milliseconds, applied separately to connecting and to reading.
     */
    private static final int TIMEOUT = 15000;
    private static final int MAX_REDIRECTS = 5;

    private HttpClient() {
    }

    /**
     * Sends a tracking request. The caller only closes the returned stream.
     */
    @NonNull
    public static InputStream execute(@NonNull String url) throws IOException {
        return openStream(url);
    }

    @NonNull
    public static InputStream openStream(@NonNull String url) throws IOException {
        URL target = new URL(url);
        for (int redirects = 0; ; redirects++) {
            final HttpURLConnection connection = (HttpURLConnection) target.openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            final int code = connection.getResponseCode();
            final String location = connection.getHeaderField("Location");
            // The first request runs with redirects at 0. After five redirects have been followed,
            // a sixth 3xx is not followed and its body is returned as is. A 3xx without Location
            // is returned at once.
            if (code / 100 != 3 || location == null || redirects == MAX_REDIRECTS) {
                // getInputStream throws for error codes, so a failed request ends as IOException.
                return connection.getInputStream();
            }
            connection.disconnect();
            // Resolved against the current URL, so a relative Location such as "/next" keeps the
            // current scheme and host.
            target = new URL(target, location);
        }
    }
}
