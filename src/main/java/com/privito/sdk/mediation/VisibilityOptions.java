/*
 * Immutable holder of one threshold; the constructor is package-private, so only this package
 * creates options.
 */
package com.privito.sdk.mediation;

/**
 * What "visible" means for a VisibilityChecker: the share of the view's area, in percent, that
 * must be on screen.
 */
public final class VisibilityOptions {
    public final int minVisiblePercent;

    VisibilityOptions(int minVisiblePercent) {
        this.minVisiblePercent = minVisiblePercent;
    }
}
