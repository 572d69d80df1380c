/*
 * Writes and reads nullable values in a Parcel as a presence byte followed by the value. Readers
 * must run in the same order and with the same types as the writers, since nothing else in the
 * stream tells the values apart.
 */
package com.privito.sdk.vast.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Nullable values in a Parcel: a presence byte, then the value when there is one.
 */
public final class ParcelUtils {

    private ParcelUtils() {
    }

    @Nullable
    public static String readNullableString(@NonNull Parcel in) {
        // Example: null is stored as the single byte 0, and "x" as the byte 1 followed by the
        // string.
        return in.readByte() != 0 ? in.readString() : null;
    }

    public static void writeNullableString(@NonNull Parcel dest, @Nullable String value) {
        dest.writeByte((byte) (value == null ? 0 : 1));
        if (value != null) {
            dest.writeString(value);
        }
    }

    @Nullable
    public static <T extends Parcelable> T readNullableParcelable(@NonNull Parcel in, @NonNull Parcelable.Creator<T> creator) {
        // The value's class is not recorded in the Parcel, so the creator must belong to the
        // written type.
        return in.readByte() != 0 ? creator.createFromParcel(in) : null;
    }

    public static void writeNullableParcelable(@NonNull Parcel dest, int flags, @Nullable Parcelable value) {
        dest.writeByte((byte) (value == null ? 0 : 1));
        if (value != null) {
            value.writeToParcel(dest, flags);
        }
    }
}
