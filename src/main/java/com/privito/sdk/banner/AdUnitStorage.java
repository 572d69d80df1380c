/*
 * Keeps per-ad-unit state that outlives a single request: one instance per ad unit ID, created on
 * the first getInstance call and held in a static map that this class never removes from. It
 * stores the handshake key, a do-not-disturb policy, stream positioning, in-feed pool settings and
 * a request timer. set replaces the four response-derived fields together. The timeout methods
 * work on a 30-second timer that startRequestTimeout begins.
 */
package com.privito.sdk.banner;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdUnitStorage {
    private static final long REQUEST_TIMEOUT = 30000L;

    @NonNull
    private static final Map<String, AdUnitStorage> INSTANCES = new ConcurrentHashMap<>();

    @Nullable
    private PositionSchedule streamAdPositioning;
    @Nullable
    private HandshakeKey handshake;
    @Nullable
    private AdCachePolicy doNotDisturb;
    @Nullable
    private AdUnitTimer timeout;
    @Nullable
    private InFeedAdPoolSettings inFeedAdPoolSettings;

    private AdUnitStorage() { }

    /**
     * Synchronized so the lookup and the put act as one step, and two callers asking for the same
     * ID get the same instance.
     */
    @NonNull
    public static synchronized AdUnitStorage getInstance(@NonNull final String adUnitId) {
        AdUnitStorage adUnitStorage = INSTANCES.get(adUnitId);
        if (adUnitStorage == null) {
            adUnitStorage = new AdUnitStorage();
            INSTANCES.put(adUnitId, adUnitStorage);
        }
        return adUnitStorage;
    }

    public void set(@Nullable final HandshakeKey handshake,
             @Nullable final AdCachePolicy doNotDisturb,
             @Nullable final PositionSchedule streamAdPositioning,
             @Nullable final InFeedAdPoolSettings inFeedAdPoolSettings) {
        // A null handshake makes the whole call do nothing, keeping all four fields. Otherwise the
        // other three are overwritten even when they are null.
        if (handshake != null) {
            this.handshake = handshake;
            this.doNotDisturb = doNotDisturb;
            this.streamAdPositioning = streamAdPositioning;
            this.inFeedAdPoolSettings = inFeedAdPoolSettings;
        }
    }

    @Nullable
    public InFeedAdPoolSettings getInFeedAdPoolSettings() {
        return inFeedAdPoolSettings;
    }

    public void setHandshake(@Nullable final HandshakeKey handshake) {
        this.handshake = handshake;
    }

    @Nullable
    public String getHandshakeKey() {
        return handshake == null ? null : handshake.getKey();
    }

    @Nullable
    public PositionSchedule getStreamAdPositioning() {
        return streamAdPositioning;
    }

    public void resetHandshake() {
        if (handshake != null) {
            handshake.clearKey();
        }
    }

    /**
     * Counts as expired when no handshake has been stored yet.
     */
    public boolean isHandshakeExpired() {
        return handshake == null || handshake.isExpired();
    }

    public boolean isDoNotDisturb() {
        return doNotDisturb != null && doNotDisturb.isActive();
    }

    public boolean hasValidHandshake() {
        return handshake != null && handshake.isValid();
    }

    public void setDoNotDisturb(final long dndMs) {
        doNotDisturb = new AdCachePolicy.AdCachePolicyBuilder()
                .setDelayMillis(dndMs)
                .build();
    }

    /**
     * With no timer started, the timeout counts as elapsed, and both getTimeoutRemainingMillis and
     * getTimeoutPassedMillis return 0.
     */
    public boolean isTimeoutElapsed() {
        return timeout == null || timeout.isExpired();
    }

    public long getTimeoutRemainingMillis() {
        return timeout == null ? 0 : timeout.getRemainingMillis();
    }

    /**
     * Each call replaces the timer, which restarts the 30000 ms window.
     */
    public void startRequestTimeout() {
        timeout = new AdUnitTimer(REQUEST_TIMEOUT);
    }

    public long getTimeoutPassedMillis() {
        return timeout == null ? 0 : timeout.getElapsedMillis();
    }

    /**
     * Keeps the timer object and calls expire on it, and does nothing if no timer was ever
     * started.
     */
    public void resetTimeout() {
        if (timeout != null) {
            timeout.expire();
        }
    }
}
