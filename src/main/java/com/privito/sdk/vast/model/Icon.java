/*
 * Models an icon read from an Icon element, with its size, optional timing, resources, click
 * settings and view-tracking URLs. IconBuilder reads the attributes, then walks the children,
 * routing resource tags to a MediaResources builder, IconClicks to its own builder and each
 * IconViewTracking text into a list. build() returns null unless width and height are positive and
 * a resource builds, and the copy constructor turns an icon back into builders. IconSelector lets
 * callers pick one icon from a collection.
 */
package com.privito.sdk.vast.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import static com.privito.sdk.vast.model.XmlUtils.readIntAttribute;
import static com.privito.sdk.vast.model.XmlUtils.readText;
import static com.privito.sdk.vast.model.XmlUtils.readTimeAttribute;
import static com.privito.sdk.vast.model.XmlUtils.skip;

/**
 * An icon parsed from a VAST &lt;Icon&gt; element.
 */
public class Icon {
    /**
     * Positive in any icon made by IconBuilder.build(), which refuses a missing, zero or negative
     * size.
     */
    final int width;
    final int height;

    // optional
    @Nullable
    final Integer offset;

    // optional
    @Nullable
    final Integer duration;

    /**
     * Not null in a built icon; an icon without any resource element is not built.
     */
    @NonNull
    final MediaResources resources;

    // optional
    @Nullable
    final IconClicks iconClicks;

    // optional
    @NonNull
    final List<String> iconViewTrackings;

    /**
     * The view trackings are wrapped in an unmodifiable view, not copied, so changes to the passed
     * list would still show through.
     */
    @VisibleForTesting
    Icon(
            int width, int height,
            @Nullable Integer offset, @Nullable Integer duration,
            @NonNull MediaResources resources,
            @Nullable IconClicks iconClicks,
            @NonNull List<String> viewTrackings) {
        this.width = width;
        this.height = height;
        this.offset = offset;
        this.duration = duration;
        this.resources = resources;
        this.iconClicks = iconClicks;
        this.iconViewTrackings = Collections.unmodifiableList(viewTrackings);
    }

    @NonNull
    IconBuilder newBuilder() {
        return new IconBuilder(this);
    }

    /**
     * Reads the url field of the resources; its content is decided by MediaResources.
     */
    @NonNull
    String getResourceUrl() {
        return this.resources.url;
    }

    static class IconBuilder {
        @Nullable
        private final Integer width;
        @Nullable
        private final Integer height;
        @Nullable
        private final Integer offset;
        @Nullable
        private final Integer duration;
        /**
         * Stays null until a StaticResource, IFrameResource or HTMLResource child appears.
         */
        @Nullable
        private MediaResources.MediaResourcesBuilder resourcesBuilder;
        @Nullable
        private IconClicks.IconClicksBuilder iconClicksBuilder;
        @Nullable
        private List<String> viewTrackings;

        /**
         * offset and duration go through readTimeAttribute rather than readIntAttribute, so their
         * values follow that helper's time format.
         */
        IconBuilder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, null, "Icon");
            this.width = readIntAttribute(parser, "width");
            this.height = readIntAttribute(parser, "height");
            this.offset = readTimeAttribute(parser, "offset");
            this.duration = readTimeAttribute(parser, "duration");
            // Same child loop as in CompanionBuilder: each branch must leave the parser on the
            // child's end tag, or an inner end tag would end the loop.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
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
                } else if ("IconClicks".equalsIgnoreCase(tag)) {
                    // A second IconClicks child replaces the first builder.
                    this.iconClicksBuilder = new IconClicks.IconClicksBuilder(parser);
                } else if ("IconViewTracking".equalsIgnoreCase(tag)) {
                    if (this.viewTrackings == null) {
                        this.viewTrackings = new ArrayList<>();
                    }
                    // Each IconViewTracking adds one entry in document order; duplicates are kept.
                    this.viewTrackings.add(readText(parser, tag));
                } else {
                    skip(parser);
                }
            }
        }

        /**
         * Copies the view trackings into a new list so this builder's list is separate from the
         * source icon's; iconClicks stays null when the source had none.
         */
        private IconBuilder(@NonNull Icon icon) {
            this.width = icon.width;
            this.height = icon.height;
            this.offset = icon.offset;
            this.duration = icon.duration;
            this.resourcesBuilder = icon.resources.newBuilder();
            this.iconClicksBuilder = icon.iconClicks == null ? null : icon.iconClicks.newBuilder();
            this.viewTrackings = new ArrayList<>(icon.iconViewTrackings);
        }

        /**
         * Example: width 20 and height 20 with one HTMLResource build an icon; with no resource,
         * or a null width, null comes back. Missing view trackings become an empty list, and an
         * IconClicks without a click-through builds to null, leaving iconClicks null.
         */
        @Nullable
        Icon build() {
            Icon result = null;
            if (this.width != null && this.width > 0 && this.height != null && this.height > 0) {
                if (this.viewTrackings == null) {
                    this.viewTrackings = Collections.emptyList();
                }
                MediaResources resources = this.resourcesBuilder == null ? null : this.resourcesBuilder.build();
                if (resources != null) {
                    result = new Icon(
                            this.width, this.height,
                            this.offset, this.duration,
                            resources,
                            this.iconClicksBuilder == null ? null : this.iconClicksBuilder.build(),
                            this.viewTrackings);
                }
            }
            return result;
        }
    }

    /**
     * Implementations return one icon from the collection or null; FirstIconSelector is one of
     * them.
     */
    public interface IconSelector {
        @Nullable
        Icon selectIcon(@NonNull Collection<Icon> icons);
    }
}
