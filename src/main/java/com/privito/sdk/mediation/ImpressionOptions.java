/*
 * Holds the rule for counting a native impression. The constructor is private and only DEFAULT is
 * ever made, so getImpressionOptions always returns that one instance.
 */
package com.privito.sdk.mediation;

import android.support.annotation.NonNull;

/**
 * When a native view counts as seen: visible by visibilityOptions for at least minVisibleMillis
 * without a break.
 */
public final class ImpressionOptions {
    /**
     * Half of the view on screen for one second.
     */
    @NonNull
    private static final ImpressionOptions DEFAULT = new ImpressionOptions(new VisibilityOptions(50), 1000);

    @NonNull
    public final VisibilityOptions visibilityOptions;
    public final long minVisibleMillis;

    private ImpressionOptions(@NonNull VisibilityOptions visibilityOptions, long minVisibleMillis) {
        this.visibilityOptions = visibilityOptions;
        this.minVisibleMillis = minVisibleMillis;
    }

    /**
     * Every call returns the same object; its fields are final.
     */
    @NonNull
    public static ImpressionOptions getImpressionOptions() {
        return DEFAULT;
    }
}
