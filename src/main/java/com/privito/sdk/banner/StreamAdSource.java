/*
 * Keeps a cache of loaded native ads for each ad unit and refills it in the background.
 * getInstance hands out one shared source per ad unit id. Callers register listeners and then pull
 * ads with nextAd, which rotates through the cached entries. Pulls, registrations, loads and
 * impressions post a refill task to the handler, and requestAds starts new NativeAd loads whose
 * results come back through the AdCallback methods. Those callbacks move finished loads from
 * loadingNativeAds into entries, and impressions and expiry mark entries for replacement, while ad
 * events are passed on to weakly held subscribers.
 */
package com.privito.sdk.banner;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.util.Printer;

import com.privito.sdk.listeners.AdCallback;
import com.privito.sdk.listeners.AdEventCallback;
import com.privito.sdk.mediation.ResponseStatus;
import com.privito.sdk.utils.AdLoadUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

class StreamAdSource implements AdCallback {
    /**
     * One source per ad unit id, shared by every caller of getInstance for that id.
     */
    private static final HashMap<String, StreamAdSource> sourcesByAdUnitId = new HashMap<>();
    @NonNull private static final EntryComparator ENTRY_COMPARATOR = new EntryComparator();

    /**
     * Loaded ads ready to hand out, kept in the order nextAd rotates through them.
     */
    @NonNull @VisibleForTesting List<Entry> entries;
    @NonNull @VisibleForTesting StreamAdSettings settings;

    private final @NonNull EventCallbackList eventCallbacks = new EventCallbackList();
    private final @NonNull LinkedList<WeakReference<Listener>> listeners = new LinkedList<>();
    private final @NonNull Handler handler;
    private final @NonNull Runnable refillTask;
    private final @NonNull String adUnitId;
    @Nullable @VisibleForTesting WeakReference<Context> contextRef;
    /**
     * Upper bound on how many loads one refill may start, computed by AdLoadUtils from the context
     * and capacity.max.
     */
    @VisibleForTesting private int loadLimit;
    /**
     * Ads whose load is still in flight; requestAds only starts a new batch once this is empty.
     */
    private @NonNull @VisibleForTesting final Deque<NativeAd> loadingNativeAds;

    @UiThread
    @VisibleForTesting
    StreamAdSource(@NonNull final String adUnitId,
                   @NonNull final StreamAdSettings settings,
                   @NonNull final Deque<NativeAd> loadingNativeAds,
                   @NonNull final Handler handler) {
        this.handler = handler;
        this.adUnitId = adUnitId;
        // Sized for the configured maximum, since the cache normally holds at most capacity.max
        // entries.
        this.entries = new ArrayList<>(settings.capacity.max);
        this.settings = settings;
        this.loadingNativeAds = loadingNativeAds;

        // A single Runnable instance, so every refill request posts the same task, and each run
        // defers to requestAds, which returns early while loads are in flight.
        refillTask = new Runnable() {
            @Override
            public void run() {
                StreamAdSource.this.requestAds();
            }
        };
    }

    @UiThread
    private StreamAdSource(@NonNull final String adUnitId) {
        // new Handler() binds to the looper of the calling thread, so refills run on the thread
        // that first created the source.
        this(adUnitId,
                new StreamAdSettings.StreamAdSettingsBuilder().build(),
                new ArrayDeque<NativeAd>(),
                new Handler());
    }

    /**
     * Synchronized on the class so two callers asking for the same id at once cannot create two
     * sources; each call reattaches the given context, replacing the earlier weak reference and
     * recomputing loadLimit.
     */
    @NonNull
    static synchronized StreamAdSource getInstance(@NonNull final Context context, @NonNull final String adUnitId) {
        StreamAdSource source = sourcesByAdUnitId.get(adUnitId);
        if (source == null) {
            source = new StreamAdSource(adUnitId);
            sourcesByAdUnitId.put(adUnitId, source);
        }
        source.attachContext(context);
        return source;
    }

    @Override
    public synchronized void onAdLoaded(@NonNull final Object object) {
        if (!(object instanceof NativeAd)) {
            return;
        }

        // Matches by id against in-flight loads, so results for ads this source did not start are
        // ignored.
        NativeAd nativeAd = findLoadingAd((NativeAd) object);
        if (nativeAd == null) {
            return;
        }

        if (nativeAd.isReady()) {
            if (!entries.isEmpty()) {
                // The comparator ranks shown entries highest, then expired, then most used, so max
                // picks the best eviction candidate; it is only removed if it is actually shown or
                // expired, and otherwise the new ad is simply added.
                Entry entry = Collections.max(entries, ENTRY_COMPARATOR);
                if (entry.impressionRecorded || entry.isExpired()) {
                    entries.remove(entry);
                }
            }
            // The TTL of the new entry starts counting from now, not from when its load was
            // requested.
            entries.add(new Entry(nativeAd, settings.ttlMillis));
        } else {
            // An ad that loaded but is not ready is not cached and is released here.
            nativeAd.onActivityDestroyed();
        }

        // Removing it from the in-flight set before scheduling lets the next requestAds pass its
        // empty-deque check once every load of the batch has finished.
        loadingNativeAds.remove(nativeAd);
        scheduleRefill();
        // Listeners hear about changes only once the cache holds at least capacity.min ads, e.g.
        // with min 1 as soon as the first ad arrives.
        if (entries.size() >= settings.capacity.min) {
            notifyListeners();
        }

        eventCallbacks.onAdLoaded();
    }

    @Override
    public synchronized void onAdFailed(@NonNull final Object object, final ResponseStatus status) {
        if (!(object instanceof NativeAd)) {
            return;
        }

        NativeAd nativeAd = findLoadingAd((NativeAd) object);
        if (nativeAd == null) {
            return;
        }

        // A failed load is released and dropped from the in-flight set, so it no longer blocks the
        // next refill batch.
        nativeAd.onActivityDestroyed();
        loadingNativeAds.remove(nativeAd);

        eventCallbacks.onAdFailed(status);

    }

    @Override
    public synchronized void onAdOpened(@NonNull final Object object) {
        if (!(object instanceof NativeAd)) {
            return;
        }

        NativeAd openedAd = (NativeAd) object;
        // Marking the entry as shown makes it the first eviction candidate and lets requestAds
        // count it for replacement when the cache is full.
        for (Entry item : entries) {
            if (openedAd.id.equals(item.nativeAd.id)) {
                item.impressionRecorded = true;
                scheduleRefill();
                break;
            }
        }

        eventCallbacks.onAdOpened();
    }

    @Override
    public synchronized void onAdClicked(@NonNull final Object object) {
        if (!(object instanceof NativeAd)) {
            return;
        }

        NativeAd clickedAd = (NativeAd) object;
        for (Entry item : entries) {
            // onAdOpened is re-entered under the same lock, so subscribers receive onAdOpened
            // before onAdClicked for such a click.
            if (clickedAd.id.equals(item.nativeAd.id) && !item.impressionRecorded) {
                // A click before the impression counts as one
                onAdOpened(object);
                break;
            }
        }

        eventCallbacks.onAdClicked();
    }

    @Override
    public synchronized void onAdClosed(@NonNull final Object object) {
        if(!(object instanceof NativeAd)){
            return;
        }

        eventCallbacks.onAdClosed();
    }

    @Override
    public synchronized void onAdCompleted(@NonNull Object object) {
        if(!(object instanceof NativeAd)){
            return;
        }

        eventCallbacks.onAdCompleted();
    }

    @VisibleForTesting
    void attachContext(@NonNull final Context context) {
        this.contextRef = new WeakReference<>(context);
        this.loadLimit = AdLoadUtils.getLoadLimit(context, settings.capacity.max);
    }

    @VisibleForTesting
    void clear() {
        if(contextRef != null) {
            contextRef.clear();
        }
        for (Entry item : entries) {
            item.nativeAd.clear();
        }
    }

    synchronized void addListener(@Nullable final AdEventCallback adEventCallback,
                                  @Nullable final Listener listener) {
        // Both listener and callback are held weakly, and collected ones are skipped when
        // notifying.
        listeners.add(new WeakReference<>(listener));
        eventCallbacks.addCallback(adEventCallback);
        this.scheduleRefill();
    }

    /**
     * A null argument falls back to the builder defaults; entries already cached keep the expiry
     * they were created with.
     */
    synchronized void updateSettings(@Nullable final Long ttlMillis, @Nullable final Capacity capacity) {
        this.settings = new StreamAdSettings.StreamAdSettingsBuilder()
                .setTtlMillis(ttlMillis)
                .setCapacity(capacity)
                .build();

        // loadLimit is only recomputed while the context is still reachable, otherwise the
        // previous limit stays.
        Context context = contextRef == null ? null : contextRef.get();
        if (context != null) {
            loadLimit = AdLoadUtils.getLoadLimit(context, settings.capacity.max);
        }
    }

    @Nullable
    synchronized NativeAd nextAd() {
        scheduleRefill();
        NativeAd result = null;
        if (!entries.isEmpty()) {
            Entry entry = entries.remove(0);
            if (entry != null) {
                entry.hitCount++;
                entries.add(entry);
                result = entry.nativeAd;
            }
        }

        return result;

    }

    /**
     * Posting defers the load work to the handler's thread instead of running it inside the
     * caller's call.
     */
    private void scheduleRefill() {
        this.handler.post(refillTask);
    }

    private synchronized void requestAds() {
        Context context = this.contextRef == null ? null : this.contextRef.get();

        // Only one batch of loads is in flight at a time.
        if (context == null || !(loadingNativeAds.isEmpty())) {
            return;
        }

        // With max 3 and one cached entry, three minus one gives two new loads.
        int count = settings.capacity.max - entries.size();
        if (count <= 0) {
            // Cache is full: replace the entries that are already shown or expired
            count = 0;
            for (Entry item : entries) {
                if (item.impressionRecorded || item.isExpired()) {
                    count ++;
                }
            }

        }
        // The batch never exceeds loadLimit.
        count = Math.min(count, loadLimit - loadingNativeAds.size());

        if (count <= 0) {
            return;
        }

        for (int i = 0; i < count; i++) {
            // The application context is passed so pending loads do not hold on to the caller's
            // context.
            NativeAd nativeAd = new NativeAd(context.getApplicationContext(), adUnitId, null, this, null);
            // A load is started only for an ad that was accepted into the in-flight set, so every
            // started load can be found again by findLoadingAd.
            if (loadingNativeAds.add(nativeAd)) {
                nativeAd.loadAd();
            }
        }
    }

    boolean containsAd(@NonNull final NativeAd nativeAd) {
        for (Entry nativeAdHolder : entries) {
            if (nativeAd.id.equals(nativeAdHolder.nativeAd.id)) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    private NativeAd findLoadingAd(@NonNull final NativeAd nativeAd) {
        for (NativeAd item : loadingNativeAds) {
            if (nativeAd.id.equals(item.id)) {
                return item;
            }
        }
        return null;
    }

    private synchronized void notifyListeners() {
        for (WeakReference<Listener> ref : listeners) {
            final Listener listener = ref.get();
            if (listener != null) {
                listener.onAdsChanged();
            }
        }
    }

    /**
     * Prints the source header with its identity hash in hex, then each in-flight ad and each
     * cached ad.
     */
    void dump(@NonNull final Printer pw, @NonNull final String prefix) {
        pw.println(prefix + "StreamAdSource (adUnitId:" + adUnitId +") {" + Integer.toHexString(System.identityHashCode(this)) + "}");
        pw.println(prefix + "  loadingNativeAds:");
        for (NativeAd item : loadingNativeAds) {
            item.dump(pw, prefix + "    ");
        }
        pw.println(prefix + "  entries:");
        for (Entry entry : entries) {
            entry.nativeAd.dump(pw, prefix);
        }
    }

    interface Listener {
        void onAdsChanged();
    }

    @VisibleForTesting static class EntryComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            // Raw Comparator: anything other than an Entry fails the casts with a
            // ClassCastException.
            return compareEntries((Entry) lhs, (Entry) rhs);
        }

        // Shown, then expired, then most used entries compare greatest
        public int compareEntries(Entry lhs, Entry rhs) {
            int greater = 1;
            int less = -1;
            int equal = 0;

            if (lhs.impressionRecorded && !rhs.impressionRecorded) {
                return greater;
            }

            if (!lhs.impressionRecorded && rhs.impressionRecorded) {
                return less;
            }

            if (lhs.isExpired() && !rhs.isExpired()) {
                return greater;
            }

            if (!lhs.isExpired() && rhs.isExpired()) {
                return less;
            }

            // Among entries equal on both flags, hit counts decide, e.g. 2 against 5 returns less.
            if (lhs.hitCount < rhs.hitCount) {
                return less;
            }

            if (lhs.hitCount == rhs.hitCount) {
                return equal;
            }

            return greater;
        }
    }

    @VisibleForTesting static class Entry {
        @NonNull final NativeAd nativeAd;
        boolean impressionRecorded;
        int hitCount;
        /**
         * Absolute deadline on the SystemClock.uptimeMillis clock, which does not advance during
         * deep sleep.
         */
        long expiresAt;

        Entry(@NonNull final NativeAd nativeAd, final long ttlMillis) {
            this(nativeAd, false, 0, ttlMillis);
        }

        Entry(@NonNull final NativeAd nativeAd,
              final boolean impressionRecorded,
              final int hitCount,
              final long ttlMillis) {
            this.nativeAd = nativeAd;
            this.impressionRecorded = impressionRecorded;
            this.hitCount = hitCount;
            expiresAt = SystemClock.uptimeMillis() + ttlMillis;
        }

        boolean isExpired() {
            // An entry is already expired at the exact millisecond its deadline is reached.
            return expiresAt <= SystemClock.uptimeMillis();
        }
    }

    @VisibleForTesting static final class StreamAdSettings {
        @NonNull final InFeedCapacity capacity;
        final long ttlMillis;

        private StreamAdSettings(@NonNull final InFeedCapacity capacity,
                                 final long ttlMillis) {
            this.capacity = capacity;
            this.ttlMillis = ttlMillis;
        }

        @VisibleForTesting static final class InFeedCapacity {

            final int min;
            final int max;
            final int maxVideo;

            private InFeedCapacity(int min, int max, int maxVideo) {
                this.min = min;
                this.max = max;
                this.maxVideo = maxVideo;
            }

            @VisibleForTesting static class InFeedCapacityBuilder {
                @Nullable private Integer min;
                @Nullable private Integer max;
                @Nullable private Integer maxVideo;

                InFeedCapacityBuilder() {}

                /**
                 * Copies the three limits from the given Capacity; any that are null get defaults
                 * in build.
                 */
                InFeedCapacityBuilder(@NonNull final Capacity capacity) {
                    min = capacity.min;
                    max = capacity.max;
                    maxVideo = capacity.maxVideo;
                }

                @NonNull
                public InFeedCapacity build() {
                    if (min == null) {
                        min = 1;
                    }
                    if (max == null) {
                        max = 3;
                    }
                    if (maxVideo == null) {
                        maxVideo = 2;
                    }

                    return new InFeedCapacity(min, max, maxVideo);
                }
            }
        }

        @VisibleForTesting static class StreamAdSettingsBuilder {
            @Nullable private InFeedCapacity.InFeedCapacityBuilder capacityBuilder;
            @Nullable private Long ttlMillis;

            @NonNull
            StreamAdSettingsBuilder setCapacity(@Nullable final Capacity capacity) {
                // A null capacity clears any earlier one, so build falls back to the default
                // limits.
                capacityBuilder = capacity == null ? null : new InFeedCapacity.InFeedCapacityBuilder(capacity);
                return this;
            }

            @NonNull
            StreamAdSettingsBuilder setTtlMillis(@Nullable final Long ttlMillis) {
                this.ttlMillis = ttlMillis;
                return this;
            }

            @NonNull
            public StreamAdSettings build() {
                if (capacityBuilder == null) {
                    capacityBuilder = new InFeedCapacity.InFeedCapacityBuilder();
                }
                if (ttlMillis == null) {
                    // Default TTL of 1000 × 60 × 30 = 1,800,000 ms, i.e. 30 minutes.
                    ttlMillis = 1000L * 60 * 30;
                }
                return new StreamAdSettings(capacityBuilder.build(), ttlMillis);
            }
        }
    }

    /**
     * Passes each ad event on to every subscriber that has not yet been garbage collected; each
     * method locks the list so a callback cannot be added while events are being delivered.
     */
    private static class EventCallbackList implements AdEventCallback {
        @NonNull private final LinkedList<WeakReference<AdEventCallback>> listeners = new LinkedList<>();

        private synchronized void addCallback(@Nullable final AdEventCallback adEventCallback) {
            listeners.add(new WeakReference<>(adEventCallback));
        }

        @Override
        public synchronized void onAdLoaded() {
            for (WeakReference<AdEventCallback> ref : listeners) {
                final AdEventCallback listener = ref.get();
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        }

        @Override
        public synchronized void onAdFailed(ResponseStatus status) {
            for (WeakReference<AdEventCallback> ref : listeners) {
                final AdEventCallback listener = ref.get();
                if (listener != null) {
                    listener.onAdFailed(status);
                }
            }
        }

        @Override
        public synchronized void onAdOpened() {
            for (WeakReference<AdEventCallback> ref : listeners) {
                final AdEventCallback listener = ref.get();
                if (listener != null) {
                    listener.onAdOpened();
                }
            }
        }

        @Override
        public synchronized void onAdClicked() {
            for (WeakReference<AdEventCallback> ref : listeners) {
                final AdEventCallback listener = ref.get();
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        }

        @Override
        public synchronized void onAdClosed() {
            for (WeakReference<AdEventCallback> ref : listeners) {
                final AdEventCallback listener = ref.get();
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        }

        @Override
        public synchronized void onAdCompleted() {
            for (WeakReference<AdEventCallback> ref : listeners) {
                final AdEventCallback listener = ref.get();
                if (listener != null) {
                    listener.onAdCompleted();
                }
            }
        }
    }
}
