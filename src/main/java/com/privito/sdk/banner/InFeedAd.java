/*
 * Wraps a StreamAdPlacement, which owns the placed ads and the position arithmetic, and a
 * handshake loaded on a Loader that supplies the placement's settings. The app sets the item
 * count, visible range and change listener, then calls loadAds. When the handshake completes, the
 * placement receives its position translator and pool settings and then loads its ads, reporting
 * changes through the listener. A failed handshake only reaches the callback.
 */
package com.privito.sdk.banner;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.privito.sdk.consts.BannerType;
import com.privito.sdk.listeners.AdEventCallback;
import com.privito.sdk.mediation.ResponseStatus;
import com.privito.sdk.network.HandshakeLoadable;
import com.privito.sdk.network.Loader;

import java.io.IOException;

/**
 * In-feed native ads placed among the items of an app's list, at the positions the ad unit's
 * handshake schedules. Positions are those of the list with the ads in it.
 */
public class InFeedAd implements Loader.LoadCallback {
    public interface ChangeListener {
        void onAdsChanged();
    }

    @NonNull
    private final StreamAdPlacement placement;
    @NonNull
    private final HandshakeLoadable handshake;
    /**
     * Shared with the placement. Here it receives only a handshake failure.
     */
    @Nullable
    private final AdEventCallback callback;
    @NonNull
    private final Loader loader = new Loader("Privito_Loader_InFeed");

    @UiThread
    public InFeedAd(@NonNull final Context context,
                    @NonNull final String adUnitId,
                    @Nullable final AdEventCallback callback) {
        this.callback = callback;
        // The ad source is looked up by context and ad unit rather than created here.
        placement = new StreamAdPlacement(StreamAdSource.getInstance(context, adUnitId), callback);
        // The handshake is sent as a NATIVE config, so it carries the default interstitial size.
        handshake = new HandshakeLoadable(context, new BannerConfig(adUnitId, BannerType.NATIVE));
    }

    /**
     * Loads the ad unit's schedule and pool settings, then fills the pool and places its ads.
     */
    @UiThread
    public void loadAds() {
        // Nothing is placed until this handshake completes.
        loader.startLoading(handshake, this);
    }

    @Override
    public void onLoadCompleted(@NonNull final Loader.Loadable loadable) {
        // The translator and pool settings are set first, and only then does loadAds run, so the
        // load starts from this handshake's schedule and pool.
        placement.setTranslator(handshake.getStreamAdPositioning());
        placement.applySettings(handshake.getInFeedAdPoolSettings());
        placement.loadAds();
    }

    /**
     * A cancel reports nothing to the callback.
     */
    @Override
    public void onLoadCanceled(@NonNull final Loader.Loadable loadable) {
    }

    @Override
    public void onLoadError(@NonNull final Loader.Loadable loadable, @NonNull final IOException exception) {
        // The callback is optional. The handshake's IOException is reduced to
        // ResponseStatus.ERROR.
        if (callback != null) {
            callback.onAdFailed(ResponseStatus.ERROR);
        }
    }

    /**
     * The number of the app's own items.
     */
    public void setItemCount(int count) {
        // Example: five items with one ad placed at position 2 make getItemCount return 6.
        placement.setCount(count);
    }

    /**
     * The list's visible positions, end exclusive: ads are placed there.
     */
    public void setVisibleRange(int start, int end) {
        placement.setVisibleRange(start, end);
    }

    /**
     * The list's length: the app's items and the placed ads.
     */
    public int getItemCount() {
        return placement.getCount();
    }

    /**
     * The app's item index shown at a list position.
     */
    public int getAdjustedPosition(int position) {
        // Example: with an ad at position 2, list position 3 maps to item index 2.
        return placement.getAdjustedPosition(position);
    }

    public boolean hasAdAt(int position) {
        return placement.hasAdAt(position);
    }

    @Nullable
    public NativeAd getAdAt(int position) {
        return placement.getAdAt(position);
    }

    public void setChangeListener(@NonNull final ChangeListener listener) {
        // The app's listener is wrapped so that callers depend only on InFeedAd.ChangeListener.
        placement.setListener(new StreamAdPlacement.ChangeListener() {
            @Override
            public void onAdsChanged() {
                listener.onAdsChanged();
            }
        });
    }

    public void pause() {
        placement.pause();
    }

    public void release() {
        // Releases both the handshake loader and the placement, whereas pause only pauses the
        // placement.
        loader.release();
        placement.release();
    }
}
