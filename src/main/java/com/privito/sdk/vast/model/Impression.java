/*
 * Holds an impression URL with an optional id, built through the ClickBase builder machinery.
 * ImpressionBuilder either reads an <Impression> element or copies an existing impression. Its
 * create override hands the base builder an Impression, which is why callers cast the result of
 * build back to Impression.
 */
package com.privito.sdk.vast.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class Impression extends ClickBase {

    private Impression(@NonNull String url, @Nullable String id) {
        super(url, id);
    }

    @NonNull
    ImpressionBuilder newBuilder() {
        return new ImpressionBuilder(this);
    }

    static class ImpressionBuilder extends ClickBaseBuilder {

        private ImpressionBuilder(@NonNull Impression impression) {
            super(impression);
        }

        public ImpressionBuilder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            super(parser, "Impression");
        }

        /**
         * Kept apart from create so the narrower Impression return type stays available; create
         * only widens it to ClickBase.
         */
        @Nullable
        protected Impression buildImpression(@NonNull String url, @Nullable String id) {
            return new Impression(url, id);
        }

        @Nullable
        @Override
        protected ClickBase create(@NonNull String url, @Nullable String id) {
            return buildImpression(url, id);
        }

    }

}
