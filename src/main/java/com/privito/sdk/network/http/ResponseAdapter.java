/*
 * Converts an opened HttpURLConnection into a typed HttpResponse. HttpClient uses it in place of
 * its own header-only mapping when one is passed to execute.
 */
package com.privito.sdk.network.http;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.net.HttpURLConnection;

public interface ResponseAdapter<T> {

    @NonNull
    HttpResponse<T> adapt(HttpURLConnection connection) throws IOException;
}
