/*
 * Declares the shared read-only view of a VAST creative (its media files and companions) and a
 * builder that holds at most one Linear or CompanionAds builder. The builder is filled either from
 * an already built creative or from a <Creative> XML element. On the XML path, the element's id,
 * sequence and adID attributes are copied onto whichever child builder gets created. addExtensions
 * folds wrapper LinearExtension data into the linear part, and build yields null when neither part
 * or both parts are present.
 */
package com.privito.sdk.vast.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.vast.model.CompanionAds.CompanionAdsBuilder;
import com.privito.sdk.vast.model.Linear.LinearBuilder;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

interface Creative {

    @NonNull
    List<MediaFile> getMediaFiles();

    @NonNull
    List<Companion> getCompanions();

    class CreativeBuilder {

        /**
         * At most one of the two fields should be set; build refuses to produce a creative when
         * both are.
         */
        @Nullable private LinearBuilder linear;
        @Nullable private CompanionAdsBuilder companionAds;

        /**
         * Turns a built creative back into builder form; any Creative that is neither Linear nor
         * CompanionAds leaves both fields null, so build then returns null.
         */
        CreativeBuilder(@NonNull Creative creative) {
            if (creative instanceof Linear) {
                this.linear = ((Linear) creative).newBuilder();
            } else if (creative instanceof CompanionAds) {
                this.companionAds = ((CompanionAds) creative).toBuilder();
            }
        }

        /**
         * The parser must sit on a <Creative> start tag or require throws; the attributes are read
         * first because advancing the parser leaves the start tag.
         */
        CreativeBuilder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, null, "Creative");

            final String id = parser.getAttributeValue(null, "id");
            final Integer sequence = XmlUtils.readIntAttribute(parser, "sequence");
            final String adId = parser.getAttributeValue(null, "adID");

            // The loop stops at the first END_TAG it meets, so each child builder and skip call
            // must leave the parser on that child's own end tag, or the loop would end early.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                final String name = parser.getName();
                if ("Linear".equalsIgnoreCase(name)) {
                    // The casts are needed because the chained setters return a wider builder
                    // type; a second <Linear> child replaces the first.
                    linear = (LinearBuilder) ((LinearBuilder) ((LinearBuilder) new LinearBuilder(parser)
                            .setId(id)).setAdId(adId)).setSequence(sequence);
                } else if ("CompanionAds".equalsIgnoreCase(name)) {
                    companionAds = new CompanionAdsBuilder(parser)
                            .setId(id).setAdId(adId).setSequence(sequence);
                } else {
                    XmlUtils.skip(parser);
                }
            }
        }

        @NonNull
        CreativeBuilder addExtensions(@NonNull List<AdContainer> extensions) {
            // Only LinearExtension containers are used, and only when a linear part exists;
            // wrapper CompanionAds are added as separate creatives by
            // Creatives.CreativesBuilder.merge instead.
            if (!extensions.isEmpty() && linear != null) {
                for (AdContainer adContainer : extensions) {
                    if (adContainer instanceof LinearExtension) {
                        linear.merge((LinearExtension) adContainer);
                    }
                }
            }
            return this;
        }

        /**
         * Also returns null when the chosen part's own build gives null, for example a Linear none
         * of whose media files is complete.
         */
        @Nullable
        Creative build() {
            Creative creative = null;
            if (linear != null && companionAds != null) {
                // both linear and companion ads are set, the creative is incorrect
            } else if (linear != null) {
                creative = (Creative) linear.build();
            } else if (companionAds != null) {
                creative = companionAds.build();
            }

            return creative;
        }
    }
}
