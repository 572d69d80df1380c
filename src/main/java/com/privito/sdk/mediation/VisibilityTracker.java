/*
 * Holds a set of views with weak keys, each paired with the checker and options that test it and
 * with the order in which it was last added, while subclasses decide when the test runs. build
 * picks one subclass for an Activity context and another for any other context. Subclasses hear
 * about each new view through onViewAdded and run VisibilityCheckTask, which sorts every tracked
 * view into a visible or an invisible list and passes both lists to the listener in a single call.
 * Every 50th addView drops the entries that were not re-added within the last 50 adds.
 */
package com.privito.sdk.mediation;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.util.Printer;
import android.view.View;

import com.privito.sdk.banner.NativeAdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class VisibilityTracker {
    @NonNull
    private final ArrayList<View> staleViews;
    @NonNull
    final Map<View, TrackedEntry> trackedViews;
    @Nullable
    private Listener listener;
    /**
     * Counts every addView call, including repeat adds of the same view, and stamps the current
     * value on the new entry.
     */
    private long accessCounter;
    private long destroyCounter;

    @NonNull
    public static VisibilityTracker build(@NonNull Context context) {
        if (context instanceof Activity) {
            return new PreDrawVisibilityTracker();
        } else {
            return new ScheduledVisibilityTracker();
        }
    }

    VisibilityTracker() {
        this(new WeakHashMap<View, TrackedEntry>(10));
    }

    @VisibleForTesting
    VisibilityTracker(@NonNull Map<View, TrackedEntry> trackedViews) {
        this.trackedViews = trackedViews;
        staleViews = new ArrayList<>(50);
    }

    protected abstract void onViewAdded(@NonNull View view);

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    public void addView(@NonNull View view,
                        @NonNull VisibilityChecker visibilityChecker,
                        @NonNull VisibilityOptions visibilityOptions) {
        // Adding a view again replaces its entry with a fresh order, checker and options, which
        // protects it from the next prune.
        TrackedEntry entry = new TrackedEntry(accessCounter, visibilityChecker, visibilityOptions);
        boolean hasView = trackedViews.put(view, entry) != null;
        accessCounter++;
        // Example: on the 100th add the new entry gets order 99, the counter becomes 100, and
        // entries with an order below 50 are removed, so the entry just added is kept.
        if (accessCounter % 50 == 0) {
            removeStaleViews(accessCounter - 50);
        }
        // onViewAdded fires only for a view not already in the map, so repeat adds do not notify
        // the subclass again.
        if (!hasView) {
            onViewAdded(view);
        }
    }

    void removeView(@NonNull View view) {
        trackedViews.remove(view);
    }

    public void clear() {
        trackedViews.clear();
    }

    public void destroy() {
        // destroyCounter only feeds toString; clearing the map and the listener leaves any check
        // that runs later with nothing to report and no one to report to.
        destroyCounter++;
        clear();
        listener = null;
    }

    private void removeStaleViews(long minAccessOrder) {
        Set<Entry<View, TrackedEntry>> entries = trackedViews.entrySet();
        for (Entry<View, TrackedEntry> entry : entries) {
            // A strict comparison, so an entry whose order equals minAccessOrder survives.
            if (entry.getValue().accessOrder < minAccessOrder) {
                staleViews.add(entry.getKey());
            }
        }
        for (View staleView : staleViews) {
            removeView(staleView);
        }
        staleViews.clear();
    }

    public void dump(@NonNull Printer pw, @NonNull String prefix) {
        pw.println(prefix + "VisibilityTracker (" + toString() + ") {" +
                Integer.toHexString(System.identityHashCode(this)) + '}');
        Set<Entry<View, TrackedEntry>> entries = trackedViews.entrySet();
        for (Entry<View, TrackedEntry> entry : entries) {
            if (entry.getKey() instanceof NativeAdView) {
                ((NativeAdView) entry.getKey()).dump(pw, prefix + "  ");
            } else {
                pw.println(prefix + "  " + entry.getKey().toString());
            }
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "accessCounter:" + accessCounter +
                ", destroyCounter:" + destroyCounter;
    }

    public interface Listener {
        void onVisibilityChanged(@NonNull List<View> visibleViews, @NonNull List<View> invisibleViews);
    }

    @VisibleForTesting
    class VisibilityCheckTask implements Runnable {
        @NonNull
        private final ArrayList<View> invisibleViews;

        @NonNull
        private final ArrayList<View> visibleViews;

        VisibilityCheckTask() {
            invisibleViews = new ArrayList<>();
            visibleViews = new ArrayList<>();
        }

        @Override
        public void run() {
            Set<Entry<View, TrackedEntry>> entries = trackedViews.entrySet();

            for (Entry<View, TrackedEntry> entry : entries) {
                View view = entry.getKey();
                TrackedEntry trackedEntry = entry.getValue();
                if (trackedEntry.isVisible(view)) {
                    visibleViews.add(view);
                } else {
                    invisibleViews.add(view);
                }
            }

            // Without a listener the views are still checked, but the results are thrown away.
            if (listener != null) {
                listener.onVisibilityChanged(visibleViews, invisibleViews);
            }

            visibleViews.clear();
            invisibleViews.clear();
        }
    }

    @VisibleForTesting
    static class TrackedEntry {
        private final long accessOrder;
        @NonNull
        private final VisibilityChecker checker;
        @NonNull
        private final VisibilityOptions options;

        private TrackedEntry(long accessOrder,
                             @NonNull VisibilityChecker checker,
                             @NonNull VisibilityOptions options) {
            this.accessOrder = accessOrder;
            this.options = options;
            this.checker = checker;
        }

        boolean isVisible(@Nullable View view) {
            return checker.isVisible(view, options);
        }
    }
}
