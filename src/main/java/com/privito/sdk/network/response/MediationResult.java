/*
 * Response type for event-report replies that carry only the common status, message and handshake.
 * Its Parser does no parsing of its own; it wraps what the base parser extracted.
 */
package com.privito.sdk.network.response;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.banner.HandshakeKey;
import com.privito.sdk.mediation.ResponseStatus;

/**
 * Reply to an event report (impression, click, video completed, client ad status): only the
 * fields every reply shares.
 */
public class MediationResult extends Response {

    /**
     * Package-private, so outside this package results come only from Parser.
     */
    MediationResult(@NonNull ResponseStatus status, @Nullable String message, @Nullable HandshakeKey handshake) {
        super(status, message, handshake);
    }

    public static class Parser extends Response.ResponseParser<MediationResult> {

        public Parser(@NonNull String data) throws ParseException {
            super(data);
        }

        @NonNull
        @Override
        protected MediationResult create(@NonNull ResponseStatus status, @Nullable String message, @Nullable HandshakeKey handshake) {
            return new MediationResult(status, message, handshake);
        }
    }
}
