/*
 * A checked exception, so every caller of a reply parser must handle a malformed reply; the
 * two-argument form keeps the underlying error as its cause.
 */
package com.privito.sdk.network.response;

import android.support.annotation.NonNull;

/**
 * A server reply that is not the JSON the SDK expects.
 */
public class ParseException extends Exception {

    public ParseException(@NonNull String message) {
        super(message);
    }

    public ParseException(@NonNull String message, @NonNull Throwable cause) {
        super(message, cause);
    }
}
