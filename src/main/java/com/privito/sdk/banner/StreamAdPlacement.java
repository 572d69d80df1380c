/*
 * Places native ads from a StreamAdSource into the visible part of a content list, keeping the
 * current layout in an immutable StreamAdPositions snapshot. The setters for content count,
 * position rule and visible range, and the ad source's change callback, all go through
 * scheduleUpdate, which posts runUpdate on the Handler. applyUpdate then builds a new snapshot,
 * fills target positions with ads and evicts the oldest ads beyond a heap-based cap. It swaps the
 * snapshot in and notifies the ChangeListener only if something changed. The read methods answer
 * from whichever snapshot is current.
 */
package com.privito.sdk.banner;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.support.v4.util.SparseArrayCompat;
import android.util.Printer;

import com.privito.sdk.listeners.AdEventCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

class StreamAdPlacement implements StreamAdSource.Listener {

    private static final int maxAdsInMemory = maxAdsFor(Runtime.getRuntime().maxMemory());

    @VisibleForTesting
    static int maxAdsFor(long maxMemory) {
        // One ad per 6 MiB of heap, clamped to [5, 50]
        int maxAds = Math.round(maxMemory / 6291456L);

        if (maxAds < 5) {
            maxAds = 5;
        } else if (maxAds > 50) {
            maxAds = 50;
        }

        return maxAds;
    }

    interface ChangeListener {
        void onAdsChanged();
    }

    interface RetentionPolicy {
        boolean retainAd(@NonNull NativeAd ad);
    }

    private static class VisibleRange {
        private int start;
        private int end;

        private void update(int start, int end) {
            this.start = Math.max(start, 0);
            // Caps one pass at 100 items from a non-negative start, so update(-5, 300) keeps 0 to
            // 100.
            this.end = Math.min(end, this.start + 100);
        }

        void dump(@NonNull Printer pw, @NonNull String prefix) {
            pw.println(prefix + "VisibleRange (start:" + start + ", end:" + end + ")");
        }
    }

    private StreamAdPositions positions;

    private final VisibleRange visibleRange;

    private final Handler handler;

    private final Runnable updateRunnable;

    /**
     * True while updateRunnable is posted and has not yet run; release() clears it so a stale run
     * does nothing.
     */
    private boolean updateScheduled;

    /**
     * Set when another update is asked for while one is pending, so runUpdate posts one more pass
     * after finishing.
     */
    private boolean updateRequested;

    @Nullable
    private final AdEventCallback callback;

    @NonNull
    public final String placementId;

    @NonNull
    private final StreamAdSource adSource;

    @Nullable
    private ChangeListener listener;

    @NonNull
    private final RetentionPolicy retentionPolicy;

    @UiThread
    StreamAdPlacement(@NonNull final StreamAdSource adSource, @Nullable AdEventCallback callback) {
        this.callback = callback;
        this.placementId = UUID.randomUUID().toString();
        this.adSource = adSource;
        // Bound to the constructing thread's Looper, so updates run on that thread, hence the
        // UiThread requirement.
        this.handler = new Handler();
        this.updateRunnable = new Runnable() {
            @Override
            public void run() {
                runUpdate();
            }
        };
        // Ads the source still holds are kept alive rather than destroyed when they leave this
        // placement.
        this.retentionPolicy = new RetentionPolicy() {
            @Override
            public boolean retainAd(@NonNull NativeAd ad) {
                return adSource.containsAd(ad);
            }
        };

        positions = new StreamAdPositions.StreamAdPositionsBuilder().build();
        visibleRange = new VisibleRange();
    }

    void setListener(@NonNull ChangeListener listener) {
        this.listener = listener;
    }

    void setCount(int count) {
        positions = positions.toBuilder()
                .setCount(count)
                .build();
        scheduleUpdate();
    }

    void setTranslator(@Nullable PositionPredicate translator) {
        positions = positions.toBuilder()
                .setTranslator(translator)
                .build();
        scheduleUpdate();
    }

    void setVisibleRange(int start, int end) {
        visibleRange.update(start, end);
        scheduleUpdate();
    }

    void pause() {
        positions.pauseAds();
    }

    /**
     * Resumes the placed ads, then rebuilds the snapshot, which also drops and destroys any ad
     * that is no longer ready.
     */
    void reset() {
        positions.resumeAds();
        positions = positions.toBuilder().build();
    }

    void release() {
        updateScheduled = false;
        updateRequested = false;
        handler.removeCallbacks(updateRunnable);
        adSource.clear();
        positions.release(retentionPolicy);
    }

    void loadAds() {
        adSource.addListener(callback, this);
    }

    void applySettings(@Nullable InFeedAdPoolSettings adPoolSettings) {
        if (adPoolSettings != null) {
            adSource.updateSettings(adPoolSettings.poolTimeout, adPoolSettings.poolSize);
        }
    }

    int getCount() {
        return positions.getCount();
    }

    int getAdjustedPosition(int position) {
        return positions.getAdjustedPosition(position);
    }

    boolean hasAdAt(int position) {
        return positions.isPlacedAt(position);
    }

    @Nullable
    NativeAd getAdAt(int position) {
        return positions.getAdAt(position);
    }

    /**
     * Several calls before the posted run coalesce into at most one follow-up pass, not one pass
     * per call.
     */
    private void scheduleUpdate() {
        if (updateScheduled) {
            updateRequested = true;
        } else {
            updateScheduled = true;
            handler.post(updateRunnable);
        }
    }

    private void runUpdate() {
        if (updateScheduled) {
            applyUpdate();
            updateScheduled = false;
            if (updateRequested) {
                updateRequested = false;
                scheduleUpdate();
            }
        }
    }

    private void applyUpdate() {
        boolean changed = false;
        // Rebuilding first drops ads that are no longer ready and recomputes target positions from
        // the current count and translator.
        StreamAdPositions newAdPositions = positions.toBuilder().build();

        int position = visibleRange.start;
        int lastPosition = visibleRange.end - 1;

        // Visits only target positions within the visible window; nextTargetPosition returns -1
        // past the last target, which ends the loop. Each putAd rebuilds the snapshot, so the
        // target set reflects the new ad.
        for (; position <= lastPosition && position != -1; position = newAdPositions.nextTargetPosition(position)) {
            if (newAdPositions.isTargetPosition(position)) {
                NativeAd ad = adSource.nextAd();
                if (ad == null) {
                    // keep the ads already placed in this pass
                    break;
                }
                newAdPositions = newAdPositions.toBuilder()
                        .putAd(position, ad)
                        .build();
                changed = true;
                // each placed ad pushes the visible content one item further
                lastPosition++;
            }
        }

        // This is the live map of newAdPositions, so removeAds below edits the new snapshot
        // directly.
        SparseArrayCompat<StreamAdPositions.TimedNativeAd> placedPositions = newAdPositions.getPlacedAds();

        List<StreamAdPositions.TimedNativeAd> timedNativeAds = new ArrayList<>(placedPositions.size());
        for (int i = placedPositions.size() - 1; i >= 0; i--) {
            timedNativeAds.add(placedPositions.valueAt(i));
        }

        List<StreamAdPositions.TimedNativeAd> removedTimedAds = trimExcessAds(timedNativeAds);
        boolean removedAds = removeAds(placedPositions, removedTimedAds);
        if (removedAds) {
            changed = true;
        }

        if (changed) {
            positions = newAdPositions;
            if (listener != null) {
                listener.onAdsChanged();
            }
        }
    }

    @Override
    public void onAdsChanged() {
        scheduleUpdate();
    }

    @VisibleForTesting
    List<StreamAdPositions.TimedNativeAd> trimExcessAds(@NonNull List<StreamAdPositions.TimedNativeAd> timedNativeAds) {
        // Sorts the caller's list in place, oldest first, and removes from the front until at most
        // maxAdsInMemory remain; with a cap of 5 and 7 ads, the 2 oldest are returned.
        List<StreamAdPositions.TimedNativeAd> removedTimedNativeAds = new ArrayList<>();
        if (timedNativeAds.size() > maxAdsInMemory) {
            Collections.sort(timedNativeAds, new StreamAdPlacement.TimedAdComparator());
            do {
                removedTimedNativeAds.add(timedNativeAds.remove(0));
            } while (timedNativeAds.size() > maxAdsInMemory);
        }
        return removedTimedNativeAds;
    }

    @VisibleForTesting
    boolean removeAds(@NonNull SparseArrayCompat<StreamAdPositions.TimedNativeAd> placedPositions,
                      @NonNull List<StreamAdPositions.TimedNativeAd> removedTimedNativeAds) {
        boolean removed = false;
        for (StreamAdPositions.TimedNativeAd removedTimedNativeAd : removedTimedNativeAds) {
            // Walks backwards so removing an entry does not shift entries not yet visited, and
            // removes every position holding an equal ad.
            for (int i = placedPositions.size() - 1; i >= 0; --i) {
                if (removedTimedNativeAd.ad.equals(placedPositions.valueAt(i).ad)) {
                    placedPositions.remove(placedPositions.keyAt(i));
                    removed = true;
                }
            }

            // Destroys the ad unless the source still holds it, whether or not it was found in
            // placedPositions.
            NativeAd removedNativeAd = removedTimedNativeAd.ad;
            if (!retentionPolicy.retainAd(removedNativeAd)) {
                removedNativeAd.onActivityDestroyed();
            }
        }

        return removed;
    }

    void dump(@NonNull Printer pw, @NonNull String prefix) {
        pw.println(prefix + "StreamAdPlacement (" + placementId + ") {" + Integer.toHexString(System.identityHashCode(this)) + '}');
        visibleRange.dump(pw, prefix + "  ");
        adSource.dump(pw, prefix + "  ");
        positions.dump(pw, prefix + "  ");
    }

    private static class TimedAdComparator implements Comparator<StreamAdPositions.TimedNativeAd> {
        @Override
        public int compare(StreamAdPositions.TimedNativeAd lhsTimedNativeAd, StreamAdPositions.TimedNativeAd rhsTimedNativeAd) {
            // Compares explicitly instead of subtracting, since a long difference cast to int
            // could overflow and flip the order.
            return lhsTimedNativeAd.timestamp < rhsTimedNativeAd.timestamp ? -1 : (lhsTimedNativeAd.timestamp > rhsTimedNativeAd.timestamp ? 1 : 0);
        }
    }
}
