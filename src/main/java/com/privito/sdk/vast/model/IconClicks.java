/*
 * Holds an icon's click-through URL and its click-tracking entries, built from an IconClicks
 * element or from an existing instance. The builder collects IconClickThrough text and
 * IconClickTracking entries, and build() makes no object without a click-through URL, so tracking
 * entries on their own are dropped.
 */
package com.privito.sdk.vast.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import static com.privito.sdk.vast.model.XmlUtils.readText;
import static com.privito.sdk.vast.model.XmlUtils.skip;

class IconClicks {
    @NonNull
    final String clickThroughUrl;

    /**
     * Unmodifiable view over the list produced by TrackingListBuilder.
     */
    @NonNull
    final List<ClickTracking> clickTrackings;

    IconClicks(@NonNull String clickThroughUrl, @NonNull List<ClickTracking> clickTrackings) {
        this.clickThroughUrl = clickThroughUrl;
        this.clickTrackings = Collections.unmodifiableList(clickTrackings);
    }

    @NonNull
    IconClicksBuilder newBuilder() {
        return new IconClicksBuilder(this);
    }

    static class IconClicksBuilder {
        @Nullable
        private String clickThroughUrl;
        @Nullable
        private TrackingList.TrackingListBuilder clickTrackingsBuilder;

        IconClicksBuilder() {
        }

        IconClicksBuilder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, null, "IconClicks");
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if ("IconClickThrough".equalsIgnoreCase(tag)) {
                    // A later IconClickThrough overwrites an earlier one, so the last one wins.
                    this.clickThroughUrl = readText(parser, tag);
                } else if ("IconClickTracking".equalsIgnoreCase(tag)) {
                    // Goes through addClickTracking so the list builder is created once and shared
                    // by all entries.
                    addClickTracking(new ClickTracking.ClickTrackingBuilder(parser, tag));
                } else {
                    skip(parser);
                }
            }
        }

        IconClicksBuilder(@NonNull IconClicks iconClicks) {
            this.clickThroughUrl = iconClicks.clickThroughUrl;
            // The existing trackings are handed to TrackingListBuilder to become builders again.
            this.clickTrackingsBuilder = new TrackingList.TrackingListBuilder(iconClicks.clickTrackings);
        }

        @NonNull
        IconClicksBuilder addClickTracking(@NonNull ClickTracking.ClickTrackingBuilder builder) {
            if (clickTrackingsBuilder == null) {
                clickTrackingsBuilder = new TrackingList.TrackingListBuilder(Collections.<ClickTracking>emptyList());
            }
            clickTrackingsBuilder.addClickTracking(builder);
            return this;
        }

        /**
         * Returns null when no click-through URL was read; click trackings default to an empty
         * builder. Example: an element with only two IconClickTracking children gives null.
         */
        @Nullable
        IconClicks build() {
            IconClicks result = null;
            if (clickThroughUrl != null) {
                if (clickTrackingsBuilder == null) {
                    clickTrackingsBuilder = new TrackingList.TrackingListBuilder(Collections.<ClickTracking>emptyList());
                }
                result = new IconClicks(clickThroughUrl, clickTrackingsBuilder.build());
            }
            return result;
        }
    }
}
