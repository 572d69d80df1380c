/*
 * Stand-in for NativeX's monetization SDK (com.nativex.monetization), which can't be had here.
 * A session opens at once for an app id; a fetched placement gets its ad on the main looper, and a
 * shown ad (a video) is displayed, watched to the end and dismissed on the main looper, each call
 * telling its own listener. No network.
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

import java.util.HashSet;
import java.util.Set;

public class MonetizationManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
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

    public static void fetchAd(Activity activity, final String placement, final OnAdEventV2 listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                readyPlacements.add(placement);
                listener.onEvent(AdEvent.FETCHED, new AdInfo(), placement);
            }
        });
    }

    public static void showReadyAd(Activity activity, final String placement, final OnAdEventV2 listener) {
        readyPlacements.remove(placement);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (AdEvent event : new AdEvent[]{AdEvent.DISPLAYED, AdEvent.VIDEO_COMPLETED, AdEvent.DISMISSED}) {
                    listener.onEvent(event, new AdInfo(), placement);
                }
            }
        });
    }
}
