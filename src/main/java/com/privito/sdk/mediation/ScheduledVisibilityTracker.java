/*
 * Polls visibility on the main thread by re-posting one shared check every 100 ms for as long as
 * any view is tracked. Adding a view restarts the timer, and clearing cancels it.
 */
package com.privito.sdk.mediation;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * For views outside an Activity, where no decor view's pre-draw passes can be watched: checks
 * every 100 ms on the main looper while views are tracked.
 */
class ScheduledVisibilityTracker extends VisibilityTracker {
    private static final long CHECK_INTERVAL_MILLIS = 100;

    @NonNull
    private final Handler handler = new Handler(Looper.getMainLooper());
    @NonNull
    private final Runnable visibilityCheck = new ScheduledCheck();

    @Override
    protected void onViewAdded(@NonNull View view) {
        // Removing first keeps at most one check pending, so several adds in a row don't stack
        // polls; each add pushes the next check a full 100 ms out.
        handler.removeCallbacks(visibilityCheck);
        handler.postDelayed(visibilityCheck, CHECK_INTERVAL_MILLIS);
    }

    /**
     * destroy() comes here too.
     */
    @Override
    public void clear() {
        // Cancels the pending check before the tracked views are dropped.
        handler.removeCallbacks(visibilityCheck);
        super.clear();
    }

    private class ScheduledCheck extends VisibilityCheckTask {
        @Override
        public void run() {
            super.run();
            if (!trackedViews.isEmpty()) {
                // Stops re-posting once trackedViews is empty; the next onViewAdded starts polling
                // again.
                handler.postDelayed(this, CHECK_INTERVAL_MILLIS);
            }
        }
    }
}
