/*
 * Immutable pair of a device id and the kind of id. Only code in this package can build one, as
 * StaticDeviceData does with ANDROID_ID.
 */
package com.privito.sdk.device;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * The id a request names the device by, and what kind of id it is.
 */
public final class DeviceId {
    @Nullable
    public final String id;
    @NonNull
    public final String idType;

    DeviceId(@Nullable String id, @NonNull String idType) {
        this.id = id;
        this.idType = idType;
    }
}
