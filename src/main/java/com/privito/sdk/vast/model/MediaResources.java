/*
 * Bundles the static, iframe and HTML resources that a companion or icon declared, and derives a
 * single url from them. A parent's parser fills the builder through the setters, or newBuilder
 * copies the builder from a built instance. build() returns no object when no resource was set.
 */
package com.privito.sdk.vast.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * The resources of a companion or icon. url is the static resource's URL, else the iframe URL,
 * else the HTML text.
 */
class MediaResources {
    @NonNull
    final String url;
    @Nullable
    final StaticResource staticResource;
    @Nullable
    final String iFrameResource;
    @Nullable
    final String htmlResource;

    private MediaResources(@NonNull String url, @Nullable StaticResource staticResource,
                           @Nullable String iFrameResource, @Nullable String htmlResource) {
        this.url = url;
        this.staticResource = staticResource;
        this.iFrameResource = iFrameResource;
        this.htmlResource = htmlResource;
    }

    @NonNull
    MediaResourcesBuilder newBuilder() {
        return new MediaResourcesBuilder(this);
    }

    static class MediaResourcesBuilder {
        @Nullable
        private StaticResource staticResource;
        @Nullable
        private String iFrameResource;
        @Nullable
        private String htmlResource;

        MediaResourcesBuilder() {
        }

        private MediaResourcesBuilder(@NonNull MediaResources resources) {
            staticResource = resources.staticResource;
            iFrameResource = resources.iFrameResource;
            htmlResource = resources.htmlResource;
        }

        void setStaticResource(@NonNull StaticResource.StaticResourceBuilder builder) {
            // The static resource is built right away; if that build returns null, it counts as
            // absent when url is chosen.
            staticResource = builder.build();
        }

        void setIFrameResource(@Nullable String iFrameResource) {
            this.iFrameResource = iFrameResource;
        }

        void setHtmlResource(@Nullable String htmlResource) {
            this.htmlResource = htmlResource;
        }

        /**
         * Null when no resource was read.
         */
        @Nullable
        MediaResources build() {
            // Priority is static, then iframe, then HTML: with both an iframe URL and HTML text
            // set, url is the iframe URL. When only HTML is set, url holds markup rather than an
            // address.
            final String url = staticResource != null ? staticResource.url
                    : iFrameResource != null ? iFrameResource : htmlResource;
            // Lower-priority resources are kept even when a higher one supplied url, so callers
            // can still pick a different kind.
            return url == null ? null : new MediaResources(url, staticResource, iFrameResource, htmlResource);
        }
    }
}
