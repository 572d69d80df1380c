/*
 * Three load outcomes, with a parser that maps a wire string back to a value.
 */
package com.privito.sdk.mediation;

import android.support.annotation.Nullable;

/**
 * Outcome of one adapter's load. name() is what goes over the wire.
 */
public enum AdapterStatus {
    OK,
    EMPTY,
    ERROR;

    /**
     * Null for null or an unknown name.
     */
    @Nullable
    public static AdapterStatus parse(@Nullable String value) {
        // Exact, case-sensitive match on name(): "EMPTY" gives EMPTY, but "empty" gives null.
        for (AdapterStatus status : values()) {
            if (status.name().equals(value)) {
                return status;
            }
        }
        return null;
    }
}
