/*
 * Contains only a builder that gathers CustomClick builders and turns them into a list of built
 * clicks; the abstract outer class has no members of its own.
 */
package com.privito.sdk.vast.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

abstract class CustomClickList {
    static class CustomClickListBuilder {
        @Nullable
        private List<CustomClick.CustomClickBuilder> customClickBuilders;

        /**
         * Seeds one builder per existing click, so an empty input leaves an empty, non-null
         * builder list.
         */
        CustomClickListBuilder(@NonNull List<CustomClick> customClicks) {
            this.customClickBuilders = new ArrayList<>(customClicks.size());
            for (CustomClick customClick : customClicks) {
                this.customClickBuilders.add(customClick.newBuilder());
            }
        }

        @NonNull
        CustomClickListBuilder addClick(@NonNull CustomClick.CustomClickBuilder customClickBuilder) {
            if (customClickBuilders == null) {
                customClickBuilders = new ArrayList<>();
            }
            customClickBuilders.add(customClickBuilder);
            return this;
        }

        /**
         * Clicks whose builder returns null are dropped. With no builders the result is
         * Collections.emptyList(), which cannot be modified; otherwise it is a new ArrayList.
         */
        @NonNull
        List<CustomClick> build() {
            List<CustomClick> clicks;
            if (customClickBuilders != null && !customClickBuilders.isEmpty()) {
                CustomClick result;
                clicks = new ArrayList<>(customClickBuilders.size());
                for (CustomClick.CustomClickBuilder builder : customClickBuilders) {
                    result = builder.build();
                    if (result != null) {
                        clicks.add(result);
                    }
                }
            } else {
                clicks = Collections.emptyList();
            }
            return clicks;
        }
    }
}
