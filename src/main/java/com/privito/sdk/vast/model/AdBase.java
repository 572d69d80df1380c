/*
 * Holds the fields shared by both kinds of VAST ad, plus an abstract builder that subclasses
 * extend to parse and assemble them. parseCommon reads the shared child elements and returns false
 * for any other element, so a subclass's own loop can handle that element instead. create()
 * gathers AdDetails, the optional error tracker and the impressions, then leaves the final
 * decision to createAd, which may reject the ad. The copying builder constructor reopens a built
 * ad's parts as builders so that the ad can be extended and built again.
 */
package com.privito.sdk.vast.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * What InLine and Wrapper share: the Ad's id and sequence, AdSystem, Error tracker and
 * impressions.
 */
abstract class AdBase implements AdItem {
    @Nullable
    final String id;
    @Nullable
    final Integer sequence;
    @NonNull
    final AdDetails details;
    /**
     * The Ad's &lt;Error&gt; tracker.
     */
    @Nullable
    final Tracker errorTracker;
    @NonNull
    final List<Impression> impressions;

    AdBase(@Nullable String id, @Nullable Integer sequence, @NonNull AdDetails details,
           @Nullable Tracker errorTracker, @NonNull List<Impression> impressions) {
        this.id = id;
        this.sequence = sequence;
        this.details = details;
        this.errorTracker = errorTracker;
        // This is a read-only view, so later changes to the list that was passed in would still
        // show through.
        this.impressions = Collections.unmodifiableList(impressions);
    }

    @Override
    public boolean isExcluded() {
        // A base ad is never excluded; subclasses may override this.
        return false;
    }

    abstract static class AdBaseBuilder {
        @Nullable
        private String id;
        @Nullable
        private Integer sequence;
        @Nullable
        private String adSystem;
        @Nullable
        private Tracker.TrackerBuilder error;
        @NonNull
        private final ImpressionList.ImpressionListBuilder impressions;

        AdBaseBuilder() {
            // Starts from an empty list so that impressions can be added right away.
            impressions = new ImpressionList.ImpressionListBuilder(Collections.<Impression>emptyList());
        }

        AdBaseBuilder(@NonNull AdBase ad) {
            id = ad.id;
            sequence = ad.sequence;
            adSystem = ad.details.adSystem;
            // The tracker is reopened as a builder, and create() builds a new Tracker from it.
            error = ad.errorTracker == null ? null : ad.errorTracker.newBuilder();
            impressions = new ImpressionList.ImpressionListBuilder(ad.impressions);
        }

        /**
         * Reads the child elements InLine and Wrapper share. Returns false, without moving the
         * parser, for any other element.
         */
        boolean parseCommon(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            final String name = parser.getName();
            if ("AdSystem".equalsIgnoreCase(name)) {
                adSystem = XmlUtils.readText(parser, name);
            } else if ("Error".equalsIgnoreCase(name)) {
                // A later Error element replaces an earlier one, while every Impression element is
                // kept.
                error = new Tracker.TrackerBuilder(parser);
            } else if ("Impression".equalsIgnoreCase(name)) {
                addImpression(new Impression.ImpressionBuilder(parser));
            } else {
                // The element is left unread, so the caller must still consume or skip it.
                return false;
            }
            return true;
        }

        @NonNull
        AdBaseBuilder addImpression(@NonNull Impression.ImpressionBuilder builder) {
            impressions.addImpression(builder);
            return this;
        }

        @NonNull
        AdBaseBuilder setId(@Nullable String id) {
            this.id = id;
            return this;
        }

        @NonNull
        AdBaseBuilder setSequence(@Nullable Integer sequence) {
            this.sequence = sequence;
            return this;
        }

        @NonNull
        abstract AdBaseBuilder build();

        /**
         * Creates the ad; null when its required parts are missing.
         */
        @Nullable
        protected abstract AdBase createAd(String id, Integer sequence, @NonNull AdDetails details,
                                           @Nullable Tracker errorTracker, @NonNull List<Impression> impressions);

        @Nullable
        AdBase create() {
            // AdDetails is created even when AdSystem was absent, so details is never null; the
            // impression list comes from the builder and is wrapped read-only by the constructor.
            return createAd(id, sequence, new AdDetails(adSystem),
                    error == null ? null : error.build(), impressions.build());
        }
    }
}
