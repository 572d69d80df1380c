// Stand-in for the MoPub SDK (com.mopub), which can't be had here: only what the adapters call.
// A request answers on the main looper with a video ad if the registered renderer takes one, else
// with a static ad.
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MoPubNative {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MoPubNativeNetworkListener listener;
    private MoPubAdRenderer<BaseNativeAd> renderer;

    /**
     * The context and ad unit id are ignored here, and onNativeFail is never called, unlike the
     * SDK, which requests ads by unit id.
     */
    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.listener = listener;
    }

    public void registerAdRenderer(MoPubAdRenderer<BaseNativeAd> renderer) {
        this.renderer = renderer;
    }

    public void makeRequest() {
        handler.post(() -> {
            BaseNativeAd ad = new MoPubCustomEventVideoNative.MoPubVideoNativeAd();
            if (!renderer.supports(ad)) {
                ad = new StaticNativeAd();
            }
            listener.onNativeLoad(new NativeAd(ad, renderer));
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }
}
