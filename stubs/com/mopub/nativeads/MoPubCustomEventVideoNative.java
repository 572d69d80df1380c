// Stand-in for the MoPub SDK (com.mopub), which can't be had here: only what the adapters call.
package com.mopub.nativeads;

public class MoPubCustomEventVideoNative {
    public static class MoPubVideoNativeAd extends VideoNativeAd {
        // The stand-in has no video to play, so the media layout is left empty.
        public void render(MediaLayout mediaLayout) {
        }
    }
}
