/*
 * Gives one view over both kinds of VAST Ad, so callers can collect companions and media files and
 * expand wrappers without knowing which kind they hold. AdItemWrapper either parses one Ad element
 * into the matching builder or wraps an item that is already built. Its build() then returns the
 * finished AdItem.
 */
package com.privito.sdk.vast.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One VAST &lt;Ad&gt;: an InLine or a Wrapper.
 */
interface AdItem {

    boolean isExcluded();

    @NonNull
    Collection<Companion> getCompanions();

    @NonNull
    Collection<MediaFile> getMediaFiles();

    boolean isWrapper();

    /**
     * The ads this item stands for: itself for an InLine, the wrapped document's ads for a Wrapper.
     */
    @NonNull
    List<AdItem> getAds();

    /**
     * Holds exactly one of item or builder, depending on which constructor ran.
     */
    class AdItemWrapper {
        @Nullable
        private AdItem item;
        @Nullable
        private AdBase.AdBaseBuilder builder;

        /**
         * Reads an &lt;Ad id=".." sequence=".."&gt; element holding an InLine or a Wrapper.
         */
        AdItemWrapper(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, null, "Ad");
            final String id = parser.getAttributeValue(null, "id");
            final Integer sequence = XmlUtils.readIntAttribute(parser, "sequence");
            // Text and other non-start events are passed over; each child element is handed to a
            // builder or skipped as a whole.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                final String name = parser.getName();
                if ("InLine".equalsIgnoreCase(name)) {
                    // If both InLine and Wrapper appear, the last one read wins.
                    builder = new InLine.InLineBuilder(parser);
                } else if ("Wrapper".equalsIgnoreCase(name)) {
                    builder = new Wrapper.WrapperBuilder(parser);
                } else {
                    XmlUtils.skip(parser);
                }
            }
            if (builder != null) {
                // id and sequence are read first but applied afterwards, because the builder
                // exists only once the child element has been reached.
                builder.setId(id).setSequence(sequence);
            }
        }

        AdItemWrapper(@NonNull AdItem item) {
            this.item = item;
        }

        /**
         * Null when the Ad held neither an InLine nor a Wrapper, or when that one is incomplete.
         */
        @Nullable
        AdItem build() {
            // An item that is already built passes through unchanged; otherwise create() may still
            // return null.
            return item != null ? item : builder == null ? null : builder.create();
        }
    }
}
