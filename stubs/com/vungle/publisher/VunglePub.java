/*
 * Stand-in for Vungle's publisher SDK (com.vungle.publisher), which can't be had here. After init
 * with an app id the ad becomes playable on the main looper; a played ad starts and is watched to
 * the end on the main looper. No network.
 */
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VunglePub {
    private static final VunglePub INSTANCE = new VunglePub();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new ArrayList<>();
    private final AdConfig globalAdConfig = new AdConfig();
    private boolean playable;

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, String appId) {
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        // Playable is set one main-looper turn later without fetching anything, whereas Vungle's
        // SDK becomes playable only after an ad has downloaded.
        if (!playable) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    playable = true;
                    for (EventListener listener : new ArrayList<>(listeners)) {
                        listener.onAdPlayableChanged(true);
                    }
                }
            });
        }
        return true;
    }

    public AdConfig getGlobalAdConfig() {
        return globalAdConfig;
    }

    public void setEventListeners(EventListener... eventListeners) {
        listeners.clear();
        listeners.addAll(Arrays.asList(eventListeners));
    }

    public void removeEventListeners(EventListener... eventListeners) {
        listeners.removeAll(Arrays.asList(eventListeners));
    }

    public boolean isAdPlayable() {
        return playable;
    }

    public void playAd() {
        final boolean played = playable;
        playable = false;
        // Nothing is played: listeners get onAdStart and then a successful onAdEnd at once,
        // whereas Vungle's SDK first shows the ad in its own activity.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : new ArrayList<>(listeners)) {
                    if (played) {
                        listener.onAdStart();
                        listener.onAdEnd(true, false);
                    } else {
                        listener.onAdUnavailable("No ad is playable");
                    }
                }
            }
        });
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
