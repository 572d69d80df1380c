/*
 * Tracks an ad unit's lifetime on the uptime clock, which leaves out deep sleep. It records its
 * start at creation and expires a given TTL later, or at once if the TTL is 0 or expire is called.
 */
package com.privito.sdk.banner;

import android.os.SystemClock;

public class AdUnitTimer {
    private final long startedAtMillis = SystemClock.uptimeMillis();
    private long expiresAtMillis;

    public boolean isExpired() {
        return expiresAtMillis <= SystemClock.uptimeMillis();
    }

    public long getRemainingMillis() {
        return isExpired() ? 0 : expiresAtMillis - SystemClock.uptimeMillis();
    }

    public long getElapsedMillis() {
        return SystemClock.uptimeMillis() - startedAtMillis;
    }

    public void expire() {
        expiresAtMillis = 0;
    }

    public AdUnitTimer(long adUnitTtlMillis) {
        this.expiresAtMillis = adUnitTtlMillis != 0 ? this.startedAtMillis + adUnitTtlMillis : 0;
    }
}
