/*
 * Represents a CustomClick element's URL and optional id by reusing the ClickBase parsing; the
 * builder only fixes the tag name and makes the concrete object.
 */
package com.privito.sdk.vast.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Click URL parsed from a VAST &lt;CustomClick&gt; element.
 */
class CustomClick extends ClickBase {
    /**
     * id becomes trackingId in ClickBase.
     */
    private CustomClick(@NonNull String url, @Nullable String id) {
        super(url, id);
    }

    /**
     * Returns a builder holding this click's URL and id, so a copy can be built.
     */
    @NonNull
    CustomClickBuilder newBuilder() {
        return new CustomClickBuilder(this);
    }

    static class CustomClickBuilder extends ClickBase.ClickBaseBuilder<CustomClickBuilder, CustomClick> {
        CustomClickBuilder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            // Fixing the tag name makes the ClickBase require checks throw on any other element.
            super(parser, "CustomClick");
        }

        CustomClickBuilder(@NonNull CustomClick base) {
            super(base);
        }

        @Nullable
        @Override
        protected CustomClick create(@NonNull String url, @Nullable String id) {
            return buildCustomClick(url, id);
        }

        /**
         * Returns a new click on every call; the null allowed by the annotation does not occur
         * here.
         */
        @Nullable
        protected CustomClick buildCustomClick(@NonNull String url, @Nullable String id) {
            return new CustomClick(url, id);
        }
    }
}
