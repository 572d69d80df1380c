/*
 * Picks an icon by resource preference, static resources first, then iframe, then HTML, and takes
 * the first icon in iteration order among those kept.
 */
package com.privito.sdk.vast.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;

public class FirstIconSelector implements Icon.IconSelector {
    // Keeps icons with a static resource; if there are none, keeps those with an iframe
    // resource when any icon has one, otherwise those with an HTML resource.
    static Collection<Icon> filterByResources(@NonNull Collection<Icon> icons) {
        Collection<Icon> filter = new ArrayList<>();
        boolean iframePresent = false;
        for (Icon icon : icons) {
            // Example: icon A with only an iframe and icon B with only HTML give no static match;
            // iframePresent becomes true, so only A is kept.
            if (icon.resources.staticResource != null) {
                filter.add(icon);
            } else if (!TextUtils.isEmpty(icon.resources.iFrameResource)) {
                iframePresent = true;
            }
        }
        if (filter.isEmpty()) {
            for (Icon icon : icons) {
                if (!TextUtils.isEmpty(iframePresent ? icon.resources.iFrameResource : icon.resources.htmlResource)) {
                    filter.add(icon);
                }
            }
        }
        return filter;
    }

    @Nullable
    @Override
    public Icon selectIcon(@NonNull Collection<Icon> icons) {
        Icon result = null;
        if (!icons.isEmpty()) {
            final Collection<Icon> filtered = filterByResources(icons);
            if (!filtered.isEmpty()) {
                // Returns the first kept icon in the input's iteration order; null when the input
                // is empty or no icon has a usable resource.
                result = filtered.iterator().next();
            }
        }
        return result;
    }
}
