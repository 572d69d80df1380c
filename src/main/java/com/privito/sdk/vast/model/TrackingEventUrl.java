/*
 * Represents one tracking URL with its numeric type code, an optional SizeCondition and two flags
 * that decide whether it is still due. fromTracking converts a parsed Tracking by mapping its
 * event to a code from 7 to 18. shouldFire and matchesOffset together tell whether the URL is due
 * at a playback position. The object is Parcelable and fired travels with it, so a restored copy
 * remembers what has already fired.
 */
package com.privito.sdk.vast.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * One URL to hit for a tracking event. type is a numeric code, condition an optional offset filter,
 * and fired a mutable flag.
 */
public class TrackingEventUrl implements Parcelable {
    public final int type;
    @NonNull
    public final String url;
    @Nullable
    public final SizeCondition condition;
    public boolean fired;
    /**
     * Set only by the constructors; a disabled entry never reports shouldFire as true.
     */
    private final boolean disabled;

    TrackingEventUrl(int type, @NonNull String url, @Nullable SizeCondition condition, boolean disabled) {
        this.type = type;
        this.url = url;
        this.condition = condition;
        this.disabled = disabled;
    }

    /**
     * Maps each TrackingEvent to a code in declaration order, from CREATIVE_VIEW as 7 through SKIP
     * as 18; the default branch returns -1.
     */
    private static int toTypeCode(@NonNull TrackingEvent event) {
        final int type;
        switch (event) {
            case CREATIVE_VIEW:
                type = 7;
                break;
            case START:
                type = 8;
                break;
            case FIRST_QUARTILE:
                type = 9;
                break;
            case MID_POINT:
                type = 10;
                break;
            case THIRD_QUARTILE:
                type = 11;
                break;
            case COMPLETE:
                type = 12;
                break;
            case PAUSE:
                type = 13;
                break;
            case RESUME:
                type = 14;
                break;
            case CLOSE:
                type = 15;
                break;
            case CLOSE_LINEAR:
                type = 16;
                break;
            case PROGRESS:
                type = 17;
                break;
            case SKIP:
                type = 18;
                break;
            default:
                type = -1;
        }
        return type;
    }

    @Nullable
    public static TrackingEventUrl fromTracking(@NonNull Tracking tracking) {
        final int typeCode = toTypeCode(tracking.event);
        // A code of -1 produces null instead of an entry.
        return typeCode == -1 ? null : new TrackingEventUrl(typeCode, tracking.url, tracking.condition, false);
    }

    /**
     * True only when the entry has not fired yet and is not disabled.
     */
    public boolean shouldFire() {
        return !disabled && !fired;
    }

    /**
     * With no condition, every position matches.
     */
    public boolean matchesOffset(int position, int duration) {
        // Otherwise delegates to SizeCondition.matches with the current position and the total
        // duration.
        return condition == null || condition.matches(position, duration);
    }

    @NonNull
    public static final Parcelable.Creator<TrackingEventUrl> CREATOR = new TrackingEventUrlCreator();


    /**
     * Reads type, url, condition, disabled and fired in the order writeToParcel writes them; each
     * boolean travels as one byte, with nonzero meaning true.
     */
    private TrackingEventUrl(@NonNull Parcel in) {
        type = in.readInt();
        url = in.readString();
        // Uses SizeCondition's class loader so the parcelled condition's class can be found; a
        // null written by writeParcelable reads back as null.
        condition = in.readParcelable(SizeCondition.class.getClassLoader());//is nullable
        disabled = in.readByte() != 0;
        fired = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(url);
        dest.writeParcelable(condition, flags);//is nullable
        dest.writeByte((byte) (disabled ? 1 : 0));
        dest.writeByte((byte) (fired ? 1 : 0));
    }

    /**
     * The overridden creator methods forward to createTrackingUrl and createArray.
     */
    private static class TrackingEventUrlCreator implements Parcelable.Creator {

        @NonNull
        public TrackingEventUrl createTrackingUrl(@NonNull Parcel in) {
            return new TrackingEventUrl(in);
        }

        @NonNull
        public TrackingEventUrl[] createArray(int size) {
            return new TrackingEventUrl[size];
        }

        @NonNull
        @Override
        public TrackingEventUrl createFromParcel(@NonNull Parcel source) {
            return createTrackingUrl(source);
        }

        @NonNull
        @Override
        public TrackingEventUrl[] newArray(int size) {
            return createArray(size);
        }
    }
}
