/*
 * Holds process-wide state. The handshake URL is a static volatile field. The per-unit endpoints
 * live in a concurrent map on the single instance, so loads on any thread can read and update
 * them.
 */
package com.privito.sdk.banner;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ad server's addresses: the handshake base URL, which the app sets, and the endpoint that
 * each ad unit's handshake returned.
 */
public final class EndpointMap {
    @NonNull
    private static final EndpointMap INSTANCE = new EndpointMap();

    /**
     * volatile so that a URL set on one thread is seen by loader threads.
     */
    @Nullable
    private static volatile String handshakeUrl;

    /**
     * Keyed by ad unit id. A ConcurrentHashMap rejects null values, which putEndpoint avoids by
     * removing the key instead.
     */
    @NonNull
    private final Map<String, String> endpoints = new ConcurrentHashMap<>();

    private EndpointMap() {
    }

    @NonNull
    public static EndpointMap getInstance() {
        return INSTANCE;
    }

    /**
     * The server's base URL (scheme, host and port), without a trailing slash.
     */
    public static void setHandshakeUrl(@Nullable String url) {
        handshakeUrl = url;
    }

    @Nullable
    public static String getHandshakeUrl() {
        return handshakeUrl;
    }

    /**
     * Ends with "/"; null until the ad unit's handshake gave one.
     */
    @Nullable
    public String getEndpoint(@NonNull String adUnitId) {
        return endpoints.get(adUnitId);
    }

    /**
     * A null or empty endpoint forgets the ad unit's one.
     */
    public void putEndpoint(@NonNull String adUnitId, @Nullable String endpoint) {
        // Example: putEndpoint(unit, "") removes unit, so getEndpoint returns null again.
        if (TextUtils.isEmpty(endpoint)) {
            endpoints.remove(adUnitId);
        } else {
            endpoints.put(adUnitId, endpoint);
        }
    }
}
