/*
 * Stand-in for the Baidu ads SDK (com.baidu.mobads), which can't be had here: a load answers
 * ready on the main looper; a show opens a full-screen dialog, whose tap reports the click and
 * whose dismissal reports the close. It fetches nothing.
 */
package com.baidu.mobads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private boolean ready;

    public static void setAppSid(Context context, String appSid) {
    }

    public InterstitialAd(Context context, String adPlaceId) {
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Every load succeeds here, while the real SDK reports failed loads through onAdFailed.
     */
    public void loadAd() {
        handler.post(() -> {
            ready = true;
            listener.onAdReady();
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void showAd(Activity activity) {
        ready = false;
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        final View view = new View(activity);
        view.setOnClickListener(v -> listener.onAdClick(this));
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> listener.onAdDismissed());
        dialog.show();
        listener.onAdPresent();
    }

    public void destroy() {
        ready = false;
        handler.removeCallbacksAndMessages(null);
    }
}
