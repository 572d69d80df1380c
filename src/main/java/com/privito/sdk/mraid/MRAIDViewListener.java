/*
 * MRAIDView calls loaded once. Expand and close come after the view's state has changed. Resize
 * comes before the change, and its answer decides whether the change happens.
 */
package com.privito.sdk.mraid;

/**
 * Hears the MRAID view's own events: loaded, and the creative's close, expand and resize.
 */
public interface MRAIDViewListener {
    void mraidViewLoaded(MRAIDView mraidView);

    void mraidViewExpand(MRAIDView mraidView);

    void mraidViewClose(MRAIDView mraidView);

    /**
     * @return true to let the view resize, false to decline
     */
    boolean mraidViewResize(MRAIDView mraidView, int width, int height, int offsetX, int offsetY);
}
