/*
 * Holds the playable parts of one selected ad (media URL, click-through URL, icon data, companion
 * data and a flat list of tracking URLs) and carries them across process boundaries as a
 * Parcelable. AdDataFactory.create asks the Vast for a media file and derives the click-through,
 * icon and companion from it. When no media file is chosen, it falls back to the companions of the
 * whole Vast. It tags every tracking URL with a numeric type code. writeToParcel and the Parcel
 * constructor share one field order, so either side may change only together with the other.
 */
package com.privito.sdk.vast.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.privito.sdk.vast.util.ParcelUtils;

public class AdData implements Parcelable {
    @Nullable
    public final String clickThroughUrl;
    @Nullable
    public final String mediaUrl;
    /**
     * The list is read-only and keeps the order in which create appends entries, but the entries
     * themselves stay mutable through TrackingEventUrl.fired.
     */
    @NonNull
    public final List<TrackingEventUrl> events;
    @Nullable
    public final CompanionData companion;
    @Nullable
    public final NonLinearData nonLinear;

    @VisibleForTesting
    AdData(@Nullable String clickThroughUrl, @Nullable String mediaUrl,
           @NonNull List<TrackingEventUrl> events,
           @Nullable CompanionData companion, @Nullable NonLinearData nonLinear) {
        this.clickThroughUrl = clickThroughUrl;
        this.mediaUrl = mediaUrl;
        // Wraps the given list as a read-only view rather than a copy, so the caller must not
        // change the list it passed in afterwards.
        this.events = Collections.unmodifiableList(events);
        this.companion = companion;
        this.nonLinear = nonLinear;
    }

    /**
     * Android looks up this static field by the name CREATOR when rebuilding an AdData from a
     * Parcel.
     */
    @NonNull
    public static final Parcelable.Creator<AdData> CREATOR = new AdDataCreator();

    /**
     * Reads clickThroughUrl, mediaUrl, events, companion and nonLinear in the same order
     * writeToParcel writes them; reordering either side shifts every later field.
     */
    private AdData(@NonNull Parcel in) {
        clickThroughUrl = ParcelUtils.readNullableString(in);
        mediaUrl = ParcelUtils.readNullableString(in);
        events = Collections.unmodifiableList(in.createTypedArrayList(TrackingEventUrl.CREATOR));//TODO: may return null
        companion = ParcelUtils.readNullableParcelable(in, CompanionData.CREATOR);
        nonLinear = ParcelUtils.readNullableParcelable(in, NonLinearData.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        ParcelUtils.writeNullableString(dest, clickThroughUrl);
        ParcelUtils.writeNullableString(dest, mediaUrl);
        dest.writeTypedList(events);
        ParcelUtils.writeNullableParcelable(dest, flags, companion);
        ParcelUtils.writeNullableParcelable(dest, flags, nonLinear);
    }

    /**
     * The two overridden Parcelable.Creator methods forward to the typed helpers, which call the
     * private Parcel constructor or allocate an empty array.
     */
    private static class AdDataCreator implements Parcelable.Creator {

        @NonNull
        public AdData createAdData(@NonNull Parcel in) {
            return new AdData(in);
        }

        public AdData[] createArray(int size) {
            return new AdData[size];
        }

        @NonNull
        @Override
        public AdData createFromParcel(@NonNull Parcel source) {
            return createAdData(source);
        }

        @NonNull
        @Override
        public AdData[] newArray(int size) {
            return createArray(size);
        }
    }

    public static final class AdDataFactory {
        /**
         * mediaUrl receives the chosen media file's URL. It and clickThroughUrl are null when no
         * media file is selected.
         */
        @NonNull
        public static AdData create(@NonNull Vast vast,
                                    @Nullable MediaFiles.MediaFileSelector mediaFileSelector,
                                    @Nullable Icon.IconSelector iconSelector,
                                    @Nullable Companion.CompanionSelector companionSelector) {
            final String mediaUrl;
            final String clickThroughUrl;
            final CompanionData companion;
            final NonLinearData nonLinear;

            final MediaFile mediaFile = vast.selectMediaFile(mediaFileSelector);
            // A missing link anywhere in the mediaFile, linear, videoClicks, clickThrough chain
            // yields null instead of throwing.
            clickThroughUrl =
                    mediaFile == null
                            || mediaFile.linear == null
                            || mediaFile.linear.videoClicks == null
                            || mediaFile.linear.videoClicks.clickThrough == null
                            ? null
                            : mediaFile.linear.videoClicks.clickThrough.url;
            // An icon, and therefore nonLinear, can exist only when a media file was selected; a
            // null iconSelector is passed on to selectIcon as is.
            final Icon icon = mediaFile == null ? null : mediaFile.selectIcon(iconSelector);
            nonLinear = icon == null ? null : new NonLinearData(icon);
            // With a media file, the companion is picked from that file's companions; without one,
            // it is picked from the companions of every non-excluded ad in the Vast.
            final Companion vastCompanion = mediaFile == null
                    ? vast.selectCompanion(companionSelector)
                    : mediaFile.selectCompanion(companionSelector);
            companion = vastCompanion == null ? null : new CompanionData(vastCompanion);
            mediaUrl = mediaFile == null ? null : mediaFile.url;

            // Events are appended in a fixed order: the first impression as code 1, further
            // impressions as code 2, linear click trackings as 3, linear tracking events under
            // their mapped codes, icon view trackings as 4, icon click trackings as 5, companion
            // trackings as 19 and companion click trackings as 6.
            final List<TrackingEventUrl> events = new ArrayList<>();
            if (mediaFile != null && mediaFile.linear != null) {
                if (mediaFile.linear.inLine != null) {
                    // The ad's first impression is the main one, the rest are extra impressions.
                    final List<Impression> impressions = mediaFile.linear.inLine.impressions;
                    if (!impressions.isEmpty()) {
                        events.add(new TrackingEventUrl(
                                1,
                                impressions.get(0).url,
                                null,
                                false
                        ));
                    }
                    // Starting at min(1, size) skips the impression already added above, and for
                    // an empty list it gives subList(0, 0), where subList(1, 0) would throw. With
                    // three impressions, indexes 1 and 2 are added, each with code 2.
                    for (Impression impression : impressions.subList(Math.min(1, impressions.size()), impressions.size())) {
                        events.add(new TrackingEventUrl(
                                2,
                                impression.url,
                                null,
                                false
                        ));
                    }
                }
                if (mediaFile.linear.videoClicks != null) {
                    for (ClickTracking clickTracking : mediaFile.linear.videoClicks.clickTrackings) {
                        events.add(new TrackingEventUrl(
                                3,
                                clickTracking.url,
                                null,
                                false
                        ));
                    }
                }
                if (!mediaFile.linear.trackingEvents.isEmpty()) {
                    for (Tracking tracking : mediaFile.linear.trackingEvents) {
                        // fromTracking maps the tracking's event to its code and keeps the
                        // tracking's offset condition.
                        events.add(TrackingEventUrl.fromTracking(tracking));
                    }
                }
            }
            if (nonLinear != null) {
                for (String url : nonLinear.trackingUrls) {
                    events.add(new TrackingEventUrl(
                            4,
                            url,
                            null,
                            false
                    ));
                }
                for (String url : nonLinear.clickTrackingUrls) {
                    events.add(new TrackingEventUrl(
                            5,
                            url,
                            null,
                            false
                    ));
                }
            }
            // Runs with or without a media file, because companion may come from the Vast-wide
            // fallback.
            if (companion != null) {
                for (String url : companion.trackingUrls) {
                    events.add(new TrackingEventUrl(
                            19,
                            url,
                            null,
                            false
                    ));
                }
                for (String url : companion.clickTrackingUrls) {
                    events.add(new TrackingEventUrl(
                            6,
                            url,
                            null,
                            false
                    ));
                }
            }

            // The events list is handed over without another copy; the constructor only wraps it
            // read-only.
            return new AdData(clickThroughUrl, mediaUrl, events, companion, nonLinear);
        }
    }
}
