// Stand-in for the MoPub SDK (com.mopub), which can't be had here: only what the adapters call.
package com.mopub.common.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class MoPubLog {
    public static void setSdkHandlerLevel(Level level) {
        Logger.getLogger("com.mopub").setLevel(level);
    }
}
