/*
 * Watches one view for visibility by hooking the pre-draw callback on the tree observer of the
 * view's root, and turns each pre-draw into at most one pending check that runs 100 ms later on
 * the main looper. The check asks the checker whether the view is visible under the given options
 * and reports the answer to the listener. The view and the observer are held weakly, so once the
 * view is collected the next check calls destroy, which drops the pending check and the pre-draw
 * hook. Instances come from from, which returns null when no root view or live observer is found.
 */
package com.privito.sdk.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Printer;
import android.view.View;
import android.view.ViewTreeObserver;

import com.privito.sdk.banner.NativeAdView;

import java.lang.ref.WeakReference;

public class ViewVisibilityTracker implements ViewTreeObserver.OnPreDrawListener {
    @NonNull
    private final Handler handler;
    @NonNull
    private final WeakReference<ViewTreeObserver> treeObserverRef;
    @NonNull
    private final WeakReference<View> viewRef;
    @Nullable
    private Listener listener;
    /**
     * True while a check is posted and has not yet run, so a burst of pre-draw calls posts only
     * one runnable.
     */
    private boolean scheduled;
    @NonNull
    private final Runnable checkRunnable;

    @Nullable
    public static ViewVisibilityTracker from(@NonNull View view,
                                             @NonNull VisibilityOptions options,
                                             @NonNull VisibilityChecker checker) {
        // The observer is taken from the root found here rather than from the tracked view, so
        // draws anywhere in that hierarchy trigger a check.
        View rootView = findDecorView(view);
        if (rootView == null) {
            return null;
        }

        ViewTreeObserver treeObserver = rootView.getViewTreeObserver();
        // A dead observer would throw on addOnPreDrawListener, so in that case no tracker is
        // built.
        if (treeObserver != null && treeObserver.isAlive()) {
            return new ViewVisibilityTracker(view, checker, options, treeObserver);
        }

        return null;
    }

    @Nullable
    private static View findDecorView(@NonNull View view) {
        Context context = view.getContext();
        // For an activity context this is the window's decor view; otherwise it is the view's
        // root, narrowed to its android.R.id.content child when the root has one.
        if (context instanceof Activity) {
            return ((Activity) context).getWindow().getDecorView();
        } else {
            View rootView = view.getRootView();
            if (rootView != null) {
                View contentView = rootView.findViewById(android.R.id.content);
                if (contentView != null) {
                    return contentView;
                }

                return rootView;
            }
        }

        return null;
    }

    private ViewVisibilityTracker(@NonNull View view,
                                  @NonNull final VisibilityChecker checker,
                                  @NonNull final VisibilityOptions options,
                                  @NonNull ViewTreeObserver viewTreeObserver) {
        // Using the main looper means checks and listener calls run on the main thread, whatever
        // thread built the tracker.
        this(view, checker, options, viewTreeObserver, new Handler(Looper.getMainLooper()));
    }

    private ViewVisibilityTracker(@NonNull View view,
                                  @NonNull final VisibilityChecker checker,
                                  @NonNull final VisibilityOptions options,
                                  @NonNull ViewTreeObserver viewTreeObserver,
                                  @NonNull Handler handler) {
        this.handler = handler;
        treeObserverRef = new WeakReference<>(viewTreeObserver);
        viewRef = new WeakReference<>(view);
        checkRunnable = new Runnable() {
            @Override
            public void run() {
                // Cleared first, so a draw caused by the listener call can post the next check.
                scheduled = false;
                View view = viewRef.get();
                if (view != null) {
                    // With no listener the check is dropped, so setListener must be called within
                    // the first 100 ms to receive the initial result.
                    if (listener != null) {
                        if (checker.isVisible(view, options)) {
                            listener.onViewVisible(view);
                        } else {
                            listener.onViewInvisible(view);
                        }
                    }
                } else {
                    destroy();
                }
            }
        };

        viewTreeObserver.addOnPreDrawListener(this);
        // The first check is scheduled up front, so a result is reported even if no draw ever
        // happens.
        scheduleCheck();
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    public void destroy() {
        // Removing the posted runnable keeps a pending check from running after destroy; a later
        // call finds both references cleared and only repeats this removal.
        handler.removeCallbacks(checkRunnable);
        ViewTreeObserver treeObserver = treeObserverRef.get();
        if (treeObserver != null && treeObserver.isAlive()) {
            treeObserver.removeOnPreDrawListener(this);
        }
        treeObserverRef.clear();
        viewRef.clear();
    }

    @Nullable
    public View getView() {
        return viewRef.get();
    }

    @Override
    public boolean onPreDraw() {
        scheduleCheck();
        // Returning true lets the draw go ahead; the tracker only observes.
        return true;
    }

    private void scheduleCheck() {
        if (!scheduled) {
            scheduled = true;
            // Example: twenty pre-draws while scrolling within 100 ms produce a single check, run
            // 100 ms after the first of them.
            handler.postDelayed(checkRunnable, 100);
        }
    }

    public void dump(@NonNull Printer pw, @NonNull String prefix) {
        pw.println(prefix + "ViewVisibilityTracker(scheduled:" + scheduled + ") {" +
                Integer.toHexString(System.identityHashCode(this)) + '}');
        pw.println(prefix + "  trackedView:");
        View trackedView = viewRef.get();
        // A NativeAdView prints its own details one indent level deeper; any other view prints its
        // toString, or "null" once it has been collected.
        if (trackedView instanceof NativeAdView) {
            ((NativeAdView) trackedView).dump(pw, prefix + "    ");
        } else {
            pw.println(prefix + "    " + trackedView);
        }
    }

    public interface Listener {
        void onViewVisible(@NonNull View view);

        void onViewInvisible(@NonNull View view);
    }
}
