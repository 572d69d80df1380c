/*
 * Shared XmlPullParser helpers for the VAST model: creating a parser on the root element, reading
 * trimmed element text, reading integer, boolean and time attributes, and skipping unwanted
 * subtrees. Builders call them from their child loops. Each reader stops on the element's end tag,
 * so the loop's next() moves on to the following sibling.
 */
package com.privito.sdk.vast.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Pull-parser helpers of the VAST model. Every reader that consumes an element leaves the parser on
 * that element's own end tag; the attribute readers do not move the parser.
 */
final class XmlUtils {

    private XmlUtils() {
    }

    /**
     * Returns a parser standing on the document's root start tag.
     */
    @NonNull
    static XmlPullParser createParser(@NonNull InputStream stream) throws IOException, XmlPullParserException {
        final XmlPullParser parser = Xml.newPullParser();
        // A null encoding lets the parser detect the encoding from the document itself.
        parser.setInput(stream, null);
        // nextTag passes over the prolog and whitespace, and throws if the first content is not a
        // start tag.
        parser.nextTag();
        return parser;
    }

    /**
     * Reads the text of the element named tag, trimmed; null when it is empty.
     */
    @Nullable
    static String readText(@NonNull XmlPullParser parser, @NonNull String tag) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, tag);
        final String text = readElementText(parser);
        // The two require calls throw when the parser is not on a tag with this name, both before
        // and after reading.
        parser.require(XmlPullParser.END_TAG, null, tag);
        return text;
    }

    /**
     * Reads the text (CDATA included) of the current element, trimmed; null when it is empty.
     */
    @Nullable
    static String readElementText(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
        // nextText throws XmlPullParserException when the element contains child elements.
        // Example: "  abc " gives "abc", and whitespace alone gives null.
        final String text = parser.nextText().trim();
        return text.isEmpty() ? null : text;
    }

    @Nullable
    static Integer readIntAttribute(@NonNull XmlPullParser parser, @NonNull String name) {
        return parseInteger(parser.getAttributeValue(null, name));
    }

    @Nullable
    static Boolean readBooleanAttribute(@NonNull XmlPullParser parser, @NonNull String name) {
        final String value = parser.getAttributeValue(null, name);
        // Boolean.valueOf accepts "true" in any letter case after trimming. Any other present
        // value, such as "1" or "yes", gives false; an absent attribute gives null.
        return value == null ? null : Boolean.valueOf(value.trim());
    }

    @Nullable
    static Integer readTimeAttribute(@NonNull XmlPullParser parser, @NonNull String name) {
        return parseTime(parser.getAttributeValue(null, name));
    }

    @Nullable
    static Integer parseInteger(@Nullable String value) {
        try {
            // The value is trimmed first: " 42 " gives 42, while "4.2" or "abc" give null.
            return value == null ? null : Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Turns a VAST time HH:MM:SS or HH:MM:SS.mmm into milliseconds; null when it is not one.
     */
    @Nullable
    static Integer parseTime(@Nullable String value) {
        // Null input becomes zero parts and so takes the null path. "05:00" has two parts and also
        // gives null.
        final String[] parts = value == null ? new String[0] : value.trim().split(":");
        if (parts.length != 3) {
            return null;
        }
        try {
            // Hours and minutes are combined into minutes and multiplied by 60000, then the
            // rounded seconds in milliseconds are added. Example: "01:02:03.5" gives (1*60 +
            // 2)*60000 + round(3500.0) = 3723500.
            return (Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1])) * 60000
                    + Math.round(Float.parseFloat(parts[2]) * 1000);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Skips the current element with everything inside it.
     */
    static void skip(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
        // Any start tag is accepted. depth counts open elements: for <a><b/></a> it goes 1, 2, 1,
        // 0, so the loop stops on a's own end tag.
        parser.require(XmlPullParser.START_TAG, null, null);
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.END_DOCUMENT:
                    // Without this case, a truncated document would make next() return
                    // END_DOCUMENT forever.
                    throw new XmlPullParserException("Unexpected end of document");
                default:
                    break;
            }
        }
    }
}
