/*
 * Copies an Icon's size, display offset, creative resource URL, click-through URL, and view and
 * click tracking URLs into a Parcelable value. The Icon constructor reads the icon directly, and
 * the Parcel constructor restores the fields in the order writeToParcel writes them.
 */
package com.privito.sdk.vast.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.privito.sdk.vast.util.ParcelUtils;

public class NonLinearData implements Parcelable {
    public final int width;
    public final int height;
    public final int offset;
    @NonNull
    public final List<String> clickTrackingUrls;
    @NonNull
    public final String creativeUrl;
    @Nullable
    public final String clickThroughUrl;
    /**
     * AdDataFactory turns each entry here into a code 4 tracking event.
     */
    @NonNull
    public final List<String> trackingUrls;
    @NonNull
    public static final Parcelable.Creator<NonLinearData> CREATOR = new NonLinearDataCreator();

    NonLinearData(@NonNull Icon original) {
        width = original.width;
        height = original.height;
        // The icon's offset in ms, or 0 when the offset is absent.
        offset = original.offset == null ? 0 : original.offset;
        creativeUrl = original.getResourceUrl();

        // A read-only view of the icon's own list, not a copy, so later changes to
        // iconViewTrackings show through here.
        trackingUrls = Collections.unmodifiableList(original.iconViewTrackings);

        // Without iconClicks there is no click-through and clickTrackingUrls is empty.
        if (original.iconClicks != null) {
            clickThroughUrl = original.iconClicks.clickThroughUrl;

            // Only each ClickTracking's url is kept, in source order, and the list is sized up
            // front to their count.
            final List<String> urls = new ArrayList<>(original.iconClicks.clickTrackings.size());
            for (ClickTracking clickTracking : original.iconClicks.clickTrackings) {
                urls.add(clickTracking.url);
            }
            clickTrackingUrls = Collections.unmodifiableList(urls);
        } else {
            clickThroughUrl = null;
            clickTrackingUrls = Collections.emptyList();
        }
    }

    /**
     * Order mirrors writeToParcel: width, height, offset, creativeUrl, trackingUrls,
     * clickThroughUrl, clickTrackingUrls. Changing one side requires the same change on the
     * other.
     */
    private NonLinearData(@NonNull Parcel in) {
        width = in.readInt();
        height = in.readInt();
        offset = in.readInt();
        // creativeUrl is read with plain readString to match the writeString used for it on the
        // write side.
        creativeUrl = in.readString();
        trackingUrls = Collections.unmodifiableList(in.createStringArrayList());//TODO: may return null
        clickThroughUrl = ParcelUtils.readNullableString(in);
        clickTrackingUrls = Collections.unmodifiableList(in.createStringArrayList());//TODO: may return null
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(offset);
        dest.writeString(creativeUrl);
        dest.writeStringList(trackingUrls);
        ParcelUtils.writeNullableString(dest, clickThroughUrl);
        dest.writeStringList(clickTrackingUrls);
    }

    /**
     * The overridden creator methods forward to the typed helpers: createNonLinear builds from the
     * Parcel and createArray allocates an empty array.
     */
    private static class NonLinearDataCreator implements Parcelable.Creator {

        @NonNull
        public NonLinearData createNonLinear(@NonNull Parcel in) {
            return new NonLinearData(in);
        }

        public NonLinearData[] createArray(int size) {
            return new NonLinearData[size];
        }

        @NonNull
        @Override
        public NonLinearData createFromParcel(@NonNull Parcel source) {
            return createNonLinear(source);
        }

        @NonNull
        @Override
        public NonLinearData[] newArray(int size) {
            return createArray(size);
        }
    }
}
