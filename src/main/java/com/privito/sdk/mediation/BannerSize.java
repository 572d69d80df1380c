/*
 * Fixed ad sizes as width and height pairs. The interstitial value carries 0 by 0, so code reading
 * its fields directly gets no usable size.
 */
package com.privito.sdk.mediation;

/**
 * Ad sizes in dp. For BANNER_SIZE_INTERSTITIAL the display size is used instead of width and
 * height.
 */
public enum BannerSize {
    BANNER_SIZE_320x50(320, 50),
    BANNER_SIZE_728x90(728, 90),
    BANNER_SIZE_INTERSTITIAL(0, 0);

    public final int width;
    public final int height;

    BannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
