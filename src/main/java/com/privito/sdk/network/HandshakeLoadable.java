/*
 * Fetches an ad unit's feed placement settings as a Loader.Loadable, preferring what AdUnitStorage
 * already holds. load returns the cached positioning and pool settings while the handshake is
 * unexpired and at least one of them is present. Otherwise it runs the handshake request and reads
 * both values back from storage afterwards. The results sit in volatile fields that the getters
 * read after completion. Both are null when the handshake left storage expired or in
 * do-not-disturb.
 */
package com.privito.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.annotation.WorkerThread;

import com.privito.sdk.banner.AdUnitStorage;
import com.privito.sdk.banner.BannerConfig;
import com.privito.sdk.banner.InFeedAdPoolSettings;
import com.privito.sdk.banner.PositionSchedule;

import java.io.IOException;

public class HandshakeLoadable implements Loader.Loadable {
    @NonNull
    private final Context context;
    @NonNull
    private final AdUnitHandshakeRequest handshakeCall;
    @NonNull
    private final AdUnitStorage adUnitStorage;

    /**
     * Either field may be null after a normal load; no exception marks the missing settings.
     */
    @Nullable
    private volatile PositionSchedule streamAdPositioning;
    @Nullable
    private volatile InFeedAdPoolSettings inFeedAdPoolSettings;
    private volatile boolean cancelled;

    public HandshakeLoadable(@NonNull final Context context,
                             @NonNull final BannerConfig adPlaceConfig) {
        this(
                context,
                adPlaceConfig.getAdUnitId(),
                AdUnitStorage.getInstance(adPlaceConfig.getAdUnitId()),
                new AdUnitHandshakeRequest(adPlaceConfig.getAdUnitId(), adPlaceConfig.getType())
        );
    }

    @VisibleForTesting
    HandshakeLoadable(@NonNull final Context context,
                      @NonNull final String adUnitId,
                      @NonNull final AdUnitStorage adUnitStorage,
                      @NonNull final AdUnitHandshakeRequest handshakeCall) {
        this.context = context;
        this.adUnitStorage = adUnitStorage;
        this.handshakeCall = handshakeCall;
    }

    @Nullable
    public PositionSchedule getStreamAdPositioning() {
        return streamAdPositioning;
    }

    @Nullable
    public InFeedAdPoolSettings getInFeedAdPoolSettings() {
        return inFeedAdPoolSettings;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @WorkerThread
    @Override
    public void load() throws IOException, InterruptedException {
        // Example: an unexpired handshake with positioning stored but no pool settings returns at
        // once with inFeedAdPoolSettings null, and no request is made.
        if (!adUnitStorage.isHandshakeExpired()) {
            final PositionSchedule cachedScheduleSettings = adUnitStorage.getStreamAdPositioning();
            final InFeedAdPoolSettings cachedInFeedSettings = adUnitStorage.getInFeedAdPoolSettings();
            if (cachedScheduleSettings != null || cachedInFeedSettings != null) {
                streamAdPositioning = cachedScheduleSettings;
                inFeedAdPoolSettings = cachedInFeedSettings;
                return;
            }
        }

        // The results are read from adUnitStorage after this call, not from its return value.
        handshakeCall.execute(context);

        // A handshake that left storage expired or in do-not-disturb yields no settings, even if
        // storage still holds older ones.
        if (adUnitStorage.isHandshakeExpired() || adUnitStorage.isDoNotDisturb()) {
            streamAdPositioning = null;
            inFeedAdPoolSettings = null;
        } else {
            streamAdPositioning = adUnitStorage.getStreamAdPositioning();
            inFeedAdPoolSettings = adUnitStorage.getInFeedAdPoolSettings();
        }
    }
}
