/*
 * Base for request bodies whose content type and length are fixed at construction. Subclasses only
 * implement writeTo, which writes the bytes to the request's output stream.
 */
package com.privito.sdk.network.http;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Request content: HttpClient sends its type and length as headers, then lets it write itself.
 */
public abstract class RequestBody {

    @NonNull
    private final String contentType;
    /**
     * The length header is sent from this value, so writeTo has to write exactly this many bytes
     * for the header to hold.
     */
    private final long contentLength;

    protected RequestBody(@NonNull String contentType, long contentLength) {
        this.contentType = contentType;
        this.contentLength = contentLength;
    }

    @NonNull
    public String getContentType() {
        return contentType;
    }

    public long getContentLength() {
        return contentLength;
    }

    public abstract void writeTo(@NonNull OutputStream out) throws IOException;
}
