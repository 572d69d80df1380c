/*
 * Turns a <Creatives> element, or an existing list of creatives, into one CreativeBuilder per
 * creative, lets wrapper data be merged in, and then builds the final list. The InLine constructor
 * calls bindCreatives so that each Linear or CompanionAds refers back to its ad.
 * InLineBuilder.merge passes a wrapper's ad containers to merge, and InLineBuilder.createInLine
 * reads the result through getCreatives, so merging has to happen before the ad is built.
 */
package com.privito.sdk.vast.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

abstract class Creatives {

    // Rebuilds each creative so that it refers to the given InLine
    @NonNull
    static List<Creative> bindCreatives(@NonNull List<Creative> creatives, @NonNull InLine inLine) {
        final List<Creative> result = new ArrayList<>(creatives.size());
        // Creatives that are neither Linear nor CompanionAds, or whose rebuild returns null, are
        // dropped, so the result can be shorter than the input.
        for (Creative creative : creatives) {
            Creative bindCreative = null;
            if (creative instanceof Linear) {
                // The cast is needed because the linear builder's build returns a wider type than
                // Creative.
                bindCreative = (Creative) ((Linear) creative).newBuilder().setInLine(inLine).build();
            } else if (creative instanceof CompanionAds) {
                bindCreative = ((CompanionAds) creative).toBuilder().setInLine(inLine).build();
            }
            if (bindCreative != null) {
                result.add(bindCreative);
            }
        }
        return result;
    }

    static class CreativesBuilder {

        /**
         * Stays null when the parsed element has no <Creative> child; merge and getCreatives both
         * check for null before use.
         */
        @Nullable private List<Creative.CreativeBuilder> creatives;

        /**
         * Kinds other than Linear and CompanionAds become empty CreativeBuilders that later build
         * to null.
         */
        CreativesBuilder(@NonNull List<Creative> creatives) {
            this.creatives = new ArrayList<>(creatives.size());
            for (Creative creative : creatives) {
                this.creatives.add(new Creative.CreativeBuilder(creative));
            }
        }

        /**
         * The list is created only when the first <Creative> child appears, so an empty
         * <Creatives> element leaves it null.
         */
        CreativesBuilder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, null, "Creatives");

            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("Creative".equalsIgnoreCase(parser.getName())) {
                    if (creatives == null) {
                        creatives = new ArrayList<>();
                    }
                    creatives.add(new Creative.CreativeBuilder(parser));
                } else {
                    XmlUtils.skip(parser);
                }
            }
        }

        @NonNull
        CreativesBuilder merge(@NonNull List<AdContainer> containers) {
            // Runs in two steps: every existing creative first receives the LinearExtension
            // containers, then each CompanionAds container is appended as a new companion-only
            // creative. For example, one parsed Linear plus containers [LinearExtension,
            // CompanionAds] gives a Linear with the extension's trackings, clicks and icons, and
            // the list grows to two builders.
            if (!containers.isEmpty()) {
                if (creatives != null && !creatives.isEmpty()) {
                    for (Creative.CreativeBuilder creative : creatives) {
                        creative.addExtensions(containers);
                    }
                }
                final List<CompanionAds> list = new ArrayList<>(containers.size());
                for (AdContainer container : containers) {
                    if (container instanceof CompanionAds) {
                        list.add((CompanionAds) container);
                    }
                }
                if (!list.isEmpty()) {
                    if (creatives == null) {
                        creatives = new ArrayList<>();
                    }
                    for (CompanionAds companionAds : list) {
                        creatives.add(new Creative.CreativeBuilder(companionAds));
                    }
                }
            }
            return this;
        }

        @Nullable
        List<Creative> getCreatives() {
            // Returns null rather than an empty list when there are no builders or every builder
            // yields null (for instance a creative holding both Linear and CompanionAds);
            // createInLine treats null and empty alike.
            List<Creative> result = null;
            if (creatives != null && !creatives.isEmpty()) {
                final List<Creative> list = new ArrayList<>(creatives.size());

                for (Creative.CreativeBuilder builder : creatives) {
                    final Creative creative = builder.build();
                    if (creative != null) {
                        list.add(creative);
                    }
                }

                if (!list.isEmpty()) {
                    result = list;
                }
            }
            return result;
        }

    }

}
