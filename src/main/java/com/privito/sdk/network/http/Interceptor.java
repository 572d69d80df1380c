/*
 * Hook around HttpClient's requests. Each intercept gets a Chain and calls proceed with a request
 * of its choice and the adapter it was given, so the body type T is carried through every step.
 */
package com.privito.sdk.network.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

/**
 * A step that HttpClient runs around each request; it hands on to the next step through the chain.
 */
public interface Interceptor {

    @NonNull
    <T> HttpResponse<T> intercept(@NonNull Chain chain) throws IOException;

    interface Chain {

        @NonNull
        <T> HttpResponse<T> proceed(@NonNull HttpRequest request, @Nullable ResponseAdapter<T> responseAdapter) throws IOException;
    }
}
