/*
 * Describes one media file of a Linear creative: delivery type, MIME type, size, optional bitrate
 * and scaling flags, its URL, and the Linear it belongs to. MediaFileBuilder fills these from a
 * <MediaFile> element's attributes and text, or copies an existing file. build creates a file only
 * when the URL, delivery, MIME type, width and height are all present. The Linear back-reference
 * lets a caller move from a chosen file to the Linear's icons and the InLine's companions.
 */
package com.privito.sdk.vast.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MediaFile {

    @Nullable final String id;
    @NonNull final DeliveryType delivery;
    @NonNull public final String mimeType;
    @Nullable final Integer bitrate;
    /**
     * Width and height are primitives here, so build must reject a builder whose Integer size is
     * null to avoid a NullPointerException on unboxing.
     */
    public final int width;
    public final int height;
    @Nullable final Boolean scalable;
    @Nullable final Boolean maintainAspectRatio;

    @NonNull final String url;
    @Nullable final Linear linear;

    MediaFile(@Nullable String id,
              @NonNull DeliveryType delivery,
              @NonNull String mimeType,
              @Nullable Integer bitrate,
              int width,
              int height,
              @Nullable Boolean scalable,
              @Nullable Boolean maintainAspectRatio,
              @NonNull String url,
              @Nullable Linear linear) {
        this.id = id;
        this.delivery = delivery;
        this.url = url;
        this.mimeType = mimeType;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.scalable = scalable;
        this.maintainAspectRatio = maintainAspectRatio;
        this.linear = linear;
    }

    /**
     * Goes through the Linear to its InLine; returns null when the file has no Linear or that
     * Linear has no InLine.
     */
    @Nullable
    public Companion selectCompanion(@Nullable Companion.CompanionSelector selector) {
        return linear != null ? linear.selectCompanion(selector) : null;
    }

    /**
     * Returns null when the file has no Linear or the Linear has no icons.
     */
    @Nullable
    public Icon selectIcon(@Nullable Icon.IconSelector selector) {
        return linear != null ? linear.selectIcon(selector) : null;
    }

    @NonNull
    MediaFileBuilder newBuilder() {
        return new MediaFileBuilder(this);
    }

    static class MediaFileBuilder {

        @Nullable private final String id;
        @Nullable private final DeliveryType delivery;
        @Nullable private final String mimeType;
        @Nullable private final Integer bitrate;
        @Nullable private final Integer width;
        @Nullable private final Integer height;
        @Nullable private final Boolean scalable;
        @Nullable private final Boolean maintainAspectRatio;

        @Nullable private final String url;
        /**
         * The only non-final builder field, so bindMediaFiles can attach a Linear to a copy; the
         * copying constructor leaves it null.
         */
        @Nullable private Linear linear;

        private MediaFileBuilder(@NonNull MediaFile mediaFile) {
            id = mediaFile.id;
            delivery = mediaFile.delivery;
            mimeType = mediaFile.mimeType;
            bitrate = mediaFile.bitrate;
            width = mediaFile.width;
            height = mediaFile.height;
            scalable = mediaFile.scalable;
            maintainAspectRatio = mediaFile.maintainAspectRatio;
            url = mediaFile.url;
        }

        /**
         * Attributes are read before readElementText, because reading the text moves the parser
         * past the start tag. The second require confirms the parser ends on </MediaFile>, which
         * the caller's loop needs. A delivery value matching neither enum constant becomes null,
         * and build then rejects the file.
         */
        MediaFileBuilder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, null, "MediaFile");
            id = parser.getAttributeValue(null, "id");
            delivery = DeliveryType.parse(parser.getAttributeValue(null, "delivery"));
            mimeType = parser.getAttributeValue(null, "type");
            bitrate = XmlUtils.readIntAttribute(parser, "bitrate");
            width = XmlUtils.readIntAttribute(parser, "width");
            height = XmlUtils.readIntAttribute(parser, "height");
            scalable = XmlUtils.readBooleanAttribute(parser, "scalable");
            maintainAspectRatio = XmlUtils.readBooleanAttribute(parser, "maintainAspectRatio");
            url = XmlUtils.readElementText(parser);
            parser.require(XmlPullParser.END_TAG, null, "MediaFile");
        }

        @NonNull
        public MediaFileBuilder setLinear(@Nullable Linear linear) {
            this.linear = linear;
            return this;
        }

        @Nullable
        MediaFile build() {
            MediaFile file = null;
            if (url != null && delivery != null && mimeType != null
                    && width != null && height != null) {
                file = new MediaFile(id, delivery, mimeType, bitrate, width, height, scalable, maintainAspectRatio, url, linear);
            }
            return file;
        }
    }

    enum DeliveryType {
        STREAMING, PROGRESSIVE;

        /**
         * Names are compared case-insensitively, so "progressive" and "PROGRESSIVE" both give
         * PROGRESSIVE; null or any other text gives null, since equalsIgnoreCase is false for
         * null.
         */
        @Nullable
        public static DeliveryType parse(@Nullable final String text) {
            for (DeliveryType deliveryType : DeliveryType.values()) {
                if (deliveryType.name().equalsIgnoreCase(text)) {
                    return deliveryType;
                }
            }
            return null;
        }

    }

}
