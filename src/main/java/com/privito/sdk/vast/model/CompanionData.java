/*
 * Copies a Companion's size, resource URL, click-through URL and the URL strings of its tracking
 * and click-tracking entries into a Parcelable value. One constructor builds it from a parsed
 * Companion; the other restores it from a Parcel in the order writeToParcel writes.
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

public class CompanionData implements Parcelable{
    public final int width;
    public final int height;
    @NonNull
    final List<String> clickTrackingUrls;
    @NonNull
    List<String> trackingUrls;
    @NonNull
    public final String resourceUrl;
    @Nullable
    public final String clickThroughUrl;
    @NonNull
    public static final Parcelable.Creator<CompanionData> CREATOR = new CompanionDataCreator();

    /**
     * Each Tracking and ClickTracking contributes only its url, in source order; event names and
     * other fields are dropped.
     */
    CompanionData(@NonNull Companion original) {
        width = original.width;
        height = original.height;
        trackingUrls = new ArrayList<>();
        resourceUrl = original.getResourceUrl();
        for (Tracking tracking : original.trackingEvents) {
            trackingUrls.add(tracking.url);
        }
        clickThroughUrl = original.clickThroughUrl;
        // Sized to the click-tracking count so the list does not grow while filling, then exposed
        // read-only.
        final List<String> urls = new ArrayList<>(original.clickTrackings.size());
        for (ClickTracking clickTracking : original.clickTrackings) {
            urls.add(clickTracking.url);
        }
        clickTrackingUrls = Collections.unmodifiableList(urls);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: width, height, resourceUrl,
     * clickThroughUrl, clickTrackingUrls, trackingUrls. A change to one side must be mirrored in
     * the other.
     */
    private CompanionData(@NonNull Parcel in) {
        width = in.readInt();
        height = in.readInt();
        resourceUrl = in.readString();
        clickThroughUrl = ParcelUtils.readNullableString(in);
        clickTrackingUrls = Collections.unmodifiableList(in.createStringArrayList());//TODO: may return null
        trackingUrls = Collections.unmodifiableList(in.createStringArrayList());//TODO: may return null
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
        // resourceUrl goes through plain writeString rather than the nullable helper, and the read
        // side mirrors this with readString.
        dest.writeString(resourceUrl);
        ParcelUtils.writeNullableString(dest, clickThroughUrl);
        dest.writeStringList(clickTrackingUrls);
        dest.writeStringList(trackingUrls);
    }

    /**
     * The overridden creator methods forward to createCompanion and createArray.
     */
    private static class CompanionDataCreator implements Parcelable.Creator {

        @NonNull
        public CompanionData createCompanion(@NonNull Parcel in) {
            return new CompanionData(in);
        }

        public CompanionData[] createArray(int size) {
            return new CompanionData[size];
        }

        @NonNull
        @Override
        public CompanionData createFromParcel(@NonNull Parcel source) {
            return createCompanion(source);
        }

        @NonNull
        @Override
        public CompanionData[] newArray(int size) {
            return createArray(size);
        }
    }
}
