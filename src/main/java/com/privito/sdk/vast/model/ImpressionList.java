/*
 * Holds impression builders that start from existing Impressions and can grow through
 * addImpression, then turns them back into a fresh list of Impressions.
 */
package com.privito.sdk.vast.model;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

abstract class ImpressionList {

    static class ImpressionListBuilder {

        /**
         * Set once in the only constructor, so it always exists, even when it starts empty.
         */
        @NonNull private final List<Impression.ImpressionBuilder> impressions;

        ImpressionListBuilder(@NonNull List<Impression> impressions) {
            this.impressions = new ArrayList<>(impressions.size());
            for (Impression impression : impressions) {
                this.impressions.add(impression.newBuilder());
            }
        }

        @NonNull
        ImpressionListBuilder addImpression(@NonNull Impression.ImpressionBuilder builder) {
            impressions.add(builder);
            return this;
        }

        /**
         * Builders whose build returns null are dropped, so the list may be shorter than the
         * builder list; it is never null but can be empty. The cast narrows the base builder's
         * wider return type.
         */
        @NonNull
        List<Impression> build() {
            final List<Impression> list = new ArrayList<>(impressions.size());
            for (Impression.ImpressionBuilder builder : impressions) {
                final Impression impression = (Impression) builder.build();
                if (impression != null) {
                    list.add(impression);
                }
            }
            return list;
        }

    }

}
