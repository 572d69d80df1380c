/*
 * Keys trackers by view in a WeakHashMap, so the map never keeps a view alive. add destroys and
 * replaces any earlier tracker for the view, clear destroys them all, and dump prints each one.
 */
package com.privito.sdk.mediation;

import android.support.annotation.NonNull;
import android.util.Printer;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * One ViewImpressionTracker per view, the views held weakly.
 */
public class ViewImpressionTrackerManager {
    @NonNull
    private final Map<View, ViewImpressionTracker> trackers = new WeakHashMap<>();

    /**
     * Replaces the view's earlier tracker. False when no tracker can be made for the view.
     */
    public boolean add(@NonNull View view, @NonNull ViewImpressionTracker.Listener listener,
                       @NonNull ImpressionOptions options, @NonNull VisibilityChecker checker) {
        // The old tracker is removed and destroyed even when no new one can be made, so it can
        // never fire after an add; the view is then left untracked.
        final ViewImpressionTracker old = trackers.remove(view);
        if (old != null) {
            old.destroy();
        }
        final ViewImpressionTracker tracker = ViewImpressionTracker.from(view, listener, options, checker);
        if (tracker != null) {
            trackers.put(view, tracker);
        }
        return tracker != null;
    }

    /**
     * Destroys every tracker, so no impression is recorded afterwards.
     */
    public void clear() {
        // Each tracker is destroyed before the map is cleared, stopping its pending recheck and
        // visibility tracker; removing the entries alone would not.
        for (ViewImpressionTracker tracker : trackers.values()) {
            tracker.destroy();
        }
        trackers.clear();
    }

    public void dump(@NonNull Printer pw, @NonNull String prefix) {
        pw.println(prefix + "ViewImpressionTrackerManager (trackers:" + trackers.size() + ")");
        for (ViewImpressionTracker tracker : trackers.values()) {
            tracker.dump(pw, prefix + "  ");
        }
    }
}
