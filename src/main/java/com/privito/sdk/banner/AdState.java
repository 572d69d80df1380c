/*
 * The states of one banner, from creation through loading, shown and clicked.
 */
package com.privito.sdk.banner;

/**
 * Where a banner is in its cycle.
 */
enum AdState {
    INITIAL,
    LOADING,
    LOADED,
    IMPRESSION,
    CLICK;

    /**
     * A loaded ad stays ready after it was shown, so it can be rendered again; a clicked one is
     * spent.
     */
    boolean isReady() {
        return this == LOADED || this == IMPRESSION;
    }
}
