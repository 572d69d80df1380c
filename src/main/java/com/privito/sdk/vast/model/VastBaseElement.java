/*
 * Stores the id, sequence and ad id shared by VAST elements, with a self-typed builder for them. A
 * subclass builder implements self() to return its own type, so chained setters keep that type,
 * and create() to make the element from the three values when build() is called.
 */
package com.privito.sdk.vast.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Ad identity shared by VAST elements: id, sequence and ad id, all optional.
 */
abstract class VastBaseElement {
    @Nullable
    final String id;

    @Nullable
    final Integer sequence;

    @Nullable
    final String adId;

    protected VastBaseElement(@Nullable String id, @Nullable Integer sequence, @Nullable String adId) {
        this.id = id;
        this.sequence = sequence;
        this.adId = adId;
    }

    abstract static class VastBaseBuilder<T extends VastBaseBuilder<T, R>, R extends VastBaseElement> {
        @Nullable
        private String id;

        @Nullable
        private Integer sequence;

        @Nullable
        private String adId;

        /**
         * Leaves all three values null until the setters run.
         */
        VastBaseBuilder() {
        }

        VastBaseBuilder(@NonNull VastBaseElement adElement) {
            this.id = adElement.id;
            this.sequence = adElement.sequence;
            this.adId = adElement.adId;
        }

        @NonNull
        abstract T self();

        @Nullable
        protected abstract R create(@Nullable String id, @Nullable Integer sequence, @Nullable String adId);

        @NonNull
        public T setSequence(@Nullable Integer sequence) {
            this.sequence = sequence;
            return self();
        }

        @NonNull
        public T setId(@Nullable String id) {
            this.id = id;
            return self();
        }

        @NonNull
        public T setAdId(@Nullable String adId) {
            this.adId = adId;
            return self();
        }

        /**
         * May return null, because create() decides whether the collected data is enough, as
         * CompanionAds does when no companion builds.
         */
        @Nullable
        R build() {
            return create(id, sequence, adId);
        }
    }
}
