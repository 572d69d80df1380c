/*
 * Reads a whole response body into a String decoded as UTF-8. Unlike BitmapParser, it ignores the
 * status code, so error bodies are returned as text as well.
 */
package com.privito.sdk.network.http;

import android.support.annotation.NonNull;

import com.privito.sdk.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class StringParser extends StreamParser<String> {

    @NonNull
    @Override
    protected String parse(int statusCode, @NonNull InputStream stream) throws IOException {
        return parseString(statusCode, stream);
    }

    @NonNull
    protected String parseString(int statusCode, @NonNull InputStream stream) throws IOException {
        return new String(StreamUtils.toByteArray(stream), Charset.forName("UTF-8"));
    }
}
