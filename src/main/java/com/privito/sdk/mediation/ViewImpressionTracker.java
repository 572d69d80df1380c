/*
 * The ViewVisibilityTracker reports visible and invisible states here. The first visible report
 * stamps the uptime and posts a recheck minVisibleMillis later, which forces another visibility
 * check. A later visible report past the threshold destroys the tracker and then records the
 * impression. An invisible report resets the stamp and cancels the recheck, so only an unbroken
 * stretch counts. The handler and recheck run on the main looper.
 */
package com.privito.sdk.mediation;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Printer;
import android.view.View;

/**
 * Counts one impression for one view: when the view's ViewVisibilityTracker finds it visible
 * without a break for ImpressionOptions.minVisibleMillis, the listener is told once and the
 * tracker destroys itself.
 */
public class ViewImpressionTracker implements ViewVisibilityTracker.Listener {
    @NonNull
    private final ViewVisibilityTracker visibilityTracker;
    @NonNull
    private final Listener listener;
    private final long minVisibleMillis;
    @NonNull
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Asks the visibility tracker for a check once the time is up, since a view that stays still
     * brings no more pre-draw passes.
     */
    @NonNull
    private final Runnable recheck = new Runnable() {
        @Override
        public void run() {
            // Runs a check as if a pre-draw pass had happened; if the view is still visible,
            // onViewVisible finds the time elapsed.
            visibilityTracker.onPreDraw();
        }
    };
    /**
     * Uptime at which the view was first seen visible in the current run, or -1 when it is not.
     */
    private long visibleSince = -1;

    private ViewImpressionTracker(@NonNull ViewVisibilityTracker visibilityTracker,
                                  @NonNull Listener listener, long minVisibleMillis) {
        this.visibilityTracker = visibilityTracker;
        this.listener = listener;
        this.minVisibleMillis = minVisibleMillis;
        visibilityTracker.setListener(this);
    }

    /**
     * Null when the view has no root with a live tree observer.
     */
    @Nullable
    static ViewImpressionTracker from(@NonNull View view, @NonNull Listener listener,
                                      @NonNull ImpressionOptions options, @NonNull VisibilityChecker checker) {
        // A null ViewVisibilityTracker is passed on as null, so callers must check the result.
        final ViewVisibilityTracker tracker = ViewVisibilityTracker.from(view, options.visibilityOptions, checker);
        return tracker == null ? null : new ViewImpressionTracker(tracker, listener, options.minVisibleMillis);
    }

    @Override
    public void onViewVisible(@NonNull View view) {
        final long now = SystemClock.uptimeMillis();
        // With minVisibleMillis 1000: a visible report at uptime 5000 stamps 5000 and posts the
        // recheck for about 6000. A report at 5400 finds 400 and waits. The report at 6000 finds
        // 1000 >= 1000 and fires.
        if (visibleSince < 0) {
            visibleSince = now;
            handler.postDelayed(recheck, minVisibleMillis);
        } else if (now - visibleSince >= minVisibleMillis) {
            // Destroys first, stopping the recheck and the visibility tracker, so no later
            // callback can record a second impression.
            destroy();
            listener.recordImpression(view);
        }
    }

    @Override
    public void onViewInvisible(@NonNull View view) {
        // Any break means the full wait starts again from the next visible report.
        visibleSince = -1;
        handler.removeCallbacks(recheck);
    }

    void destroy() {
        handler.removeCallbacks(recheck);
        visibilityTracker.destroy();
    }

    void dump(@NonNull Printer pw, @NonNull String prefix) {
        pw.println(prefix + "ViewImpressionTracker(visibleSince:" + visibleSince + ")");
        visibilityTracker.dump(pw, prefix + "  ");
    }

    public interface Listener {
        void recordImpression(@NonNull View view);
    }
}
