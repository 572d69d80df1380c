/*
 * Common base for server replies, holding a status, an optional message and an optional handshake
 * key. ResponseParser parses the JSON text once in its constructor. It rejects malformed JSON, a
 * status that does not resolve, and an OK or EMPTY reply without a handshake object. Subclass
 * parsers then read their own keys from the shared json field. build checks the status rules
 * again, drops the handshake for ERROR, builds it otherwise, and passes the pieces to the subclass
 * create method.
 */
package com.privito.sdk.network.response;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.banner.HandshakeKey;
import com.privito.sdk.mediation.ResponseStatus;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Response {

    @NonNull
    private final ResponseStatus status;
    @Nullable
    private final String message;
    @Nullable
    private final HandshakeKey handshake;

    /**
     * Package-private, so only subclasses in this package construct responses.
     */
    Response(@NonNull ResponseStatus status, @Nullable String message, @Nullable HandshakeKey handshake) {
        this.status = status;
        this.message = message;
        this.handshake = handshake;
    }

    @NonNull
    public ResponseStatus getStatus() {
        return status;
    }

    @Nullable
    public HandshakeKey getHandshake() {
        return handshake;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    static abstract class ResponseParser<T> {

        /**
         * Parsed once here and read by subclass constructors after super returns, as
         * AdResponse.Parser does for "endpoint".
         */
        @NonNull
        final JSONObject json;
        @Nullable
        ResponseStatus status;
        @Nullable
        HandshakeKey.HandshakeKeyBuilder handshakeBuilder;
        @Nullable
        String message;

        ResponseParser(@NonNull String data) throws ParseException {
            try {
                json = new JSONObject(data);
                // The null fallback is passed when "status" is absent. If parse returns null, the
                // constructor throws below.
                status = ResponseStatus.parse(json.optString("status", null));

                if (json.optJSONObject("handshake") != null) {
                    handshakeBuilder = new HandshakeKey.HandshakeKeyBuilder(json.optJSONObject("handshake"));
                }

                message = json.optString("message", null);
            } catch (JSONException e) {
                // The whole raw reply is embedded in the exception message, whatever the syntax
                // error.
                throw new ParseException("Couldn't parse response: [" + data + "]", e);
            }

            if (status == null) {
                throw new ParseException("Received response with [unknown] status");
            }

            // An EMPTY-status reply without a handshake object fails here, while an ERROR-status
            // reply without one is accepted.
            if (status == ResponseStatus.OK || status == ResponseStatus.EMPTY) {
                if (handshakeBuilder == null) {
                    throw new ParseException("Response haven't: [handshake]");
                }
            }
        }


        public T build() {
            if (status == null) {
                throw new IllegalStateException();
            }

            // An ERROR response never carries a handshake, even if the JSON had one.
            if (status == ResponseStatus.ERROR) {
                handshakeBuilder = null;
            }

            if (status == ResponseStatus.OK || status == ResponseStatus.EMPTY) {
                if (handshakeBuilder == null) {
                    throw new IllegalStateException();
                }
            }

            // The handshake argument is null for ERROR. For any other status besides OK and EMPTY,
            // it is null when the reply lacked a handshake object.
            return create(status, message, (handshakeBuilder != null) ? handshakeBuilder.build() : null);
        }

        protected abstract T create(@NonNull ResponseStatus status, @Nullable String message, @Nullable HandshakeKey handshake);

    }
}
