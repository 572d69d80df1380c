/*
 * Gathers Tracking builders and builds them into a list of Tracking values. The builders can be
 * read from a TrackingEvents XML element, copied from existing Tracking objects, or added one at a
 * time. The builder list is created lazily, so an untouched TrackingEvents holds null and builds
 * to an empty list.
 */
package com.privito.sdk.vast.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

abstract class TrackingEventsContainer {
    static class TrackingEvents {
        @Nullable
        private List<Tracking.TrackingBuilder> trackings;

        TrackingEvents() {

        }

        TrackingEvents(@NonNull List<Tracking> other) {
            trackings = new ArrayList<>(other.size());
            for (Tracking tracking : other) {
                trackings.add(tracking.newBuilder());
            }
        }

        TrackingEvents(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, null, "TrackingEvents");
            // Each child is either handed to TrackingBuilder or skipped by XmlUtils.skip, so the
            // next END_TAG reached at this level closes TrackingEvents; text between children is
            // ignored.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                // Tag names match ignoring case.
                if ("Tracking".equalsIgnoreCase(parser.getName())) {
                    if (trackings == null) {
                        trackings = new ArrayList<>();
                    }
                    trackings.add(new Tracking.TrackingBuilder(parser));
                } else {
                    XmlUtils.skip(parser);
                }
            }
        }

        @NonNull
        public TrackingEvents addTracking(@NonNull Tracking.TrackingBuilder tracking) {
            if (trackings == null) {
                trackings = new ArrayList<>();
            }
            trackings.add(tracking);
            return this;
        }

        @NonNull
        List<Tracking> build() {
            // A null or empty builder list yields Collections.emptyList(), which rejects
            // additions.
            return trackings == null || trackings.isEmpty() ?
                    Collections.<Tracking>emptyList() :
                    buildList();
        }

        @NonNull
        private List<Tracking> buildList() {
            final List<Tracking> list = new ArrayList<>(trackings.size());
            for (Tracking.TrackingBuilder trackingBuilder : trackings) {
                final Tracking tracking = trackingBuilder.build();
                // Builders whose build returns null are dropped, so the result can be shorter than
                // trackings.
                if (tracking != null) {
                    list.add(tracking);
                }
            }
            return list;
        }
    }
}
