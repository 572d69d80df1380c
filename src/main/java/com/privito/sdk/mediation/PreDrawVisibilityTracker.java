/*
 * Tracks views for visibility and turns pre-draw events in their window into throttled checks.
 * Adding a view finds its decor or root view and registers this tracker once as a pre-draw
 * listener on that tree's observer, which is held weakly. Each pre-draw or view addition posts at
 * most one check, 100 ms later, on a main-looper handler. The scheduled flag, reset when the check
 * runs or on clear(), stops further requests from queuing duplicates.
 */
package com.privito.sdk.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.util.Printer;
import android.view.View;
import android.view.ViewTreeObserver;

import com.privito.sdk.banner.NativeAdView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Visibility tracker that schedules a visibility check whenever the
 * tracked views' tree is about to be drawn.
 */
public class PreDrawVisibilityTracker extends VisibilityTracker implements ViewTreeObserver.OnPreDrawListener {

    /**
     * Weak, so the tracker does not keep a window's observer alive; it also lets onViewAdded tell
     * whether the current tree's observer is already registered.
     */
    @Nullable
    @VisibleForTesting
    WeakReference<ViewTreeObserver> observerRef;

    /**
     * Counts pre-draw passes; read only by toString() and dump().
     */
    private int preDrawCount;

    @NonNull
    private final Handler handler;

    /**
     * True while a check is posted and has not yet run.
     */
    private boolean scheduled;

    @NonNull
    private final PreDrawVisibilityTracker.ScheduledCheck visibilityCheck;

    PreDrawVisibilityTracker() {
        // Tracked views are weak keys, so a view that is otherwise unreachable drops out without
        // removal. Checks run on the main thread.
        this(new WeakHashMap<View, VisibilityTracker.TrackedEntry>(10), new Handler(Looper.getMainLooper()));
    }

    @VisibleForTesting
    PreDrawVisibilityTracker(@NonNull Map<View, TrackedEntry> trackedViews,
                             @NonNull Handler handler) {
        super(trackedViews);
        this.handler = handler;
        this.visibilityCheck = new ScheduledCheck();
    }

    /**
     * Picks the view whose observer to listen on: the window decor view for an Activity context,
     * else the content view under the root, else the root itself. It returns null only when
     * getRootView() returns null.
     */
    @Nullable
    private static View findDecorView(@NonNull final View view) {
        final View decorView;
        final Context context = view.getContext();
        if (context instanceof Activity) {
            decorView = ((Activity) context).getWindow().getDecorView();
        } else {
            final View rootView = view.getRootView();
            if (rootView != null) {
                decorView = rootView.findViewById(android.R.id.content);
                if (decorView == null) {
                    return rootView;
                }
            } else {
                decorView = null;
            }
        }
        return decorView;
    }

    @Override
    public void clear() {
        scheduled = false;
        // Runnables posted with postDelayed carry what 0, so this removes the pending check.
        // Clearing scheduled first lets the next event post a new one.
        handler.removeMessages(0);
        super.clear();
    }

    @Override
    public void destroy() {
        if (observerRef != null) {
            final ViewTreeObserver observer = observerRef.get();
            if (observer != null && observer.isAlive()) {
                // A dead observer must not be called, so removal is tried only while it is alive.
                observer.removeOnPreDrawListener(this);
            }
            observerRef.clear();
        }
        super.destroy();
    }

    @Override
    protected void onViewAdded(@NonNull final View view) {
        final View decorView = findDecorView(view);
        if (decorView != null) {
            final ViewTreeObserver newObserver = decorView.getViewTreeObserver();
            final ViewTreeObserver oldObserver = observerRef == null
                    ? null : observerRef.get();
            // Checks run when the new observer is alive, or an earlier observer exists; only a
            // live observer is attached to. An equal observer is not registered twice.
            if (newObserver.isAlive() || oldObserver != null) {
                // Example: a second view in the same window yields an equal observer, so no second
                // listener is added, but a check is still scheduled.
                if (newObserver.isAlive() && !newObserver.equals(oldObserver)) {
                    newObserver.addOnPreDrawListener(this);
                    observerRef = new WeakReference<>(newObserver);
                }
                scheduleCheck();
            }
        }
    }

    @Override
    public boolean onPreDraw() {
        preDrawCount++;
        scheduleCheck();
        // Returning true lets the draw go ahead; this listener only observes.
        return true;
    }

    private void scheduleCheck() {
        // Example: ten pre-draws within 100 ms post one check, not ten.
        if (!scheduled) {
            scheduled = true;
            handler.postDelayed(visibilityCheck, 100);
        }
    }

    @Override
    public void dump(@NonNull Printer pw, @NonNull String prefix) {
        pw.println(prefix + PreDrawVisibilityTracker.class.getSimpleName() + " ("
                + toString() + ") {" + Integer.toHexString(System.identityHashCode(this)) + "}");
        for (Map.Entry<View, TrackedEntry> entry : trackedViews.entrySet()) {
            // Native ad views print their own state, indented two more spaces; other views print
            // their toString().
            if (entry.getKey() instanceof NativeAdView) {
                ((NativeAdView) entry.getKey()).dump(pw, prefix + "  ");
            } else {
                pw.println(prefix + "  " + entry.getKey().toString());
            }
        }
    }

    @Override
    @NonNull
    public String toString() {
        return super.toString() + "preDrawCounter:" + preDrawCount + ", visibilityScheduled:" + scheduled;
    }

    private class ScheduledCheck extends VisibilityCheckTask {

        @Override
        public void run() {
            // Cleared before the base check runs, so a pre-draw during or after it can post the
            // next check.
            scheduled = false;
            super.run();
        }
    }
}
