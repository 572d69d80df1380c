// Stand-in for the MoPub SDK (com.mopub), which can't be had here: only what the adapters call.
package com.mopub.nativeads;

public abstract class BaseNativeAd {
}
