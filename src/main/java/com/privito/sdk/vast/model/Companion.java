/*
 * Models a companion banner read from a Companion XML element, and the builder that turns the
 * parsed attributes and children into one. The builder's parser constructor reads the size and
 * optional attributes, then walks the child elements, gathering resources into a MediaResources
 * builder and click and tracking entries into their own builders. build() drops the companion when
 * the size is missing or not positive, or when no resources build. The copy constructor turns an
 * existing companion back into builders so it can be rebuilt, and CompanionSelector lets callers
 * choose one companion from a collection.
 */
package com.privito.sdk.vast.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import static com.privito.sdk.vast.model.XmlUtils.readIntAttribute;
import static com.privito.sdk.vast.model.XmlUtils.readText;
import static com.privito.sdk.vast.model.XmlUtils.skip;

/**
 * A companion banner parsed from a VAST &lt;Companion&gt; element.
 */
public class Companion {

    // optional
    @Nullable
    final String companionId;

    /**
     * Positive in any companion made by CompanionBuilder.build(), which rejects a missing, zero or
     * negative width or height.
     */
    final int width;
    final int height;

    // optional
    @Nullable
    final Integer assetWidth;
    // optional
    @Nullable
    final Integer assetHeight;
    // optional
    @Nullable
    final Integer expandedWidth;
    // optional
    @Nullable
    final Integer expandedHeight;
    // optional
    @Nullable
    final String apiFramework;

    // optional
    @Nullable
    final String adSlotId;

    /**
     * Not null in any built companion: build() returns null when the resources builder is absent
     * or builds null.
     */
    @NonNull
    final MediaResources resources;

    // optional
    @Nullable
    final String altText;

    // optional
    @Nullable
    final String clickThroughUrl;

    // optional
    @NonNull
    final List<ClickTracking> clickTrackings;

    // optional
    @NonNull
    final List<Tracking> trackingEvents;

    /**
     * Stores the two lists as given without wrapping them; build() passes the lists produced by
     * TrackingListBuilder and TrackingEvents.
     */
    @VisibleForTesting
    Companion(
            @Nullable String companionId, int width, int height,
            @Nullable Integer assetWidth, @Nullable Integer assetHeight,
            @Nullable Integer expandedWidth, @Nullable Integer expandedHeight,
            @Nullable String apiFramework, @Nullable String adSlotId,
            @NonNull MediaResources resources, @Nullable String altText, @Nullable String clickThroughUrl,
            @NonNull List<ClickTracking> clickTrackings, @NonNull List<Tracking> trackingEvents) {
        this.companionId = companionId;
        this.width = width;
        this.height = height;
        this.assetWidth = assetWidth;
        this.assetHeight = assetHeight;
        this.expandedWidth = expandedWidth;
        this.expandedHeight = expandedHeight;
        this.apiFramework = apiFramework;
        this.adSlotId = adSlotId;
        this.resources = resources;
        this.altText = altText;
        this.clickThroughUrl = clickThroughUrl;
        this.clickTrackings = clickTrackings;
        this.trackingEvents = trackingEvents;
    }

    /**
     * Returns a builder seeded from this companion's values, so a changed copy can be built
     * without touching this instance.
     */
    @NonNull
    CompanionBuilder newBuilder() {
        return new CompanionBuilder(this);
    }

    /**
     * Reads the url field of the resources; what it holds is decided by MediaResources.
     */
    @NonNull
    String getResourceUrl() {
        return this.resources.url;
    }

    /**
     * Not every field is final, because the child loop and build() fill them in after the
     * attributes are read.
     */
    static class CompanionBuilder {
        @Nullable
        private final String companionId;
        @Nullable
        private final Integer width;
        @Nullable
        private final Integer height;
        @Nullable
        private final Integer assetWidth;
        @Nullable
        private final Integer assetHeight;
        @Nullable
        private final Integer expandedWidth;
        @Nullable
        private final Integer expandedHeight;
        @Nullable
        private final String apiFramework;
        @Nullable
        private final String adSlotId;
        /**
         * Created by the first resource child and shared by later ones; if there is none it stays
         * null and build() returns null.
         */
        @Nullable
        private MediaResources.MediaResourcesBuilder resourcesBuilder;
        @Nullable
        private String altText;
        @Nullable
        private String clickThroughUrl;
        /**
         * Created on the first CompanionClickTracking child and reused, so all click trackings
         * collect in document order.
         */
        @Nullable
        private TrackingList.TrackingListBuilder clickTrackingsBuilder;

        @Nullable
        private TrackingEventsContainer.TrackingEvents trackingEventsBuilder;

        /**
         * Attributes are read first, while the parser is still on the start tag, because the child
         * loop moves it away. A null width or height from readIntAttribute is later treated as
         * invalid by build().
         */
        CompanionBuilder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, null, "Companion");
            this.companionId = parser.getAttributeValue(null, "id");
            this.width = readIntAttribute(parser, "width");
            this.height = readIntAttribute(parser, "height");
            this.assetWidth = readIntAttribute(parser, "assetWidth");
            this.assetHeight = readIntAttribute(parser, "assetHeight");
            this.expandedWidth = readIntAttribute(parser, "expandedWidth");
            this.expandedHeight = readIntAttribute(parser, "expandedHeight");
            this.apiFramework = parser.getAttributeValue(null, "apiFramework");
            this.adSlotId = parser.getAttributeValue(null, "adSlotID");
            // Runs until the END_TAG that closes Companion, so each branch must consume its child
            // through the child's own end tag; otherwise an inner end tag would stop the loop
            // early. Text and other events are passed over.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                // Tag names are compared ignoring case, so for example staticresource also
                // matches.
                if ("StaticResource".equalsIgnoreCase(tag)) {
                    if (this.resourcesBuilder == null) {
                        this.resourcesBuilder = new MediaResources.MediaResourcesBuilder();
                    }
                    this.resourcesBuilder.setStaticResource(new StaticResource.StaticResourceBuilder(parser));
                } else if ("IFrameResource".equalsIgnoreCase(tag)) {
                    if (this.resourcesBuilder == null) {
                        this.resourcesBuilder = new MediaResources.MediaResourcesBuilder();
                    }
                    this.resourcesBuilder.setIFrameResource(readText(parser, tag));
                } else if ("HTMLResource".equalsIgnoreCase(tag)) {
                    if (this.resourcesBuilder == null) {
                        this.resourcesBuilder = new MediaResources.MediaResourcesBuilder();
                    }
                    this.resourcesBuilder.setHtmlResource(readText(parser, tag));
                } else if ("AltText".equalsIgnoreCase(tag)) {
                    this.altText = readText(parser, tag);
                } else if ("CompanionClickThrough".equalsIgnoreCase(tag)) {
                    this.clickThroughUrl = readText(parser, tag);
                } else if ("CompanionClickTracking".equalsIgnoreCase(tag)) {
                    if (this.clickTrackingsBuilder == null) {
                        this.clickTrackingsBuilder = new TrackingList.TrackingListBuilder(Collections.<ClickTracking>emptyList());
                    }
                    this.clickTrackingsBuilder.addClickTracking(new ClickTracking.ClickTrackingBuilder(parser, tag));
                } else if ("TrackingEvents".equalsIgnoreCase(tag)) {
                    // A second TrackingEvents child replaces the first one's builder rather than
                    // adding to it.
                    this.trackingEventsBuilder = new TrackingEventsContainer.TrackingEvents(parser);
                } else {
                    // Unknown children are skipped whole so their nested tags cannot end the loop.
                    skip(parser);
                }
            }
        }

        /**
         * Copies the plain fields and turns each nested part back into a builder, so build()
         * checks the copy the same way as parsed input.
         */
        CompanionBuilder(@NonNull Companion companion) {
            this.companionId = companion.companionId;
            this.width = companion.width;
            this.height = companion.height;
            this.assetWidth = companion.assetWidth;
            this.assetHeight = companion.assetHeight;
            this.expandedWidth = companion.expandedWidth;
            this.expandedHeight = companion.expandedHeight;
            this.apiFramework = companion.apiFramework;
            this.adSlotId = companion.adSlotId;
            this.resourcesBuilder = companion.resources.newBuilder();
            this.altText = companion.altText;
            this.clickThroughUrl = companion.clickThroughUrl;
            this.clickTrackingsBuilder = new TrackingList.TrackingListBuilder(companion.clickTrackings);
            this.trackingEventsBuilder = new TrackingEventsContainer.TrackingEvents(companion.trackingEvents);
        }

        /**
         * Example: width 300 and height 250 with a StaticResource child build a companion; width
         * 0, or a missing height, gives null whatever the children are.
         */
        @Nullable
        Companion build() {
            Companion result = null;
            if (this.width != null && this.width > 0 && this.height != null && this.height > 0) {
                MediaResources resources = this.resourcesBuilder == null ? null : this.resourcesBuilder.build();
                if (resources != null) {
                    // Default builders are made here, so the built companion gets both lists even
                    // when the XML had no click trackings or TrackingEvents.
                    if (this.clickTrackingsBuilder == null) {
                        this.clickTrackingsBuilder = new TrackingList.TrackingListBuilder(Collections.<ClickTracking>emptyList());
                    }
                    if (this.trackingEventsBuilder == null) {
                        this.trackingEventsBuilder = new TrackingEventsContainer.TrackingEvents();
                    }
                    result = new Companion(
                            this.companionId, this.width,this.height,
                            this.assetWidth, this.assetHeight,
                            this.expandedWidth, this.expandedHeight,
                            this.apiFramework, this.adSlotId,
                            resources, this.altText, this.clickThroughUrl,
                            this.clickTrackingsBuilder.build(), this.trackingEventsBuilder.build());
                }
            }
            return result;
        }
    }

    /**
     * Implementations return one companion from the collection or null; LargestCompanionSelector
     * is one of them.
     */
    public interface CompanionSelector {
        @Nullable
        Companion selectCompanion(@NonNull Collection<Companion> companions);
    }
}
