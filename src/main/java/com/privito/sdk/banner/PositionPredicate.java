/*
 * Decides whether a given list position should hold an ad.
 */
package com.privito.sdk.banner;

public interface PositionPredicate {
    boolean isAdPosition(int position);
}
