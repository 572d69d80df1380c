/*
 * Collects what a wrapper's Linear element adds to the ads it wraps: tracking events, video clicks
 * and icons. The builder reads the whole element in one pass inside its constructor. It keeps the
 * last TrackingEvents, VideoClicks and Icons children it sees and skips all other children.
 * build() then turns those parts into a LinearExtension that holds the built lists directly.
 */
package com.privito.sdk.vast.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import static com.privito.sdk.vast.model.XmlUtils.skip;

/**
 * A wrapper's &lt;Linear&gt;: no media files, only trackings, video clicks and icons that are added
 * to the wrapped ad's linear creatives.
 */
class LinearExtension implements AdContainer {
    @NonNull
    final List<Tracking> trackings;
    @Nullable
    final VideoClicks videoClicks;
    @NonNull
    final List<Icon> icons;

    private LinearExtension(@NonNull List<Tracking> trackings, @Nullable VideoClicks videoClicks, @NonNull List<Icon> icons) {
        this.trackings = trackings;
        this.videoClicks = videoClicks;
        this.icons = icons;
    }

    static class LinearExtensionBuilder {
        @NonNull
        private TrackingEventsContainer.TrackingEvents trackings = new TrackingEventsContainer.TrackingEvents();
        @Nullable
        private VideoClicks.VideoClicksBuilder videoClicks;
        @NonNull
        private Icons.IconsBuilder icons = new Icons.IconsBuilder();

        LinearExtensionBuilder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, null, "Linear");
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                final String name = parser.getName();
                if ("TrackingEvents".equalsIgnoreCase(name)) {
                    // A repeated TrackingEvents element replaces the earlier one instead of
                    // merging with it.
                    trackings = new TrackingEventsContainer.TrackingEvents(parser);
                } else if ("VideoClicks".equalsIgnoreCase(name)) {
                    videoClicks = new VideoClicks.VideoClicksBuilder(parser);
                } else if ("Icons".equalsIgnoreCase(name)) {
                    icons = new Icons.IconsBuilder(parser);
                } else {
                    // All unknown children are skipped, including any MediaFiles.
                    skip(parser);
                }
            }
        }

        @NonNull
        LinearExtension build() {
            return new LinearExtension(trackings.build(), videoClicks == null ? null : videoClicks.build(), icons.build());
        }
    }
}
