/*
 * Compares the view's on-screen rectangle area with the required percent of its full area.
 */
package com.privito.sdk.mediation;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Visible means shown in an attached hierarchy with at least options.minVisiblePercent of the
 * view's area inside the window.
 */
public class StandaloneVisibilityChecker implements VisibilityChecker {
    /**
     * Reused on every call, so isVisible allocates nothing but shares this one Rect.
     */
    @NonNull
    private final Rect visibleRect = new Rect();

    /**
     * Cross-multiplied in long, which avoids division and int overflow: a 200x100 view at 50
     * percent needs 100*w*h >= 50*200*100, i.e. at least 10000 visible px.
     */
    @Override
    public boolean isVisible(@Nullable View view, @NonNull VisibilityOptions options) {
        // isShown() is false for a view not attached up to a window root.
        return view != null && view.isShown() && view.getGlobalVisibleRect(visibleRect)
                && 100L * visibleRect.width() * visibleRect.height()
                >= (long) options.minVisiblePercent * view.getWidth() * view.getHeight();
    }
}
