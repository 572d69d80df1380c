/*
 * Holds a linear creative's click-through and click-tracking list, built either from a VideoClicks
 * element or by merging. The parsing builder walks the element's children: the click-through slot
 * keeps the last one read, and tracking builders are appended in document order. merge folds
 * another VideoClicks into a builder, and newBuilder is merge on an empty builder. A finished
 * object can therefore be reopened and combined with other clicks before build().
 */
package com.privito.sdk.vast.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import static com.privito.sdk.vast.model.XmlUtils.skip;

/**
 * The click-through of a linear creative and the URLs hit when it is clicked.
 */
class VideoClicks {
    @Nullable
    final ClickTracking clickThrough;
    @NonNull
    final List<ClickTracking> clickTrackings;

    private VideoClicks(@Nullable ClickTracking clickThrough, @NonNull List<ClickTracking> clickTrackings) {
        this.clickThrough = clickThrough;
        // Wraps the fresh list returned by TrackingListBuilder.build, so holders of this object
        // cannot change it.
        this.clickTrackings = Collections.unmodifiableList(clickTrackings);
    }

    @NonNull
    VideoClicksBuilder newBuilder() {
        return new VideoClicksBuilder().merge(this);
    }

    static class VideoClicksBuilder {
        @Nullable
        private ClickTracking.ClickTrackingBuilder clickThrough;
        @NonNull
        private final TrackingList.TrackingListBuilder clickTrackings =
                new TrackingList.TrackingListBuilder(Collections.<ClickTracking>emptyList());

        VideoClicksBuilder() {
        }

        /**
         * Reads ClickThrough (a later one wins) and ClickTracking children; others are skipped.
         */
        VideoClicksBuilder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, null, "VideoClicks");
            // The loop ends on the VideoClicks end tag. Each child start tag is consumed up to its
            // own end tag, either by a ClickTracking builder or by skip, so the next END_TAG seen
            // here belongs to this element. Text and whitespace events are passed over.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                final String name = parser.getName();
                if ("ClickThrough".equalsIgnoreCase(name)) {
                    clickThrough = new ClickTracking.ClickTrackingBuilder(parser, name);
                } else if ("ClickTracking".equalsIgnoreCase(name)) {
                    clickTrackings.addClickTracking(new ClickTracking.ClickTrackingBuilder(parser, name));
                } else {
                    skip(parser);
                }
            }
        }

        /**
         * Keeps this click-through when there is one and appends the other's click trackings.
         */
        @NonNull
        VideoClicksBuilder merge(@Nullable VideoClicks other) {
            if (other != null) {
                // Example: a builder with click-through A and trackings [t1], merged with one
                // holding B and [t2], builds A with [t1, t2].
                if (clickThrough == null && other.clickThrough != null) {
                    clickThrough = other.clickThrough.newBuilder();
                }
                for (ClickTracking clickTracking : other.clickTrackings) {
                    clickTrackings.addClickTracking(clickTracking.newBuilder());
                }
            }
            return this;
        }

        @Nullable
        VideoClicks build() {
            // The click-through comes out null when none was read or when its builder yields null.
            return new VideoClicks(clickThrough == null ? null : clickThrough.build(), clickTrackings.build());
        }
    }
}
