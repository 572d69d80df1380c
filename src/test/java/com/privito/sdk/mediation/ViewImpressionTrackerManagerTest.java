/*
 * Checks ViewImpressionTrackerManager against real views in a Robolectric activity. A 100x100 view
 * attached to the content frame must be reported once through the listener after staying visible
 * long enough. A view that is invisible, is removed from its parent, or whose manager is cleared
 * before then is never reported. Time is moved forward with the main looper's shadow clock.
 */
package com.privito.sdk.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewImpressionTrackerManagerTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<View> impressions = new ArrayList<>();
    /**
     * Each impression appends the reported view, so the list gives both the count and which view
     * was seen.
     */
    private final ViewImpressionTracker.Listener listener = impressions::add;

    private View shownView() {
        View view = new View(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, new FrameLayout.LayoutParams(100, 100));
        // Idling lets queued main-thread work, such as layout, run before the view is tracked.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private boolean add(ViewImpressionTrackerManager manager, View view) {
        // Every view is tracked with the default impression options and a fresh
        // StandaloneVisibilityChecker.
        return manager.add(view, listener, ImpressionOptions.getImpressionOptions(), new StandaloneVisibilityChecker());
    }

    private void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void recordsOneImpressionForViewShownLongEnough() {
        View view = shownView();
        assertTrue(add(new ViewImpressionTrackerManager(), view));
        // After 500 ms nothing is reported yet; the report arrives within the following 5000 ms,
        // and only once.
        idleFor(500);
        assertEquals(0, impressions.size());
        idleFor(5000);
        assertEquals(1, impressions.size());
        assertEquals(view, impressions.get(0));
    }

    @Test
    public void recordsNoneForDetachedHiddenOrClearedView() {
        ViewImpressionTrackerManager manager = new ViewImpressionTrackerManager();
        View hidden = shownView();
        hidden.setVisibility(View.INVISIBLE);
        add(manager, hidden);
        View detached = shownView();
        add(manager, detached);
        idleFor(500);
        ((ViewGroup) detached.getParent()).removeView(detached);

        ViewImpressionTrackerManager cleared = new ViewImpressionTrackerManager();
        add(cleared, shownView());
        idleFor(500);
        // clear drops the tracked view half a second in, and the 5000 ms after it covers the time
        // the first test needed.
        cleared.clear();
        idleFor(5000);
        assertEquals(0, impressions.size());
    }
}
