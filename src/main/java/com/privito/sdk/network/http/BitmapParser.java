/*
 * Turns an HTTP response body into a Bitmap. parse delegates to parseBitmap, which decodes the
 * stream only for 2xx status codes and returns null for every other status.
 */
package com.privito.sdk.network.http;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.network.BitmapDecoder;

import java.io.IOException;
import java.io.InputStream;

public class BitmapParser extends StreamParser<Bitmap> {

    @Nullable
    @Override
    protected Bitmap parse(int statusCode, @NonNull InputStream stream) throws IOException {
        return parseBitmap(statusCode, stream);
    }

    @Nullable
    protected Bitmap parseBitmap(int statusCode, @NonNull InputStream stream) {
        // A 200 or 204 hands the stream to BitmapDecoder. A 304 or 404 returns null without
        // reading the stream.
        return (statusCode >= 200 && statusCode < 300) ? BitmapDecoder.decode(stream) : null;
    }
}
