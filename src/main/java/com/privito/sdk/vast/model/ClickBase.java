/*
 * Holds a click URL with an optional tracking id, and a self-typed builder that reads both from
 * one XML element or copies them from an existing click. Subclass builders supply create(), and
 * build() calls it only when a URL was read, so an element without text gives null instead of an
 * object.
 */
package com.privito.sdk.vast.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import static com.privito.sdk.vast.model.XmlUtils.readElementText;

/**
 * Base for click elements. url is the element text and trackingId comes from its id
 * attribute.
 */
abstract class ClickBase {
    @NonNull
    final String url;

    @Nullable
    final String trackingId;

    protected ClickBase(@NonNull String url, @Nullable String id) {
        this.url = url;
        this.trackingId = id;
    }

    abstract static class ClickBaseBuilder<T extends ClickBaseBuilder<T, R>, R extends ClickBase> {
        @Nullable
        private final String clickUrl;

        @Nullable
        private final String trackingId;

        ClickBaseBuilder(@NonNull XmlPullParser parser, @NonNull String tagName) throws IOException, XmlPullParserException {
            // require throws XmlPullParserException unless the parser is on this tag. The second
            // check expects readElementText to leave the parser on the matching end tag, which is
            // where the callers' child loops need it.
            parser.require(XmlPullParser.START_TAG, null, tagName);
            this.trackingId = parser.getAttributeValue(null, "id");
            this.clickUrl = readElementText(parser);
            parser.require(XmlPullParser.END_TAG, null, tagName);
        }

        ClickBaseBuilder(@NonNull ClickBase base) {
            this.clickUrl = base.url;
            this.trackingId = base.trackingId;
        }

        @Nullable
        protected abstract R create(@NonNull String url, @Nullable String id);

        @Nullable
        R build() {
            // A null clickUrl means no text was read, so nothing is built; create() may itself
            // still return null.
            return clickUrl == null ? null : create(clickUrl, trackingId);
        }
    }
}
