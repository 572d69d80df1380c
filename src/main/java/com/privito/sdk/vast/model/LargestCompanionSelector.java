/*
 * Chooses the companion whose pixel area is closest to the screen area, after narrowing the list
 * by resource type. The screen area is taken from the display metrics when the selector is
 * constructed.
 */
package com.privito.sdk.vast.model;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

public class LargestCompanionSelector implements Companion.CompanionSelector {
    private final int screenArea;

    public LargestCompanionSelector(@NonNull Context context) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Computed once here, so it reflects the display size at construction time.
        screenArea = metrics.widthPixels * metrics.heightPixels;
    }

    // Keeps companions with a static resource; if there are none, keeps those with an iframe
    // resource when any companion has one, otherwise those with an HTML resource.
    static Collection<Companion> filterByResources(@NonNull Collection<Companion> companions) {
        Collection<Companion> filter = new ArrayList<>();
        boolean iframePresent = false;
        for (Companion companion : companions) {
            if (companion.resources.staticResource != null) {
                filter.add(companion);
            } else if (!TextUtils.isEmpty(companion.resources.iFrameResource)) {
                iframePresent = true;
            }
        }
        if (filter.isEmpty()) {
            for (Companion companion : companions) {
                if (!TextUtils.isEmpty(iframePresent ? companion.resources.iFrameResource : companion.resources.htmlResource)) {
                    filter.add(companion);
                }
            }
        }
        return filter;
    }

    @Nullable
    @Override
    public Companion selectCompanion(@NonNull Collection<Companion> companions) {
        Companion result = null;
        // Returns null for an empty input or when no companion has a usable resource.
        if (!companions.isEmpty()) {
            final Collection<Companion> filtered = filterByResources(companions);
            if (!filtered.isEmpty()) {
                // picks the companion whose area is closest to the screen area
                result = Collections.max(filtered, new Comparator<Companion>() {
                    public int compareArea(@NonNull Companion lhs, @NonNull Companion rhs) {
                        final int lhsArea = lhs.width * lhs.height;
                        final int rhsArea = rhs.width * rhs.height;
                        final int l = Math.abs(lhsArea - screenArea);
                        final int r = Math.abs(rhsArea - screenArea);
                        // Positive when lhs is closer to the screen area, so max() picks the
                        // smallest distance. Example: screen 1080x1920 is 2073600; 300x250 is
                        // 1998600 away and 728x90 is 2008080 away, so 300x250 wins.
                        return r - l;
                    }

                    @Override
                    public int compare(@NonNull Companion lhs, @NonNull Companion rhs) {
                        return compareArea(lhs, rhs);
                    }
                });
            }
        }
        return result;
    }
}
