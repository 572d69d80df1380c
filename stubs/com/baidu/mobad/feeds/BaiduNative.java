/*
 * Stand-in for the Baidu ads SDK (com.baidu.mobad.feeds), which can't be had here. MATERIALS
 * stands in for what Baidu's ad server holds for each ad place id; a request answers on the main
 * looper with the place's material, or fails when the place has none. It fetches nothing.
 */
package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaiduNative {
    public static final Map<String, JSONObject> MATERIALS = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adPlaceId;
    private final BaiduNativeNetworkListener listener;

    public static void setAppSid(Context context, String appSid) {
    }

    public BaiduNative(Context context, String adPlaceId, BaiduNativeNetworkListener listener) {
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void makeRequest(RequestParameters parameters) {
        final JSONObject material = MATERIALS.get(adPlaceId);
        handler.post(() -> {
            if (material == null) {
                listener.onNativeFail(NativeErrorCode.LOAD_AD_FAILED);
            } else {
                listener.onNativeLoad(Collections.singletonList(new NativeResponse(material)));
            }
        });
    }

    /**
     * The listener is dropped, so no native events reach the caller; the real SDK reports them
     * through it.
     */
    public void setNativeEventListener(BaiduNativeEventListener eventListener) {
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }

    public interface BaiduNativeNetworkListener {
        void onNativeLoad(List<NativeResponse> responses);

        void onNativeFail(NativeErrorCode errorCode);
    }

    public interface BaiduNativeEventListener {
    }
}
