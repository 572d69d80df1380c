/*
 * Links MraidActivity to whoever showed it through LocalBroadcastManager, so the two sides share
 * only the action strings. The constructor registers for all three actions at once. send posts an
 * action from the activity side. onReceive turns each action into one Listener call. The owner
 * must call unregister when done, because the registration stays in the app-wide
 * LocalBroadcastManager until then.
 */
package com.privito.sdk.mraid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Carries MraidActivity's show, hide and click events to the adapter that started it.
 */
public class MRAIDBroadcastReceiver extends BroadcastReceiver {
    static final String ACTION_SHOW = "com.privito.sdk.mraid.SHOW";
    static final String ACTION_HIDE = "com.privito.sdk.mraid.HIDE";
    static final String ACTION_CLICK = "com.privito.sdk.mraid.CLICK";

    public interface Listener {
        void mraidInterstitialShow();

        void mraidInterstitialHide();

        void mraidInterstitialClick();
    }

    @NonNull
    private final Context context;

    @NonNull
    private final Listener listener;

    public MRAIDBroadcastReceiver(@NonNull Context context, @NonNull Listener listener) {
        this.context = context;
        this.listener = listener;
        final IntentFilter filter = new IntentFilter(ACTION_SHOW);
        filter.addAction(ACTION_HIDE);
        filter.addAction(ACTION_CLICK);
        // Registration happens in the constructor, so a receiver hears events as soon as it
        // exists. Every live receiver hears every action, because the filter does not tell
        // instances apart.
        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
    }

    static void send(@NonNull Context context, @NonNull String action) {
        // The intent carries only the action and no extras, so a listener learns what happened but
        // not which ad it happened to.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }

    public void unregister() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any action other than the three falls through the switch without calling the listener.
        switch (intent.getAction()) {
            case ACTION_SHOW:
                listener.mraidInterstitialShow();
                break;
            case ACTION_HIDE:
                listener.mraidInterstitialHide();
                break;
            case ACTION_CLICK:
                listener.mraidInterstitialClick();
                break;
        }
    }
}
