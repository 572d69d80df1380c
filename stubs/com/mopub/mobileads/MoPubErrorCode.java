// Stand-in for the MoPub SDK (com.mopub), which can't be had here: only what the adapters call.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NETWORK_NO_FILL,
    VIDEO_NOT_AVAILABLE
}
