/*
 * Sends HttpRequests over HttpURLConnection, passing each through an ordered interceptor chain
 * before the network call. execute starts a RealChain at index 0. Each chain level either calls
 * the interceptor at its index with a chain for the next index, or, once the list is exhausted or
 * absent, calls doExecute. doExecute opens a configured connection, writes any body, and maps the
 * result with the given ResponseAdapter or, without one, with toResponse, which reads only the
 * status and headers and then disconnects. The timeout and TLS socket factory are fixed at
 * construction and shared by every request made through the client.
 */
package com.privito.sdk.network.http;

import android.net.SSLSessionCache;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpClient {

    /**
     * Socket timeout in milliseconds. openConnection uses it as both the connect and the read
     * timeout.
     */
    private final int timeout;
    @NonNull
    private final TlsSocketFactory sslSocketFactory;
    private boolean executed;
    @Nullable
    private List<Interceptor> interceptors;


    public HttpClient() {
        this(true);
    }

    public HttpClient(boolean secure) {
        // Defaults to 15000 ms (15 s) timeouts and no SSL session cache.
        this(15000, null, secure);
    }

    public HttpClient(int socketOperationTimeout, @Nullable SSLSessionCache sslSessionCache, boolean secure) {
        this.timeout = socketOperationTimeout;
        // The chosen factory only takes effect for https URLs; openConnection installs it per
        // connection.
        if (secure) {
            sslSocketFactory = TlsSocketFactory.createSecure(socketOperationTimeout, sslSessionCache);
        } else {
            sslSocketFactory = TlsSocketFactory.createNonSecure(socketOperationTimeout, sslSessionCache);
        }
    }


    /**
     * The result is discarded. With a null adapter the connection still goes through toResponse,
     * so it is read for its status and headers and then disconnected.
     */
    public void execute(@NonNull HttpRequest request) throws IOException {
        execute(request, null);
    }

    @NonNull
    public <T> HttpResponse<T> execute(@NonNull HttpRequest request, @Nullable ResponseAdapter<T> responseAdapter) throws IOException {
        if (!executed) {
            executed = true;
        }

        // The chain starts at interceptor index 0. With no interceptors this goes straight to
        // doExecute.
        return new RealChain(0, request).proceed(request, responseAdapter);
    }

    /**
     * A chain level bound to one position in the interceptor list, and each level creates the
     * next. doExecute is reached only through proceed, so an interceptor that returns without
     * proceeding keeps the request off the network.
     */
    private class RealChain implements Interceptor.Chain {

        private final int index;
        private final HttpRequest request;

        RealChain(int index, HttpRequest request) {
            this.index = index;
            this.request = request;
        }

        @NonNull
        @Override
        public <T> HttpResponse<T> proceed(@NonNull HttpRequest request, @Nullable ResponseAdapter<T> responseAdapter) throws IOException {
            HttpResponse<T> response;

            // Pass through the next interceptor, or send the request once none are left
            if (interceptors == null || index >= interceptors.size()) {
                response = doExecute(request, responseAdapter);
            } else {
                // Example: with two interceptors, level 0 calls interceptor 0 with a level-1
                // chain. When that interceptor proceeds, level 1 calls interceptor 1 with a
                // level-2 chain, and level 2 (index equals size) sends the request.
                Interceptor.Chain chain = new RealChain(index + 1, request);
                response = interceptors.get(index).intercept(chain);
            }

            return response;
        }
    }

    @NonNull
    private <T> HttpResponse<T> doExecute(@NonNull HttpRequest request, @Nullable ResponseAdapter<T> responseAdapter) throws IOException {
        // getOutputStream connects the connection, after which request properties can no longer be
        // changed. openConnection must therefore finish the method, headers and body metadata
        // before the body is written.
        HttpURLConnection connection = openConnection(request);
        RequestBody body = request.getBody();
        if (body != null) {
            OutputStream outputStream = connection.getOutputStream();
            body.writeTo(outputStream);
            outputStream.flush();
            // The body is flushed and closed before the response is read, so the whole body is
            // sent first.
            outputStream.close();
        }

        final HttpResponse<T> response;
        // A given adapter takes over reading the connection, and doExecute does not disconnect in
        // that case. Only toResponse disconnects.
        if (responseAdapter != null) {
            response = responseAdapter.adapt(connection);
        } else {
            response = toResponse(connection);
        }

        return response;
    }

    @NonNull
    @VisibleForTesting
    HttpURLConnection openConnection(@NonNull HttpRequest request) throws IOException {
        URL url = new URL(request.getUrl());
        HttpURLConnection connection;
        connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(request.getMethod().toString());
        // Below Lollipop (API 21), each request asks the server to close the connection rather
        // than keep it alive.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            connection.setRequestProperty("Connection", "Close");
        }
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        // The cast holds only for https URLs, whose connections are HttpsURLConnection. Plain http
        // requests get no custom socket factory.
        if ("https".equals(url.getProtocol())) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(this.sslSocketFactory);
        }

        // Redirects are not followed: a 3xx status comes back to the caller as it is.
        connection.setInstanceFollowRedirects(false);

        // Caller headers are applied before the body's Content-Length and Content-Type, so those
        // two override any request header with the same name.
        for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
            connection.setRequestProperty(entry.getKey(), entry.getValue());
        }

        RequestBody body = request.getBody();
        if (body != null) {
            // The value comes from RequestBody.getContentLength, for example "12" for a 12-byte
            // ByteArrayBody.
            connection.setRequestProperty("Content-Length", String.valueOf(body.getContentLength()));
            connection.setRequestProperty("Content-Type", body.getContentType());
            connection.setDoOutput(true);
        }

        return connection;
    }

    //
    // Response mapping
    //

    @NonNull
    @VisibleForTesting
    static <T> HttpResponse<T> toResponse(@NonNull HttpURLConnection connection) throws IOException {
        // The finally block disconnects even when getResponseCode throws, for example on a read
        // timeout.
        try {
            int statusCode = connection.getResponseCode();

            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                // getHeaderFields reports the status line under a null key, so that entry is
                // skipped. A header with several values keeps only its first, so two Set-Cookie
                // values become one.
                if (entry.getKey() != null && entry.getValue().size() > 0) {
                    String value = entry.getValue() == null ? "" : entry.getValue().get(0);
                    headers.put(entry.getKey(), value);
                }
            }

            // The built response carries the status, message, length, headers and content type but
            // no body value, because nothing here reads the input stream.
            return new HttpResponse.Builder<T>()
                    .setCode(statusCode)
                    .setContentLength(connection.getContentLength())
                    .setMessage(connection.getResponseMessage())
                    .setHeaders(headers)
                    .setContentType(connection.getContentType())
                    .build();

        } finally {
            connection.disconnect();
        }
    }
}
