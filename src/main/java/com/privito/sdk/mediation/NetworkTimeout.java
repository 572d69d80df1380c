/*
 * Fixed load time limits: STANDARD allows 10000 ms (10 s) and VIDEO 30000 ms (30 s), read through
 * delayMillis.
 */
package com.privito.sdk.mediation;

/**
 * How long an adapter may take to load before BaseBanner interrupts it.
 */
public enum NetworkTimeout {
    STANDARD(10000),
    VIDEO(30000);

    public final int delayMillis;

    NetworkTimeout(int delayMillis) {
        this.delayMillis = delayMillis;
    }
}
