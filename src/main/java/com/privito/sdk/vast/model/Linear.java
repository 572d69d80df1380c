/*
 * Represents a linear video creative: its media files, tracking events and icons, plus an optional
 * skip offset, optional video clicks and the InLine that owns it. LinearBuilder reads a <Linear>
 * element or copies an existing Linear, and merge can add a wrapper's LinearExtension data.
 * buildLinear produces a Linear only when at least one media file builds. The constructor rebinds
 * each media file to the new Linear, and Creatives.bindCreatives later rebuilds the Linear with
 * setInLine, so a chosen MediaFile can reach both icons and companions.
 */
package com.privito.sdk.vast.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.vast.model.Icons.IconsBuilder;
import com.privito.sdk.vast.model.MediaFiles.MediaFilesBuilder;
import com.privito.sdk.vast.model.SizeCondition.SizeConditionBuilder;
import com.privito.sdk.vast.model.TrackingEventsContainer.TrackingEvents;
import com.privito.sdk.vast.model.VideoClicks.VideoClicksBuilder;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class Linear extends VastBaseElement implements Creative {

    @NonNull final List<MediaFile> mediaFiles;
    @NonNull final List<Tracking> trackingEvents;
    @NonNull final List<Icon> icons;

    @Nullable final SizeCondition skipOffset;
    @Nullable final VideoClicks videoClicks;
    @Nullable final InLine inLine;

    Linear(@Nullable String id,
           @Nullable String adId,
           @Nullable Integer sequence,
           @Nullable SizeCondition skipOffset,
           @NonNull List<MediaFile> mediaFiles,
           @NonNull List<Tracking> trackingEvents,
           @Nullable VideoClicks videoClicks,
           @NonNull List<Icon> icons,
           @Nullable InLine inLine) {
        // bindMediaFiles receives this before construction finishes; mediaFiles is still null at
        // that moment, so nothing in that call may read it.
        super(id, sequence, adId);

        this.skipOffset = skipOffset;
        this.inLine = inLine;
        this.trackingEvents = Collections.unmodifiableList(trackingEvents);
        this.videoClicks = videoClicks;
        this.icons = Collections.unmodifiableList(icons);
        this.mediaFiles = Collections.unmodifiableList(MediaFiles.bindMediaFiles(mediaFiles, this));
    }

    /**
     * Delegates to the owning InLine; a Linear not bound to one returns null.
     */
    @Nullable
    public Companion selectCompanion(@Nullable Companion.CompanionSelector selector) {
        return inLine != null ? inLine.selectCompanion(selector) : null;
    }

    /**
     * With no icons the result is null whatever the selector; with icons but no selector, the
     * first icon is taken.
     */
    @Nullable
    public Icon selectIcon(Icon.IconSelector selector) {
        return !icons.isEmpty()
                ? (selector != null ? selector.selectIcon(icons) : icons.get(0))
                : null;
    }

    @NonNull
    LinearBuilder newBuilder() {
        return new LinearBuilder(this);
    }

    @NonNull
    @Override
    public List<MediaFile> getMediaFiles() {
        return mediaFiles;
    }

    @NonNull
    @Override
    public List<Companion> getCompanions() {
        // Companions come from sibling CompanionAds creatives through the InLine, not from the
        // Linear itself.
        return Collections.emptyList();
    }

    static class LinearBuilder extends VastBaseBuilder {

        /**
         * Set by both constructors; the parsing constructor always creates it, passing a null
         * attribute value straight to SizeConditionBuilder when skipoffset is absent.
         */
        @Nullable private final SizeConditionBuilder skipOffsetBuilder;
        @Nullable private MediaFilesBuilder mediaFilesBuilder;
        @Nullable private TrackingEvents trackingEventsBuilder;
        @Nullable private VideoClicksBuilder videoClicksBuilder;
        @Nullable private IconsBuilder iconsBuilder;
        /**
         * The copying constructor does not carry this over, so a copy built without setInLine has
         * no InLine; Creatives.bindCreatives sets it when rebinding.
         */
        @Nullable private InLine inLine;

        private LinearBuilder(@NonNull Linear linear) {
            super(linear);
            skipOffsetBuilder = linear.skipOffset == null ? null : linear.skipOffset.newBuilder();
            mediaFilesBuilder = new MediaFilesBuilder(linear.mediaFiles);
            trackingEventsBuilder = new TrackingEvents(linear.trackingEvents);
            videoClicksBuilder = linear.videoClicks == null ? null : linear.videoClicks.newBuilder();
            iconsBuilder = new IconsBuilder(linear.icons);
        }

        /**
         * The parser must be on a <Linear> start tag. A missing MediaFiles, TrackingEvents,
         * VideoClicks or Icons child leaves that builder null, which buildLinear and merge handle.
         * A repeated child replaces the earlier builder.
         */
        LinearBuilder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, null, "Linear");

            skipOffsetBuilder = new SizeConditionBuilder(parser.getAttributeValue(null, "skipoffset"));

            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                final String name = parser.getName();
                if ("MediaFiles".equalsIgnoreCase(name)) {
                    mediaFilesBuilder = new MediaFilesBuilder(parser);
                } else if ("TrackingEvents".equalsIgnoreCase(name)) {
                    trackingEventsBuilder = new TrackingEvents(parser);
                } else if ("VideoClicks".equalsIgnoreCase(name)) {
                    videoClicksBuilder = new VideoClicksBuilder(parser);
                } else if ("Icons".equalsIgnoreCase(name)) {
                    iconsBuilder = new IconsBuilder(parser);
                } else {
                    XmlUtils.skip(parser);
                }
            }
        }

        @NonNull
        LinearBuilder asBuilder() {
            return this;
        }

        /**
         * Returns null unless at least one media file builds; for example, a <Linear> whose every
         * MediaFile lacks a width gives null. Missing tracking and icon builders are created empty
         * and kept, so the Linear always gets lists. Skip offset and video clicks may stay null.
         * The files built here carry no Linear yet; the constructor rebinds them.
         */
        @Nullable
        protected Linear buildLinear(String id, Integer sequence, String adId) {
            Linear linear = null;

            final List<MediaFile> files = mediaFilesBuilder == null ? null : mediaFilesBuilder.getMediaFiles();
            if (files != null && !files.isEmpty()) {
                if (trackingEventsBuilder == null) {
                    trackingEventsBuilder = new TrackingEvents();
                }
                if (iconsBuilder == null) {
                    iconsBuilder = new IconsBuilder();
                }
                linear = new Linear(
                        id, adId, sequence, skipOffsetBuilder == null ? null : skipOffsetBuilder.build(),
                        files, trackingEventsBuilder.build(), videoClicksBuilder == null ? null : videoClicksBuilder.build(),
                        iconsBuilder.build(), inLine);
            }
            return linear;
        }

        @NonNull
        LinearBuilder setInLine(@Nullable InLine inLine) {
            this.inLine = inLine;
            return this;
        }

        // Adds the trackings, video clicks and icons of a wrapper's extension
        @NonNull
        LinearBuilder merge(@NonNull LinearExtension extension) {
            if (!extension.trackings.isEmpty()) {
                if (trackingEventsBuilder == null) {
                    trackingEventsBuilder = new TrackingEvents();
                }
                for (Tracking tracking : extension.trackings) {
                    trackingEventsBuilder.addTracking(tracking.newBuilder());
                }
            }

            if (videoClicksBuilder == null) {
                videoClicksBuilder = new VideoClicksBuilder();
            }
            videoClicksBuilder.merge(extension.videoClicks);

            if (!extension.icons.isEmpty()) {
                if (iconsBuilder == null) {
                    iconsBuilder = new IconsBuilder(Collections.<Icon>emptyList());
                }
                for (Icon icon : extension.icons) {
                    iconsBuilder.addIcon(icon.newBuilder());
                }
            }
            return this;
        }

        @Nullable
        @Override
        protected VastBaseElement create(@Nullable String id, @Nullable Integer sequence, @Nullable String adId) {
            return buildLinear(id, sequence, adId);
        }

        @NonNull
        @Override
        VastBaseBuilder self() {
            return asBuilder();
        }

    }

}
