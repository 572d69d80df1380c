/*
 * A ResponseAdapter that owns the connection once adapt is called. It reads the status, picks the
 * normal or error stream and passes it to parse, and in every case closes the stream and
 * disconnects.
 */
package com.privito.sdk.network.http;

import android.support.annotation.NonNull;

import com.privito.sdk.utils.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Reads the reply body, of any status, from the connection and hands it to parse; the response
 * carries what parse returns.
 */
public abstract class StreamParser<T> implements ResponseAdapter<T> {

    @NonNull
    @Override
    public HttpResponse<T> adapt(HttpURLConnection connection) throws IOException {
        InputStream stream = null;
        try {
            final int statusCode = connection.getResponseCode();
            // getInputStream throws for a status of 400 or more; such a body is on the error stream.
            stream = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            // A missing error stream is replaced by an empty one, so parse never receives null and
            // sees zero bytes instead.
            final T body = parse(statusCode, stream != null ? stream : new ByteArrayInputStream(new byte[0]));
            // Metadata is read after parse, from the already answered connection, before the
            // finally block disconnects it.
            return HttpClient.<T>toResponse(connection).withBody(body);
        } finally {
            StreamUtils.closeQuietly(stream);
            connection.disconnect();
        }
    }

    /**
     * Gets the status so it can choose how to read the body; the stream is closed by adapt right
     * after this returns, so it must not be kept.
     */
    protected abstract T parse(int statusCode, @NonNull InputStream stream) throws IOException;
}
