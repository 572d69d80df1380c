/*
 * Reads a Tracking element into an immutable record of URL, event and optional offset condition.
 * build() drops it when the URL or a known event is missing. The parsing builder consumes the
 * element from start tag to end tag. newBuilder on a finished Tracking gives a builder holding the
 * same three values, so merging code can rebuild copies.
 */
package com.privito.sdk.vast.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import static com.privito.sdk.vast.model.XmlUtils.readElementText;

/**
 * A tracking URL of a VAST &lt;Tracking event=".." offset=".."&gt; element.
 */
class Tracking {
    @NonNull
    final String url;
    @NonNull
    final TrackingEvent event;
    /**
     * The offset of a progress event, null when there is none.
     */
    @Nullable
    final SizeCondition condition;

    private Tracking(@NonNull String url, @NonNull TrackingEvent event, @Nullable SizeCondition condition) {
        this.url = url;
        this.event = event;
        this.condition = condition;
    }

    @NonNull
    TrackingBuilder newBuilder() {
        return new TrackingBuilder(this);
    }

    static class TrackingBuilder {
        @Nullable
        private final String url;
        @Nullable
        private final TrackingEvent event;
        @Nullable
        private final SizeCondition condition;

        TrackingBuilder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, null, "Tracking");
            // Attributes are read before the text because nextText moves the parser off the start
            // tag, and attribute values are only available there.
            event = TrackingEvent.fromValue(parser.getAttributeValue(null, "event"));
            condition = new SizeCondition.SizeConditionBuilder(parser.getAttributeValue(null, "offset")).build();
            url = readElementText(parser);
            parser.require(XmlPullParser.END_TAG, null, "Tracking");
        }

        /**
         * Copies the finished values unchanged, so build() on this builder returns an equal
         * Tracking.
         */
        private TrackingBuilder(@NonNull Tracking tracking) {
            url = tracking.url;
            event = tracking.event;
            condition = tracking.condition;
        }

        /**
         * Null without a URL, and for events TrackingEvent does not know (mute, fullscreen, ...).
         */
        @Nullable
        Tracking build() {
            return url == null || event == null ? null : new Tracking(url, event, condition);
        }
    }
}
