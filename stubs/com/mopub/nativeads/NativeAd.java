// Stand-in for the MoPub SDK (com.mopub), which can't be had here: only what the adapters call.
// prepare makes a click on the view report the click; renderAdView draws the ad and reports the
// impression.
package com.mopub.nativeads;

import android.view.View;

public class NativeAd {
    private final BaseNativeAd baseNativeAd;
    private final MoPubAdRenderer<BaseNativeAd> renderer;
    private MoPubNativeEventListener listener;

    NativeAd(BaseNativeAd baseNativeAd, MoPubAdRenderer<BaseNativeAd> renderer) {
        this.baseNativeAd = baseNativeAd;
        this.renderer = renderer;
    }

    public BaseNativeAd getBaseNativeAd() {
        return baseNativeAd;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        this.listener = listener;
    }

    public void prepare(View view) {
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }

    /**
     * This stub reports the impression as soon as the ad is drawn; the SDK waits until the view
     * has been visible on screen.
     */
    public void renderAdView(View view) {
        renderer.renderAdView(view, baseNativeAd);
        if (listener != null) {
            listener.onImpression(view);
        }
    }

    public void destroy() {
        listener = null;
    }

    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }
}
