/*
 * An immutable value handed to loadables and adapters. The two-argument constructor fills in the
 * interstitial size.
 */
package com.privito.sdk.banner;

import android.support.annotation.NonNull;

import com.privito.sdk.consts.BannerType;
import com.privito.sdk.mediation.BannerSize;

/**
 * Where an ad is placed: its ad unit, format and size.
 */
public final class BannerConfig {
    @NonNull
    private final String adUnitId;
    @NonNull
    private final BannerType type;
    @NonNull
    private final BannerSize size;

    public BannerConfig(@NonNull String adUnitId, @NonNull BannerType type, @NonNull BannerSize size) {
        this.adUnitId = adUnitId;
        this.type = type;
        this.size = size;
    }

    /**
     * For formats without a size of their own (fullscreen, native, video): the requests then send
     * the display size.
     */
    public BannerConfig(@NonNull String adUnitId, @NonNull BannerType type) {
        // Native and video configs therefore also return BANNER_SIZE_INTERSTITIAL from getSize.
        this(adUnitId, type, BannerSize.BANNER_SIZE_INTERSTITIAL);
    }

    @NonNull
    public String getAdUnitId() {
        return adUnitId;
    }

    @NonNull
    public BannerType getType() {
        return type;
    }

    @NonNull
    public BannerSize getSize() {
        return size;
    }
}
