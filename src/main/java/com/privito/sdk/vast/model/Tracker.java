/*
 * Holds one error-tracking URL and can send a request to it. A tracker is made from an Error
 * element's text or copied from another tracker, and fire() is its only action: it substitutes the
 * error code through MacroUrlBuilder, calls HttpClient.execute and closes any returned stream.
 */
package com.privito.sdk.vast.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.vast.util.HttpClient;
import com.privito.sdk.vast.util.VASTLog;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import static com.privito.sdk.vast.model.XmlUtils.readElementText;

/**
 * Tracking URL parsed from a VAST &lt;Error&gt; element; it is hit on a background
 * thread with the error code filled into the URL.
 */
class Tracker {
    @NonNull
    final String url;

    Tracker(@NonNull String url) {
        this.url = url;
    }

    @NonNull
    TrackerBuilder newBuilder() {
        return new TrackerBuilder(this);
    }

    /**
     * Returns at once; each call starts its own thread, so repeated calls send repeated requests
     * with no set order between them.
     */
    void fire(final int errorCode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                try {
                    final String url = MacroUrlBuilder.create(Tracker.this.url)
                            .setErrorCode(errorCode)
                            .build();
                    is = HttpClient.execute(url);
                } catch (IOException e) {
                    // Only IOException is caught; the log shows the stored URL before the error
                    // code is substituted.
                    VASTLog.d("Failed to hit tracking endpoint <" + Tracker.this.url + ">");
                } finally {
                    // The stream is closed whether or not the request failed, and a failure to
                    // close is ignored.
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        // NOP
                    }
                }
            }
        }).start();
    }

    static class TrackerBuilder {
        @Nullable
        private final String url;

        TrackerBuilder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, null, "Error");
            this.url = readElementText(parser);
            parser.require(XmlPullParser.END_TAG, null, "Error");
        }

        private TrackerBuilder(@NonNull Tracker tracker) {
            this.url = tracker.url;
        }

        @Nullable
        Tracker build() {
            // Returns null when no element text was read.
            return url == null ? null : new Tracker(url);
        }
    }
}
