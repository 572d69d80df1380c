/*
 * An immutable description of one HTTP call (URL, method, headers and optional body), created only
 * through Builder. The constructor copies the header map into an unmodifiable one, so a built
 * request does not change when the source map does. build rejects an empty URL and fills in
 * defaults: GET for the method and an empty header map.
 */
package com.privito.sdk.network.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class HttpRequest {

    @NonNull
    private final String url;
    @NonNull
    private final HttpMethod method;
    @NonNull
    private final Map<String, String> headers;
    @Nullable
    private final RequestBody body;

    private HttpRequest(@NonNull String url,
                        @NonNull HttpMethod httpMethod,
                        @NonNull Map<String, String> headers,
                        @Nullable RequestBody body) {
        this.url = url;
        this.method = httpMethod;
        // Copying and then wrapping means getHeaders callers cannot modify the map, and later
        // changes to the passed map do not reach this request.
        this.headers = Collections.unmodifiableMap(new HashMap<>(headers));
        this.body = body;
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    @NonNull
    public HttpMethod getMethod() {
        return method;
    }

    @NonNull
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Nullable
    public RequestBody getBody() {
        return body;
    }

    public static final class Builder {

        /**
         * The builder fields stay null until they are set, and build supplies defaults where it
         * allows them.
         */
        @Nullable
        private String url;
        @Nullable
        private HttpMethod method;
        @Nullable
        private Map<String, String> headers;
        @Nullable
        private RequestBody body;

        @NonNull
        public Builder setUrl(@Nullable String url) {
            this.url = url;
            return this;
        }

        @NonNull
        public Builder setMethod(@Nullable HttpMethod httpMethod) {
            method = httpMethod;
            return this;
        }

        @NonNull
        public Builder setBody(@Nullable RequestBody body) {
            this.body = body;
            return this;
        }

        @NonNull
        public HttpRequest build() {
            // Both null and "" fail here. For example, a builder given only setMethod(POST) throws
            // IllegalArgumentException("url").
            if (TextUtils.isEmpty(url)) {
                throw new IllegalArgumentException("url");
            }

            // The default is written back into the builder, so a later build on the same builder
            // also gets GET.
            if (method == null) {
                method = HttpMethod.GET;
            }

            if (headers == null) {
                headers = Collections.emptyMap();
            }

            return new HttpRequest(url, method, headers, body);
        }
    }
}
