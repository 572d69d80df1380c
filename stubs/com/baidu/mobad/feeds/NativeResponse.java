/*
 * Stand-in for the Baidu ads SDK (com.baidu.mobad.feeds), which can't be had here: one ad's
 * material, read from the JSON its ad place holds (keys named after the getters). The event calls
 * only report to Baidu's ad server, which no request reaches here.
 */
package com.baidu.mobad.feeds;

import android.content.Context;
import android.view.View;

import org.json.JSONObject;

public class NativeResponse {
    private final JSONObject material;

    NativeResponse(JSONObject material) {
        this.material = material;
    }

    public enum MaterialType {
        NORMAL, VIDEO
    }

    public MaterialType getMaterialType() {
        return MaterialType.valueOf(material.optString("materialType"));
    }

    public String getTitle() {
        return material.optString("title", null);
    }

    public String getDesc() {
        return material.optString("desc", null);
    }

    public String getIconUrl() {
        return material.optString("iconUrl", null);
    }

    public String getImageUrl() {
        return material.optString("imageUrl", null);
    }

    public String getBaiduLogoUrl() {
        return material.optString("baiduLogoUrl", null);
    }

    public String getVideoUrl() {
        return material.optString("videoUrl", null);
    }

    public boolean isDownloadApp() {
        return material.optBoolean("downloadApp");
    }

    public void handleClick(View view) {
    }

    public void handleClick(View view, int progress) {
    }

    public void recordImpression(View view) {
    }

    public void onStart(Context context) {
    }

    public void onComplete(Context context) {
    }

    public void onClose(Context context, int progress) {
    }

    public void onFullScreen(Context context, int progress) {
    }

    public void onError(Context context, int type, int code) {
    }

    public void onClickAd(Context context) {
    }
}
