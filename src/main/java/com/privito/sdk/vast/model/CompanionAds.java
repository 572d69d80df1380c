/*
 * Groups the companions parsed from a CompanionAds element into a creative that reports no media
 * files, only companions. Its builder turns each Companion child into a CompanionBuilder, or
 * copies an existing group back into builders. The base builder's build() passes id, sequence and
 * ad id to create(), which builds every companion and keeps the valid ones. A group whose
 * companions all fail to build yields null instead of an empty group.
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

import static com.privito.sdk.vast.model.XmlUtils.skip;

/**
 * This element groups one or more Companion elements.
 */
class CompanionAds extends VastBaseElement implements AdContainer, Creative {
    /**
     * Set only through the builder's setInLine; parsing never fills it.
     */
    @Nullable
    final InLine inLine;

    /**
     * Unmodifiable view over the list given to the private constructor; never empty, because
     * buildCompanionAds, its only caller, refuses an empty list.
     */
    @NonNull
    final List<Companion> companions;

    private CompanionAds(
            @Nullable String id, @Nullable String adId,
            @Nullable Integer sequence,
            @NonNull List<Companion> companions,
            @Nullable InLine inLine) {
        super(id, sequence, adId);
        this.inLine = inLine;
        this.companions = Collections.unmodifiableList(companions);
    }

    @NonNull
    CompanionAdsBuilder toBuilder() {
        return new CompanionAdsBuilder(this);
    }

    /**
     * A companion group carries no media files, so an empty list is returned for every instance.
     */
    @NonNull
    @Override
    public List<MediaFile> getMediaFiles() {
        return Collections.emptyList();
    }

    @NonNull
    @Override
    public List<Companion> getCompanions() {
        return companions;
    }

    static class CompanionAdsBuilder extends VastBaseElement.VastBaseBuilder<CompanionAdsBuilder, CompanionAds> {
        @Nullable
        private List<Companion.CompanionBuilder> companionBuilders;

        @Nullable
        private InLine inLine;

        /**
         * Only Companion children are collected, and every other child is skipped. Id, sequence
         * and ad id are not read here; they stay null unless set through the base-builder
         * setters.
         */
        CompanionAdsBuilder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, null, "CompanionAds");
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if ("Companion".equalsIgnoreCase(tag)) {
                    if (this.companionBuilders == null) {
                        this.companionBuilders = new ArrayList<>();
                    }
                    this.companionBuilders.add(new Companion.CompanionBuilder(parser));
                } else {
                    skip(parser);
                }
            }
        }

        /**
         * Copies id, sequence and ad id through super, then turns each companion into a builder so
         * toBuilder() can rebuild the group.
         */
        private CompanionAdsBuilder(@NonNull CompanionAds companionAds) {
            super(companionAds);
            this.inLine = companionAds.inLine;
            this.companionBuilders = new ArrayList<>(companionAds.companions.size());
            for (Companion companion : companionAds.companions) {
                this.companionBuilders.add(companion.newBuilder());
            }
        }

        @NonNull
        CompanionAdsBuilder asBuilder() {
            return this;
        }

        @NonNull
        CompanionAdsBuilder setInLine(@Nullable InLine inLine) {
            this.inLine = inLine;
            return this;
        }

        /**
         * Builds each stored companion and drops those whose build() returns null. Example: three
         * Companion children where one lacks a height give a group of two; if none build, or there
         * were no Companion children, null is returned.
         */
        @Nullable
        protected CompanionAds buildCompanionAds(@Nullable String id, @Nullable Integer sequence, @Nullable String adId) {
            CompanionAds result = null;
            if (companionBuilders != null && !companionBuilders.isEmpty()) {
                List<Companion> companions = new ArrayList<>(companionBuilders.size());
                for (Companion.CompanionBuilder builder : companionBuilders) {
                    Companion companion = builder.build();
                    if (companion != null) {
                        companions.add(companion);
                    }
                }
                if (!companions.isEmpty()) {
                    // The constructor takes adId before sequence, the reverse of this method's
                    // parameter order.
                    result = new CompanionAds(id, adId, sequence, companions, inLine);
                }
            }
            return result;
        }

        /**
         * Routed through asBuilder() so that base-class setters return this concrete builder type.
         */
        @NonNull
        @Override
        CompanionAdsBuilder self() {
            return asBuilder();
        }

        @Nullable
        @Override
        protected CompanionAds create(@Nullable String id, @Nullable Integer sequence, @Nullable String adId) {
            return buildCompanionAds(id, sequence, adId);
        }
    }
}
