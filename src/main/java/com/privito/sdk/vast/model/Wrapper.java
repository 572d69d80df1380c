/*
 * Models a VAST Wrapper: the URI of a further VAST document, the common ad data handled by
 * AdBaseBuilder, and the Linear and CompanionAds containers it carries. Parsing fills a
 * WrapperBuilder from the Wrapper element, and createAd gives null when there is no URI. getAds
 * fetches and parses the URI's document and rebuilds each ad found there through its builder's
 * merge with this wrapper. When a wrapped ad is itself a wrapper, this wrapper's impressions and
 * containers are appended after its own, so a chain of wrappers gains one level per getAds pass.
 */
package com.privito.sdk.vast.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.vast.util.VASTLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A VAST Wrapper ad: the URL of another VAST document plus the impressions, trackings, clicks,
 * icons and companions to add to the ads found there.
 */
class Wrapper extends AdBase {
    @NonNull
    final String adTagUri;
    /**
     * Containers from Creatives, in document order; after a merge, those of outer wrappers follow.
     */
    @NonNull
    final List<AdContainer> adContainers;

    private Wrapper(@Nullable String id, @Nullable Integer sequence, @NonNull AdDetails details,
                    @Nullable Tracker errorTracker, @NonNull List<Impression> impressions,
                    @NonNull String adTagUri, @NonNull List<AdContainer> adContainers) {
        super(id, sequence, details, errorTracker, impressions);
        this.adTagUri = adTagUri;
        this.adContainers = Collections.unmodifiableList(adContainers);
    }

    @Override
    public boolean isWrapper() {
        return true;
    }

    @NonNull
    @Override
    public Collection<MediaFile> getMediaFiles() {
        // Media files and companions come only from the ads of the wrapped document.
        return Collections.emptyList();
    }

    @NonNull
    @Override
    public List<Companion> getCompanions() {
        return Collections.emptyList();
    }

    /**
     * Fetches the wrapped document (on the calling thread) and returns its ads with this
     * wrapper's parts merged in; wrappers found there stay wrappers for the next pass. When the
     * fetch fails the Error tracker is fired with 301 and the list is empty.
     */
    @NonNull
    @Override
    public List<AdItem> getAds() {
        final List<AdItem> ads = new ArrayList<>();
        try {
            final Vast vast = Vast.parseUrl(adTagUri);
            // A null parse result is handled as an empty document and does not fire the error
            // tracker.
            for (AdItem ad : vast == null ? Collections.<AdItem>emptyList() : vast.ads) {
                final AdBase merged = ad instanceof InLine ? ((InLine) ad).newBuilder().merge(this).create()
                        : ((Wrapper) ad).newBuilder().merge(this).create();
                // Ads whose builder creates null are left out of the result.
                if (merged != null) {
                    ads.add(merged);
                }
            }
        } catch (IOException | XmlPullParserException e) {
            VASTLog.e("Failed to load wrapped VAST <" + adTagUri + ">", e);
            if (errorTracker != null) {
                errorTracker.fire(301);
            }
        }
        return ads;
    }

    @NonNull
    WrapperBuilder newBuilder() {
        return new WrapperBuilder(this);
    }

    static class WrapperBuilder extends AdBaseBuilder {
        @Nullable
        private String adTagUri;
        @NonNull
        private final List<AdContainer> adContainers = new ArrayList<>();

        private WrapperBuilder(@NonNull Wrapper wrapper) {
            super(wrapper);
            adTagUri = wrapper.adTagUri;
            // Copies into the builder's own list, so adding to the builder does not alter this
            // Wrapper's containers.
            adContainers.addAll(wrapper.adContainers);
        }

        WrapperBuilder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, null, "Wrapper");
            while (parser.next() != XmlPullParser.END_TAG) {
                // Short-circuit: parseCommon is offered only start tags, and a child it handles
                // (returns true for) is not looked at again here.
                if (parser.getEventType() != XmlPullParser.START_TAG || parseCommon(parser)) {
                    continue;
                }
                final String name = parser.getName();
                if ("VASTAdTagURI".equalsIgnoreCase(name)) {
                    // A later VASTAdTagURI overrides an earlier one; blank text sets the URI to
                    // null.
                    adTagUri = XmlUtils.readText(parser, name);
                } else if ("Creatives".equalsIgnoreCase(name)) {
                    readContainers(parser);
                } else {
                    XmlUtils.skip(parser);
                }
            }
        }

        /**
         * Reads the children of Creatives, and of each Creative in it: a Linear becomes a
         * LinearExtension, CompanionAds are kept whole.
         */
        private void readContainers(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            // Serves both Creatives and each Creative inside it. A nested Creative recurses and
            // returns on its own end tag, so its containers land in the same flat list, in
            // document order.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                final String name = parser.getName();
                AdContainer container = null;
                if ("Creative".equalsIgnoreCase(name)) {
                    readContainers(parser);
                } else if ("Linear".equalsIgnoreCase(name)) {
                    // A builder yielding null adds nothing to the list.
                    container = new LinearExtension.LinearExtensionBuilder(parser).build();
                } else if ("CompanionAds".equalsIgnoreCase(name)) {
                    container = new CompanionAds.CompanionAdsBuilder(parser).build();
                } else {
                    XmlUtils.skip(parser);
                }
                if (container != null) {
                    adContainers.add(container);
                }
            }
        }

        /**
         * Adds an outer wrapper's impressions and containers after this wrapper's own.
         */
        @NonNull
        WrapperBuilder merge(@NonNull Wrapper outer) {
            // Impressions are added as builders after this wrapper's own. Containers follow the
            // same order: own [c1] merged with outer [c2] gives [c1, c2].
            for (Impression impression : outer.impressions) {
                addImpression(impression.newBuilder());
            }
            adContainers.addAll(outer.adContainers);
            return this;
        }

        @NonNull
        @Override
        AdBaseBuilder build() {
            return this;
        }

        /**
         * Null without a VASTAdTagURI.
         */
        @Nullable
        @Override
        protected AdBase createAd(String id, Integer sequence, @NonNull AdDetails details,
                                  @Nullable Tracker errorTracker, @NonNull List<Impression> impressions) {
            return adTagUri == null ? null
                    : new Wrapper(id, sequence, details, errorTracker, impressions, adTagUri, adContainers);
        }
    }
}
