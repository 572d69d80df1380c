/*
 * Stand-in for NativeX's monetization SDK (com.nativex.monetization), which can't be had here.
 * A session opens at once for an app id; a fetched placement gets its ad on the main looper, and a
 * shown ad (a video) is displayed, watched to the end and dismissed on the main looper. Events go
 * to the listener given for the placement. No network.
 */
package com.nativex.monetization;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.listeners.SessionListener;
import com.nativex.monetization.mraid.AdInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MonetizationManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, OnAdEventV2> listeners = new HashMap<>();
    private static final Set<String> readyPlacements = new HashSet<>();
    private static boolean initialized;

    public static void update(Activity activity) {
    }

    public static void createSession(Context context, String appId, SessionListener listener) {
        initialized = !TextUtils.isEmpty(appId);
        listener.createSessionCompleted(initialized, false, initialized ? null : "No app id");
    }

    public static void enableLogging(boolean enabled) {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isAdReady(String placement) {
        return readyPlacements.contains(placement);
    }

    public static void fetchAd(Activity activity, final String placement, OnAdEventV2 listener) {
        listeners.put(placement, listener);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                readyPlacements.add(placement);
                send(placement, AdEvent.FETCHED);
            }
        });
    }

    public static void showReadyAd(Activity activity, final String placement, OnAdEventV2 listener) {
        if (listener != null) {
            listeners.put(placement, listener);
        }
        readyPlacements.remove(placement);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                send(placement, AdEvent.DISPLAYED);
                send(placement, AdEvent.VIDEO_COMPLETED);
                send(placement, AdEvent.DISMISSED);
            }
        });
    }

    private static void send(String placement, AdEvent event) {
        listeners.get(placement).onEvent(event, new AdInfo(), placement);
    }
}
