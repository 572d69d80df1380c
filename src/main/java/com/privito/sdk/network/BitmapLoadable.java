/*
 * Loads one bitmap from a URL string on a worker thread as a Loader.Loadable. load parses the
 * string and picks the HTTP download path for http/https or the content-resolver path for
 * content/file. It stores the result in a volatile field that getBitmap reads later. Cancellation
 * here only sets a flag; Loader checks that flag before calling load and interrupts the thread.
 * Any outcome without a bitmap, including an unsupported scheme, ends in an IOException.
 */
package com.privito.sdk.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.annotation.WorkerThread;

import com.privito.sdk.network.http.BitmapParser;
import com.privito.sdk.network.http.HttpClient;
import com.privito.sdk.network.http.HttpRequest;
import com.privito.sdk.utils.StreamUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapLoadable implements Loader.Loadable {
    @NonNull
    private final String url;
    @NonNull
    private final Context context;

    /**
     * Written on the loader thread and read from the callback thread, hence volatile; stays null
     * until a load produces a bitmap.
     */
    @Nullable
    private volatile Bitmap bitmap;
    private volatile boolean cancelled;

    public BitmapLoadable(@NonNull final Context context, @NonNull final String url) {
        this.context = context;
        this.url = url;
    }

    @Nullable
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @WorkerThread
    @Override
    public void load() throws IOException, InterruptedException {
        final Uri uri = Uri.parse(url);
        // Scheme checks are exact string matches, so a string with no scheme, such as a bare path,
        // matches neither branch and leaves bitmap null.
        if (HttpBitmapDecoder.isHttpUri(uri)) {
            bitmap = HttpBitmapDecoder.download(uri);
        } else if (LocalBitmapDecoder.isLocalUri(uri)) {
            bitmap = LocalBitmapDecoder.decode(context, uri);
        }

        // One check covers both a decoder returning null and an unsupported scheme, so the
        // callback gets onLoadError rather than a completed load with no bitmap.
        if (bitmap == null) {
            throw new IOException("Failed to decode stream.");
        }
    }

    @VisibleForTesting
    static final class LocalBitmapDecoder {
        @VisibleForTesting
        static boolean isLocalUri(@NonNull final Uri uri) {
            return "content".equals(uri.getScheme()) || "file".equals(uri.getScheme());
        }

        @VisibleForTesting
        @Nullable
        static Bitmap decode(@NonNull final Context context,
                             @NonNull final Uri uri) throws FileNotFoundException {
            InputStream inputStream = null;
            try {
                // Can throw FileNotFoundException for a missing file or an unknown content URI,
                // which leaves load as an IOException.
                inputStream = context.getContentResolver().openInputStream(uri);
                if (inputStream == null) {
                    return null;
                }
                return BitmapDecoder.decode(inputStream);
            } finally {
                // Runs whether decoding returns or throws, so the stream opened above is closed on
                // every path.
                StreamUtils.closeQuietly(inputStream);
            }
        }
    }

    @VisibleForTesting
    static final class HttpBitmapDecoder {
        @VisibleForTesting
        static boolean isHttpUri(@NonNull final Uri uri) {
            final String scheme = uri.getScheme();
            return "http".equals(scheme) || "https".equals(scheme);
        }

        @Nullable
        static Bitmap download(@NonNull final Uri uri) throws IOException {
            // Requests the URI's string form and lets BitmapParser turn the response into the
            // bitmap that getBody returns.
            return new HttpClient(false)
                    .execute(new HttpRequest.Builder()
                            .setUrl(uri.toString())
                            .build(), new BitmapParser())
                    .getBody();
        }
    }
}
