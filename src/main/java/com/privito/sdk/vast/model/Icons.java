/*
 * Gathers Icon builders from an Icons element, from existing icons or one at a time, and turns
 * them into a list that keeps only the icons that build. The abstract outer class holds nothing
 * but this builder.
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

abstract class Icons {
    static class IconsBuilder {
        @Nullable
        private List<Icon.IconBuilder> iconBuilders;

        IconsBuilder() {
        }

        /**
         * Only Icon children are kept; any other child is skipped with its contents so the loop
         * ends on the Icons end tag.
         */
        IconsBuilder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, null, "Icons");
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("Icon".equalsIgnoreCase(parser.getName())) {
                    if (this.iconBuilders == null) {
                        this.iconBuilders = new ArrayList<>();
                    }
                    this.iconBuilders.add(new Icon.IconBuilder(parser));
                } else {
                    skip(parser);
                }
            }
        }

        /**
         * Turns built icons back into builders so they can be rebuilt or extended with addIcon.
         */
        IconsBuilder(@NonNull List<Icon> icons) {
            this.iconBuilders = new ArrayList<>(icons.size());
            for (Icon icon : icons) {
                this.iconBuilders.add(icon.newBuilder());
            }
        }

        @NonNull
        IconsBuilder addIcon(@NonNull Icon.IconBuilder builder) {
            if (iconBuilders == null) {
                iconBuilders = new ArrayList<>();
            }
            iconBuilders.add(builder);
            return this;
        }

        /**
         * Icons whose builder returns null are dropped. With no builders an unmodifiable empty
         * list comes back, otherwise a new ArrayList. Example: two Icon children, one with width
         * 0, give a one-element list.
         */
        @NonNull
        List<Icon> build() {
            List<Icon> icons;
            if (iconBuilders != null && !iconBuilders.isEmpty()) {
                icons = new ArrayList<>(iconBuilders.size());
                for (Icon.IconBuilder builder : iconBuilders) {
                    Icon icon = builder.build();
                    if (icon != null) {
                        icons.add(icon);
                    }
                }
            } else {
                icons = Collections.emptyList();
            }
            return icons;
        }
    }
}
