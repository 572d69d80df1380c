/*
 * Immutable result of one HTTP exchange, built in two steps. Builder turns status, length,
 * message, headers and content type into a response with no body, and withBody makes a copy that
 * adds the parsed body. StreamParser follows that path: it takes the metadata from
 * HttpClient.toResponse and attaches what parse returned. Every field is final, so a response
 * never changes after it is made.
 */
package com.privito.sdk.network.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Collections;
import java.util.Map;

/**
 * Status, metadata and, when a ResponseAdapter read it, the parsed body of one HTTP exchange.
 */
public final class HttpResponse<T> {

    private final int statusCode;
    /**
     * Stays 0 when the builder's setContentLength is never called.
     */
    private final int contentLength;
    @Nullable
    private final String message;
    /**
     * Never null, because Builder starts with an empty map; the map passed in is stored as given,
     * not copied.
     */
    @NonNull
    private final Map<String, String> headers;
    @Nullable
    private final String contentType;
    @Nullable
    private final T body;

    private HttpResponse(int statusCode, int contentLength, @Nullable String message,
                         @NonNull Map<String, String> headers, @Nullable String contentType, @Nullable T body) {
        this.statusCode = statusCode;
        this.contentLength = contentLength;
        this.message = message;
        this.headers = headers;
        this.contentType = contentType;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Null when no adapter read the body, or when the adapter could not make one of it.
     */
    @Nullable
    public T getBody() {
        return body;
    }

    @NonNull
    HttpResponse<T> withBody(@Nullable T body) {
        // Package-private, so bodies are attached only inside the http package; the receiver keeps
        // its own null or earlier body.
        return new HttpResponse<>(statusCode, contentLength, message, headers, contentType, body);
    }

    public static final class Builder<T> {

        /**
         * Defaults to 0 when setCode is never called.
         */
        private int code;
        private int contentLength;
        @Nullable
        private String message;
        @NonNull
        private Map<String, String> headers = Collections.emptyMap();
        @Nullable
        private String contentType;

        @NonNull
        public Builder<T> setCode(int code) {
            this.code = code;
            return this;
        }

        @NonNull
        public Builder<T> setContentLength(int contentLength) {
            this.contentLength = contentLength;
            return this;
        }

        @NonNull
        public Builder<T> setMessage(@Nullable String message) {
            this.message = message;
            return this;
        }

        @NonNull
        public Builder<T> setHeaders(@NonNull Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        @NonNull
        public Builder<T> setContentType(@Nullable String contentType) {
            this.contentType = contentType;
            return this;
        }

        @NonNull
        public HttpResponse<T> build() {
            // Always yields a null body; a body is added only by a later withBody.
            return new HttpResponse<>(code, contentLength, message, headers, contentType, null);
        }
    }
}
