/*
 * An immutable holder for the AdSystem text an ad builder read, which is null when the ad had
 * none.
 */
package com.privito.sdk.vast.model;

import android.support.annotation.Nullable;

/**
 * Ad-level metadata of an InLine or Wrapper: the ad server's AdSystem.
 */
class AdDetails {
    @Nullable
    final String adSystem;

    AdDetails(@Nullable String adSystem) {
        this.adSystem = adSystem;
    }
}
