package com.privito.sdk.vast.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Ad identity shared by VAST elements: ad id, sequence and ad system, all optional.
 */
abstract class VastBaseElement {
    @Nullable
    final String adId;

    @Nullable
    final Integer sequence;

    @Nullable
    final String adSystem;

    protected VastBaseElement(@Nullable String id, @Nullable Integer sequence, @Nullable String adSystem) {
        this.adId = id;
        this.sequence = sequence;
        this.adSystem = adSystem;
    }

    /**
     * Self-typed builder. T is the concrete builder, so chained setters keep its type; R is the
     * element it builds.
     */
    abstract static class VastBaseBuilder<T extends VastBaseBuilder<T, R>, R extends VastBaseElement> {
        @Nullable
        private String adId;

        @Nullable
        private Integer sequence;

        @Nullable
        private String adSystem;

        VastBaseBuilder() {
        }

        VastBaseBuilder(@NonNull VastBaseElement adElement) {
            this.adId = adElement.adId;
            this.sequence = adElement.sequence;
            this.adSystem = adElement.adSystem;
        }

        @NonNull
        abstract T self();

        /**
         * May return null when the subclass content is insufficient; build() passes that null on
         * to the caller.
         */
        @Nullable
        protected abstract R create(@Nullable String id, @Nullable Integer sequence, @Nullable String adSystem);

        @NonNull
        public T setSequence(@Nullable Integer sequence) {
            this.sequence = sequence;
            return self();
        }

        @NonNull
        public T setAdId(@Nullable String id) {
            this.adId = id;
            return self();
        }

        @NonNull
        public T setAdSystem(@Nullable String adSystem) {
            this.adSystem = adSystem;
            return self();
        }

        @Nullable
        R build() {
            return create(adId, sequence, adSystem);
        }
    }
}
