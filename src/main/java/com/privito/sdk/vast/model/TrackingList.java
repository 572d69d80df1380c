/*
 * Collects ClickTracking builders and turns them into a list of finished ClickTrackings, in
 * insertion order. A builder can be seeded from an existing list, each entry turned back into a
 * builder, and then extended with addClickTracking.
 */
package com.privito.sdk.vast.model;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Holder only; its builder produces plain lists of ClickTracking.
 */
abstract class TrackingList {
    static class TrackingListBuilder {
        @NonNull
        private final List<ClickTracking.ClickTrackingBuilder> builders;

        /**
         * Pass an empty list for a builder that starts empty.
         */
        TrackingListBuilder(@NonNull List<ClickTracking> clickTrackings) {
            builders = new ArrayList<>(clickTrackings.size());
            for (ClickTracking clickTracking : clickTrackings) {
                builders.add(clickTracking.newBuilder());
            }
        }

        @NonNull
        TrackingListBuilder addClickTracking(@NonNull ClickTracking.ClickTrackingBuilder builder) {
            builders.add(builder);
            return this;
        }

        /**
         * Builders that yield null are dropped.
         */
        @NonNull
        List<ClickTracking> build() {
            // Example: builders yielding A, null and B give the list [A, B], with A still first.
            final List<ClickTracking> list = new ArrayList<>(builders.size());
            for (ClickTracking.ClickTrackingBuilder builder : builders) {
                final ClickTracking clickTracking = builder.build();
                if (clickTracking != null) {
                    list.add(clickTracking);
                }
            }
            return list;
        }
    }
}
