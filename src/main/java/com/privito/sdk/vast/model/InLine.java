/*
 * Models a VAST inline ad: a title plus creatives, with id, sequence, details, error tracker and
 * impressions kept by AdBase. InLineBuilder reads an <InLine> element or copies an existing ad,
 * and merge can absorb a Wrapper's impressions and ad containers. createInLine builds the ad only
 * when both a title and at least one creative exist. The constructor rebinds every creative to the
 * new InLine, which is how a MediaFile can reach the ad's companions through its Linear.
 */
package com.privito.sdk.vast.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.vast.model.Creatives.CreativesBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class InLine extends AdBase {

    @NonNull final String adTitle;
    @NonNull final List<Creative> creatives;

    private InLine(@Nullable String id,
                   @Nullable Integer sequence,
                   @NonNull AdDetails details,
                   @NonNull String adTitle,
                   @Nullable Tracker errorTracker,
                   @NonNull List<Impression> impressions,
                   @NonNull List<Creative> creatives) {
        super(id, sequence, details, errorTracker, impressions);
        this.adTitle = adTitle;
        // bindCreatives receives this before the constructor finishes and while creatives is still
        // null, so nothing it runs may read that field; the result is wrapped unmodifiable.
        this.creatives =
                Collections.unmodifiableList(Creatives.bindCreatives(creatives, this));
    }

    /**
     * Collects the companions of all creatives in order; Linear creatives add none, because their
     * getCompanions is empty. Without a selector the first companion found is returned, and null
     * means no creative offers any.
     */
    @Nullable
    public Companion selectCompanion(@Nullable Companion.CompanionSelector selector) {
        final Collection<Companion> companions = new ArrayList<>();
        for (Creative creative : creatives) {
            companions.addAll(creative.getCompanions());
        }
        return !companions.isEmpty()
                ? (selector != null
                ? selector.selectCompanion(companions)
                : companions.iterator().next())
                : null;
    }

    @Override
    public boolean isWrapper() {
        return false;
    }

    @NonNull
    @Override
    public List<AdItem> getAds() {
        return Collections.<AdItem>singletonList(this);
    }

    @NonNull
    @Override
    public Collection<MediaFile> getMediaFiles() {
        // Returns a new mutable list on each call, in creative order, and each file already refers
        // to its Linear through the rebinding done at construction.
        final List<MediaFile> files = new ArrayList<>(creatives.size());
        for (Creative creative : creatives) {
            files.addAll(creative.getMediaFiles());
        }
        return files;
    }

    @NonNull
    @Override
    public List<Companion> getCompanions() {
        final List<Companion> companions = new ArrayList<>(creatives.size());
        for (Creative creative : creatives) {
            companions.addAll(creative.getCompanions());
        }
        return companions;
    }

    @NonNull
    InLineBuilder newBuilder() {
        return new InLineBuilder(this);
    }

    static class InLineBuilder extends AdBaseBuilder {
        /**
         * Both stay null when the element lacks AdTitle or Creatives, in which case createInLine
         * returns null.
         */
        @Nullable private String adTitle;
        @Nullable private CreativesBuilder creativesBuilder;

        InLineBuilder(@NonNull InLine inLine) {
            super(inLine);
            this.adTitle = inLine.adTitle;
            // Creatives go back to builder form so merge can add wrapper data before the ad is
            // rebuilt.
            this.creativesBuilder = new CreativesBuilder(inLine.creatives);
        }

        /**
         * parseCommon is tried first for each child; when it returns true that child counts as
         * handled. A repeated AdTitle or Creatives overwrites the earlier value.
         */
        InLineBuilder(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, null, "InLine");
            while ((parser.next() != XmlPullParser.END_TAG)) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parseCommon(parser)) {
                    continue;
                }
                final String name = parser.getName();
                if ("AdTitle".equalsIgnoreCase(name)) {
                    this.adTitle = XmlUtils.readText(parser, name);
                } else if ("Creatives".equalsIgnoreCase(name)) {
                    this.creativesBuilder = new CreativesBuilder(parser);
                } else {
                    XmlUtils.skip(parser);
                }
            }
        }

        @NonNull
        InLineBuilder asBuilder() {
            return this;
        }

        @NonNull
        @Override
        AdBaseBuilder build() {
            // Returns this builder typed as the base builder, not a built ad.
            return this.asBuilder();
        }

        // Takes over the wrapper's impressions and extensions
        @NonNull
        InLineBuilder merge(@NonNull Wrapper wrapper) {
            if (!wrapper.impressions.isEmpty()) {
                for (Impression impression : wrapper.impressions) {
                    this.addImpression(impression.newBuilder());
                }
            }
            if (!wrapper.adContainers.isEmpty() && creativesBuilder != null) {
                creativesBuilder.merge(wrapper.adContainers);
            }
            return this;
        }

        @Nullable
        protected InLine createInLine(String id, Integer sequence, @NonNull AdDetails details, @Nullable Tracker errorTracker, @NonNull List<Impression> impressions) {
            InLine inLine = null;
            if (adTitle != null) {
                final List<Creative> creatives = creativesBuilder == null ? null : creativesBuilder.getCreatives();
                if (creatives != null && !creatives.isEmpty()) {
                    inLine = new InLine(id, sequence, details, adTitle, errorTracker, impressions, creatives);
                }
            }
            return inLine;
        }

        @Nullable
        @Override
        protected AdBase createAd(String id, Integer sequence, @NonNull AdDetails details, @Nullable Tracker errorTracker, @NonNull List impressions) {
            // The raw List is passed on unchecked as the list of impressions.
            return createInLine(id, sequence, details, errorTracker, impressions);
        }
    }

}
