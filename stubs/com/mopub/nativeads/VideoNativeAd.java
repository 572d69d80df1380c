// Stand-in for the MoPub SDK (com.mopub), which can't be had here: only what the adapters call.
// With no ad network to reach, the stand-in's ads come without assets: every getter gives null.
package com.mopub.nativeads;

public abstract class VideoNativeAd extends BaseNativeAd {
    public String getTitle() {
        return null;
    }

    public String getText() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public String getIconImageUrl() {
        return null;
    }

    public String getMainImageUrl() {
        return null;
    }

    public String getPrivacyInformationIconImageUrl() {
        return null;
    }

    public String getPrivacyInformationIconClickThroughUrl() {
        return null;
    }
}
