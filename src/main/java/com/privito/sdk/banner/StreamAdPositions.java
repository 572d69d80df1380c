/*
 * Holds one snapshot of where ads sit in a content stream: the content count, the rule that picks
 * ad slots, the ads already placed keyed by stream position, and the empty slots still to fill.
 * Snapshots are made only through StreamAdPositionsBuilder. The builder copies an existing
 * snapshot, applies changes, and in build() drops unready ads and recomputes the empty slots.
 * Callers then query positions or pass lifecycle events to every placed ad.
 */
package com.privito.sdk.banner;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.util.Printer;
import android.util.SparseBooleanArray;

import java.util.ArrayList;

@VisibleForTesting
class StreamAdPositions {

    @VisibleForTesting
    static class StreamAdPositionsBuilder {
        @Nullable
        private Integer count;

        @Nullable
        private PositionPredicate translator;

        @Nullable
        private SparseArrayCompat<TimedNativeAd> placedAds;

        StreamAdPositionsBuilder() {
        }

        private StreamAdPositionsBuilder(@NonNull StreamAdPositions origin) {
            this.count = origin.count;
            this.translator = origin.translator;
            // Clones the map so builder edits leave the origin's map as it was; carried-over
            // entries keep their original timestamps.
            this.placedAds = origin.placedAds.clone();
        }

        @NonNull
        StreamAdPositionsBuilder setCount(@Nullable Integer count) {
            this.count = count;
            return this;
        }

        @NonNull
        StreamAdPositionsBuilder setTranslator(@Nullable PositionPredicate translator) {
            this.translator = translator;
            return this;
        }

        @NonNull
        StreamAdPositionsBuilder putAd(int position, @NonNull NativeAd ad) {
            if (placedAds == null) {
                placedAds = new SparseArrayCompat<>();
            }

            // Wraps the ad with the current uptime, which StreamAdPlacement later uses to evict
            // the oldest ads; a second put at the same position replaces the first.
            placedAds.put(position, new TimedNativeAd(ad));

            return this;
        }

        @NonNull
        StreamAdPositions build() {
            if (count == null) {
                count = 0;
            }

            if (placedAds == null) {
                placedAds = new SparseArrayCompat<>();
            }
            // Walks backwards so removals do not shift unvisited entries; ads that are not ready
            // are destroyed as well as removed.
            for (int i = placedAds.size() - 1; i >= 0; --i) {
                TimedNativeAd placedAd = placedAds.valueAt(i);
                if (placedAd == null || !placedAd.ad.isReady()) {
                    if (placedAd != null) {
                        placedAd.ad.onActivityDestroyed();
                    }

                    placedAds.remove(placedAds.keyAt(i));
                }
            }

            SparseBooleanArray targetPositions = new SparseBooleanArray();
            if (count > 0 && translator != null) {
                // Scans the whole stream length, content plus placed ads, marking each slot the
                // translator accepts that holds no ad yet. With count 10, slots every third item
                // from 0 and no ads, the targets are 0, 3, 6 and 9; after an ad is put at 0 they
                // become 3, 6 and 9. With count 0 or no translator there are no targets.
                for(int i = count + placedAds.size() - 1; i >= 0; --i) {
                    if(translator.isAdPosition(i) && placedAds.indexOfKey(i) < 0) {
                        targetPositions.put(i, true);
                    }
                }
            }

            return new StreamAdPositions(count, translator, placedAds, targetPositions);
        }
    }

    @VisibleForTesting
    static class TimedNativeAd {
        final long timestamp;

        @NonNull
        final NativeAd ad;

        TimedNativeAd(@NonNull NativeAd ad) {
            this(ad, SystemClock.uptimeMillis());
        }

        @VisibleForTesting
        TimedNativeAd(@NonNull NativeAd ad, long timestamp) {
            this.ad = ad;
            this.timestamp = timestamp;
        }
    }

    private final int count;

    @Nullable
    private final PositionPredicate translator;

    @NonNull
    private final SparseArrayCompat<TimedNativeAd> placedAds;

    @NonNull
    private final SparseBooleanArray targetPositions;

    @VisibleForTesting
    StreamAdPositions(int count,
                      @Nullable PositionPredicate positionTranslator,
                      @NonNull SparseArrayCompat<TimedNativeAd> placedPositions,
                      @NonNull SparseBooleanArray targetPositions) {
        this.count = count;
        this.placedAds = placedPositions;
        this.translator = positionTranslator;
        this.targetPositions = targetPositions;
    }

    @NonNull
    StreamAdPositionsBuilder toBuilder() {
        return new StreamAdPositionsBuilder(this);
    }

    /**
     * Forwards the pause event to every placed ad without changing the maps.
     */
    void pauseAds() {
        for (int i = placedAds.size() - 1; i >= 0; i--) {
            TimedNativeAd ad = placedAds.valueAt(i);
            if (ad != null) {
                ad.ad.onActivityPaused();
            }
        }
    }

    void resumeAds() {
        for (int i = placedAds.size() - 1; i >= 0; i--) {
            TimedNativeAd ad = placedAds.valueAt(i);
            if (ad != null) {
                ad.ad.onActivityResumed();
            }
        }
    }

    void release(@Nullable StreamAdPlacement.RetentionPolicy retentionPolicy) {
        for (int i = placedAds.size() - 1; i >= 0; i--) {
            TimedNativeAd ad = placedAds.valueAt(i);
            if (ad != null) {
                // Ads the policy retains get clear() instead of being destroyed; afterwards both
                // maps are emptied, so this snapshot holds nothing.
                if (retentionPolicy != null && retentionPolicy.retainAd(ad.ad)) {
                    ad.ad.clear();
                } else {
                    ad.ad.onActivityDestroyed();
                }
            }
        }

        placedAds.clear();
        targetPositions.clear();
    }

    boolean isTargetPosition(int position) {
        return targetPositions.get(position);
    }

    /**
     * Returns the smallest marked key greater than position, or -1 when there is none, which ends
     * StreamAdPlacement's fill loop.
     */
    int nextTargetPosition(int position) {
        int next = -1;

        if (targetPositions.size() > 0) {
            for (int i = 0; i < targetPositions.size(); i++) {
                int k = targetPositions.keyAt(i);
                if (targetPositions.valueAt(i) && k > position) {
                    if (next >= 0) {
                        next = Math.min(next, k);
                    } else {
                        next = k;
                    }
                }
            }
        }

        return next;
    }

    @Nullable
    NativeAd getAdAt(int position) {
        TimedNativeAd ad = placedAds.get(position);
        return ad == null ? null : ad.ad;
    }

    boolean isPlacedAt(int position) {
        return placedAds.indexOfKey(position) >= 0;
    }

    /**
     * Linear in position, checking each earlier index for a placed ad.
     */
    private int countPlacedBefore(int position) {
        int result = 0;

        for (int i = 0; i < position; i++) {
            if (isPlacedAt(i)) {
                result++;
            }
        }

        return result;
    }

    /**
     * Stream length: content items plus placed ads.
     */
    int getCount() {
        return count + placedAds.size();
    }

    /**
     * Maps a stream position to a content position: with ads at 0 and 3, position 5 maps to 5 - 2
     * = 3.
     */
    int getAdjustedPosition(int position) {
        return position - countPlacedBefore(position);
    }

    /**
     * Returns the live map, not a copy, so callers' removals change this snapshot.
     */
    @NonNull
    SparseArrayCompat<TimedNativeAd> getPlacedAds() {
        return placedAds;
    }

    void dump(@NonNull Printer pw, @NonNull String prefix) {
        pw.println(prefix + "StreamAdPositions (count:" + count + ") {" + Integer.toHexString(System.identityHashCode(this)) + '}');
        final ArrayList<Integer> targets = new ArrayList<>();
        if (targetPositions.size() > 0) {
            for (int i = 0; i < targetPositions.size(); i++) {
                int k = targetPositions.keyAt(i);
                if (targetPositions.valueAt(i)) {
                    targets.add(k);
                }
            }
        }
        pw.println(prefix + "  targetPositions: [" + TextUtils.join(",", targets) + "]");
        pw.println(prefix + "  placedPositions:");
        if (placedAds.size() > 0) {
            for (int i = 0; i < placedAds.size(); i++) {
                TimedNativeAd ad = placedAds.valueAt(i);
                if (ad != null) {
                    pw.println(prefix + "  " + placedAds.keyAt(i));
                    ad.ad.dump(pw, prefix);
                }
            }
        }
    }
}
