/*
 * Parses a VAST XML document into a version, an optional error tracker and a list of ads, and
 * picks a media file or companion from them. parse builds the document from a string. It then
 * keeps replacing wrapper ads with the ads they resolve to until no wrapper remains, and rejects a
 * result that is missing or has no ads. VastBuilder gathers the parsed pieces as builders. A Vast
 * is created only through build, which returns null when the VAST element has no version
 * attribute.
 */
package com.privito.sdk.vast.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.privito.sdk.vast.util.HttpClient;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Vast {
    @NonNull
    final String version;
    @NonNull
    final List<AdItem> ads;
    @Nullable
    final Tracker error;

    private Vast(@NonNull String version, @Nullable Tracker error, @NonNull List<AdItem> ads) {
        this.version = version;
        this.error = error;
        this.ads = Collections.unmodifiableList(ads);
    }

    @NonNull
    public static Vast parse(@NonNull String xmlString) throws VastException, IOException, XmlPullParserException {
        InputStream stream = null;
        try {
            // Encodes the string as UTF-8 bytes to feed the stream-based builder.
            stream = new ByteArrayInputStream(xmlString.getBytes(Charset.forName("UTF-8")));
            Vast vast = new VastBuilder(stream).build();
            if (vast != null) {
                // Each pass swaps every ad for what its getAds returns; the loop ends when no ad
                // is a wrapper or when the resolved document builds to null.
                while (vast.isWrapper()) {
                    vast = vast.resolveWrapper();
                    if (vast == null) {
                        break;
                    }
                }
            }
            if (vast == null) {
                throw new VastException("Cannot process VAST xml. Some of mandatory components are missing");
            }
            // A document without ads fires its error tracker, if present, with code 303, then
            // throws the same exception as above.
            if (vast.ads.isEmpty()) {
                if (vast.error != null) {
                    vast.error.fire(303);
                }
                throw new VastException("Cannot process VAST xml. Some of mandatory components are missing");
            }
            return vast;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Nullable
    static Vast parseUrl(@NonNull String url) throws IOException, XmlPullParserException {
        InputStream stream = null;
        try {
            stream = HttpClient.openStream(url);
            return new VastBuilder(stream).build();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @NonNull
    VastBuilder toBuilder() {
        return new VastBuilder(this);
    }

    @Nullable
    public Companion selectCompanion(@Nullable Companion.CompanionSelector companionSelector) {
        // Collects companions from every ad that is not excluded, in ad order; without a selector
        // the first one wins, or null when there are none.
        final List<Companion> companions = new ArrayList<>(ads.size());
        for (AdItem ad : ads) {
            if (!ad.isExcluded()) {
                companions.addAll(ad.getCompanions());
            }
        }
        return companionSelector == null
                ? (companions.isEmpty() ? null : companions.get(0))
                : companionSelector.selectCompanion(companions);
    }

    @Nullable
    public MediaFile selectMediaFile(@Nullable MediaFiles.MediaFileSelector mediaFileSelector) {
        // Same scheme as selectCompanion: media files of non-excluded ads in ad order, and the
        // first one when no selector is given.
        final List<MediaFile> mediaFiles = new ArrayList<>(ads.size());
        for (AdItem ad : ads) {
            if (!ad.isExcluded()) {
                mediaFiles.addAll(ad.getMediaFiles());
            }
        }
        return mediaFileSelector == null
                ? (mediaFiles.isEmpty() ? null : mediaFiles.get(0))
                : mediaFileSelector.select(mediaFiles);
    }

    /**
     * True as soon as any ad reports itself a wrapper; an empty ad list is never a wrapper.
     */
    boolean isWrapper() {
        if (!ads.isEmpty()) {
            for (AdItem item : ads) {
                if (item.isWrapper()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds a new Vast with the same version and error tracker. Its ads are every item's
     * getAds() results, flattened in order.
     */
    @Nullable
    Vast resolveWrapper() {
        List<AdItem> items = new ArrayList<>(ads.size());
        if (!ads.isEmpty()) {
            for (AdItem item : ads) {
                items.addAll(item.getAds());
            }
        }
        // toBuilder keeps the version and error tracker, and withAds then replaces the copied ad
        // list entirely.
        return toBuilder().withAds(items).build();
    }

    public static class VastBuilder {
        @Nullable
        private final String version;
        @Nullable
        private List<AdItem.AdItemWrapper> ads;
        @Nullable
        private Tracker.TrackerBuilder error;

        /**
         * Only ads that are also Tracker instances are carried over here; resolveWrapper
         * overwrites this list with withAds right after.
         */
        private VastBuilder(@NonNull Vast other) {
            this.version = other.version;
            this.error = other.error == null ? null : other.error.newBuilder();
            this.ads = new ArrayList<>(other.ads.size());
            for (AdItem item : other.ads) {
                if (item instanceof Tracker) {
                    this.ads.add(new AdItem.AdItemWrapper(item));
                }
            }
        }

        public VastBuilder(@NonNull InputStream stream) throws IOException, XmlPullParserException {
            this(XmlUtils.createParser(stream));
        }

        /**
         * Reads the VAST element's version attribute and its Error and Ad children. A later Error
         * replaces an earlier one, Ad entries keep document order, and other children are skipped.
         */
        public VastBuilder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, null, "VAST");
            this.version = parser.getAttributeValue(null, "version");
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                final String name = parser.getName();
                if ("Error".equalsIgnoreCase(name)) {
                    error = new Tracker.TrackerBuilder(parser);
                } else if ("Ad".equalsIgnoreCase(name)) {
                    if (ads == null) {
                        ads = new ArrayList<>();
                    }
                    ads.add(new AdItem.AdItemWrapper(parser));
                } else {
                    XmlUtils.skip(parser);
                }
            }
        }

        @NonNull
        public VastBuilder withAds(@Nullable List<AdItem> ads) {
            // Null clears the ads, which buildAdItems then turns into an empty list.
            if (ads == null) {
                this.ads = null;
            } else {
                this.ads = new ArrayList<>(ads.size());
                for (AdItem item : ads) {
                    this.ads.add(new AdItem.AdItemWrapper(item));
                }
            }
            return this;
        }

        @Nullable
        public Vast build() {
            // A missing version makes the document unusable, so null is returned instead of a
            // Vast.
            return version == null ? null :
                    new Vast(
                            version,
                            error == null ? null : error.build(),
                            buildAdItems()
                    );
        }

        @NonNull
        private List<AdItem> buildAdItems() {
            final List<AdItem> list = new ArrayList<>(ads == null ? 0 : ads.size());
            if (ads != null && !ads.isEmpty()) {
                for (AdItem.AdItemWrapper item : ads) {
                    // Ads whose builder returns null are left out.
                    final AdItem adItem = item.build();
                    if (adItem != null) {
                        list.add(adItem);
                    }
                }
            }
            return list;
        }
    }
}
