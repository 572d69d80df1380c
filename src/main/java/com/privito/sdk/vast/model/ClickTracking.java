/*
 * Represents an immutable click URL with an optional id, together with a builder that reads it
 * under whatever tag name the parent gives. newBuilder and the private copying constructor turn an
 * existing instance back into a builder, so its values can be carried into another object that is
 * being built.
 */
package com.privito.sdk.vast.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A click URL of a VAST element; the tag name is given by the parent (ClickThrough,
 * ClickTracking, CompanionClickTracking, IconClickTracking).
 */
class ClickTracking extends ClickBase {

    private ClickTracking(@NonNull String url, @Nullable String id) {
        super(url, id);
    }

    @NonNull
    ClickTrackingBuilder newBuilder() {
        return new ClickTrackingBuilder(this);
    }

    static class ClickTrackingBuilder extends ClickBase.ClickBaseBuilder<ClickTrackingBuilder, ClickTracking> {

        ClickTrackingBuilder(@NonNull XmlPullParser parser, @NonNull String tagName) throws IOException, XmlPullParserException {
            super(parser, tagName);
        }

        private ClickTrackingBuilder(@NonNull ClickTracking clickTracking) {
            super(clickTracking);
        }

        @NonNull
        @Override
        protected ClickTracking create(@NonNull String url, @Nullable String id) {
            return new ClickTracking(url, id);
        }
    }
}
