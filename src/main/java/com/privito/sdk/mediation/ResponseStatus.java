/*
 * Three reply statuses, with parse turning a reply's text back into a constant by its exact,
 * case-sensitive name.
 */
package com.privito.sdk.mediation;

import android.support.annotation.Nullable;

/**
 * Status of a server reply, also handed to the app in onAdFailed.
 */
public enum ResponseStatus {
    OK,
    EMPTY,
    ERROR;

    /**
     * Null for null or an unknown name.
     */
    @Nullable
    public static ResponseStatus parse(@Nullable String value) {
        // Searches the three constants in order; equals with a null value is false, so null falls
        // through to the final null.
        for (ResponseStatus status : values()) {
            if (status.name().equals(value)) {
                return status;
            }
        }
        return null;
    }
}
