/*
 * Stand-in for the Baidu ads SDK (com.baidu.mobads), which can't be had here: a banner view that
 * loads as soon as it is made (answering ready on the main looper), reports shown when it is
 * attached to a window and reports a click when tapped. It fetches nothing.
 */
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import org.json.JSONObject;

public class AdView extends RelativeLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdViewListener listener;

    public static void setAppSid(Context context, String appSid) {
    }

    /**
     * The ad place id is ignored and every view turns ready; the real SDK can report onAdFailed
     * instead.
     */
    public AdView(Context context, String adPlaceId) {
        super(context);
        handler.post(() -> listener.onAdReady(this));
        setOnClickListener(v -> listener.onAdClick(new JSONObject()));
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        listener.onAdShow(new JSONObject());
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
