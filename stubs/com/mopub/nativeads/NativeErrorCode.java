// Stand-in for the MoPub SDK (com.mopub), which can't be had here: only what the adapters call.
package com.mopub.nativeads;

public enum NativeErrorCode {
    NETWORK_NO_FILL,
    EMPTY_AD_RESPONSE
}
