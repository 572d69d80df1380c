/*
 * A request body backed by a byte array. The String constructor encodes its text as UTF-8 and
 * forwards to the byte constructor, which registers the content type and byte length with
 * RequestBody and keeps a private copy of the bytes for writeTo to send in one write.
 */
package com.privito.sdk.network.http;

import android.support.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class ByteArrayBody extends RequestBody {

    @NonNull
    private final byte[] bytes;
    @NonNull
    private final InputStream stream;

    public ByteArrayBody(@NonNull String content, @NonNull String contentType) throws UnsupportedEncodingException {
        this(content.getBytes("UTF-8"), contentType);
    }

    public ByteArrayBody(@NonNull byte[] content, @NonNull String contentType) {
        // The length is the byte count, not the character count: "é" encodes to two UTF-8 bytes,
        // so a one-character string gives a length of 2.
        super(contentType, content.length);
        this.bytes = content.clone();
        stream = new ByteArrayInputStream(content);
    }

    @Override
    public void writeTo(@NonNull OutputStream out) throws IOException {
        out.write(bytes);
    }
}
