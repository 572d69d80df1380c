/*
 * Stores a VAST offset as an int plus a percent flag and answers whether playback has reached it.
 * The builder parses the attribute text, and its build() returns null for a missing or unreadable
 * value, so callers can treat null as "no condition". Instances are sent as Parcelables, written
 * as the int and then a flag byte, and read back in the same order.
 */
package com.privito.sdk.vast.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * A playback offset from a VAST skipoffset or Tracking offset attribute: a time (HH:MM:SS[.mmm])
 * or a percentage of the duration (n%). Despite the name it is met by a playback position, not a
 * size.
 */
public class SizeCondition implements Parcelable {
    /**
     * Milliseconds, or percent when percent is set.
     */
    private final int offset;
    private final boolean percent;

    private SizeCondition(int offset, boolean percent) {
        this.offset = offset;
        this.percent = percent;
    }

    /**
     * True once the position (ms) of a video of the given duration (ms) has reached the offset.
     */
    public boolean matches(int position, int duration) {
        // Compares multiplied values instead of dividing, and uses long so that position * 100
        // cannot overflow an int. For example, with 25% and a duration of 60000, position 15000
        // gives 1500000 >= 1500000, so it matches.
        return percent ? position * 100L >= (long) offset * duration : position >= offset;
    }

    @NonNull
    SizeConditionBuilder newBuilder() {
        return new SizeConditionBuilder(this);
    }

    @NonNull
    public static final Parcelable.Creator<SizeCondition> CREATOR = new Parcelable.Creator<SizeCondition>() {
        @NonNull
        @Override
        public SizeCondition createFromParcel(@NonNull Parcel in) {
            // Reads back in the order writeToParcel writes: the int offset first, then the flag
            // byte.
            return new SizeCondition(in.readInt(), in.readByte() != 0);
        }

        @NonNull
        @Override
        public SizeCondition[] newArray(int size) {
            return new SizeCondition[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(offset);
        dest.writeByte((byte) (percent ? 1 : 0));
    }

    static class SizeConditionBuilder {
        @Nullable
        private final Integer offset;
        private final boolean percent;

        SizeConditionBuilder(@Nullable String attribute) {
            final String value = attribute == null ? "" : attribute.trim();
            // The text is trimmed first, so " 10% " is still read as a percentage.
            percent = value.endsWith("%");
            // For "10%", the sign is stripped and 10 is parsed as an integer; any other text is
            // read as a time.
            offset = percent ? XmlUtils.parseInteger(value.substring(0, value.length() - 1)) : XmlUtils.parseTime(value);
        }

        private SizeConditionBuilder(@NonNull SizeCondition condition) {
            // The stored int is auto-boxed, so a copied builder always builds a non-null
            // condition.
            offset = condition.offset;
            percent = condition.percent;
        }

        /**
         * Null for an absent or unreadable attribute.
         */
        @Nullable
        SizeCondition build() {
            return offset == null ? null : new SizeCondition(offset, percent);
        }
    }
}
