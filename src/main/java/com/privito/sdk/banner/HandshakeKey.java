/*
 * Holds a server-issued key with an absolute wall-clock expiry, computed once at construction from
 * a TTL in minutes. The builder reads "key" and "ttl" from JSON and wraps a missing or mistyped
 * field in ParseException. build then turns the values into an instance.
 */
package com.privito.sdk.banner;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.privito.sdk.network.response.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class HandshakeKey {
    private final long expiresAtMillis;
    private final int ttlMinutes;
    @Nullable
    private String key;

    public boolean isExpired() {
        // An empty or cleared key makes isExpired true and isValid false, whatever the time.
        return TextUtils.isEmpty(key) || expiresAtMillis < System.currentTimeMillis();
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(key) && expiresAtMillis > System.currentTimeMillis();
    }

    @Nullable
    public String getKey() {
        return key;
    }

    public void clearKey() {
        // After this, the key is reported expired and not valid, even though expiresAtMillis is
        // unchanged.
        key = null;
    }

    private HandshakeKey(@Nullable String key, int ttlMinutes) {
        this.key = key;
        this.ttlMinutes = ttlMinutes;
        // For example, ttl 30 gives an expiry of now + 30 * 60 * 1000 = 1800000 ms. A ttl of 0
        // puts the expiry at construction time, so isValid is false from the start.
        this.expiresAtMillis = System.currentTimeMillis() + (long) ttlMinutes * 60L * 1000L;
    }

    public static class HandshakeKeyBuilder {

        @Nullable
        private String key;
        @Nullable
        private Integer ttlMinutes;

        public HandshakeKeyBuilder(@NonNull JSONObject json) throws ParseException {
            try {
                key = json.getString("key");
                ttlMinutes = json.getInt("ttl");
            } catch (JSONException exception) {
                // The offending JSON is included in the message, and the JSONException is kept as
                // the cause.
                throw new ParseException("Couldn't parse response: [" + json + "]", exception);
            }
        }

        @NonNull
        public HandshakeKey build() {
            if (ttlMinutes == null) {
                ttlMinutes = 0;
            }
            return new HandshakeKey(key, ttlMinutes);
        }
    }
}
