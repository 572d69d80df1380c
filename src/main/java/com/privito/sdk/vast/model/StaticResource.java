/*
 * Turns a StaticResource element into an object holding its trimmed URL text. The builder reads
 * the element in its constructor, starting on the start tag and stopping on the matching end tag.
 * build() then gives the model, or null when the text was blank.
 */
package com.privito.sdk.vast.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import static com.privito.sdk.vast.model.XmlUtils.readElementText;

/**
 * A VAST &lt;StaticResource&gt; element: the URL of an image or script.
 */
class StaticResource {
    @NonNull
    final String url;

    private StaticResource(@NonNull String url) {
        this.url = url;
    }

    static class StaticResourceBuilder {
        @Nullable
        private final String url;

        /**
         * Precondition: the parser stands on the StaticResource start tag. The element may hold
         * only text, because it is read through nextText.
         */
        StaticResourceBuilder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, null, "StaticResource");
            url = readElementText(parser);
            parser.require(XmlPullParser.END_TAG, null, "StaticResource");
        }

        /**
         * Null when the element has no URL.
         */
        @Nullable
        StaticResource build() {
            return url == null ? null : new StaticResource(url);
        }
    }
}
