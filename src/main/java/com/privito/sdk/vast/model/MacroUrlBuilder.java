/*
 * Fills VAST macro placeholders in a URL. The fluent setters store an optional error code,
 * playhead and asset URI, and build substitutes each value that is set. It then always replaces
 * [CACHEBUSTING] with a random zero-padded number. Unset values leave their placeholder untouched.
 */
package com.privito.sdk.vast.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.vast.util.VASTLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class MacroUrlBuilder {
    @NonNull
    private final String url;
    @Nullable
    private Integer errorCode;
    @Nullable
    private Integer contentPlayhead;
    @Nullable
    private String assetUri;

    private MacroUrlBuilder(@NonNull String url) {
        this.url = url;
    }

    @NonNull
    public static MacroUrlBuilder create(@NonNull String url) {
        return new MacroUrlBuilder(url);
    }

    @NonNull
    private static String randomCacheBuster() {
        // Scales a random double in [0, 1) by 100000000, rounds it and zero-pads to eight digits;
        // for example, 0.00123456 gives 00123456.
        return String.format(Locale.US, "%08d", Math.round(Math.random() * 100000000));
    }

    @NonNull
    private static String formatTime(int timeDeltaInMillis) {
        return String.format(Locale.US, "%02d:%02d:%02d.%03d",
                TimeUnit.MILLISECONDS.toHours(timeDeltaInMillis),
                TimeUnit.MILLISECONDS.toMinutes(timeDeltaInMillis) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(timeDeltaInMillis) % TimeUnit.MINUTES.toSeconds(1),
                timeDeltaInMillis % 1000);

    }

    @NonNull
    MacroUrlBuilder setErrorCode(@Nullable Integer errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    @NonNull
    public MacroUrlBuilder setAssetUri(@Nullable String assetUri) {
        this.assetUri = assetUri;
        return this;
    }

    @NonNull
    public MacroUrlBuilder setContentPlayhead(@Nullable Integer contentPlayhead) {
        this.contentPlayhead = contentPlayhead;
        return this;
    }

    @NonNull
    public String build() {
        // Works on a local copy, so the stored template survives and build can run again; each
        // replaceAll swaps every occurrence of its macro.
        String url = this.url;
        if (errorCode != null) {
            url = url.replaceAll("\\[ERRORCODE\\]", String.valueOf(errorCode));
        }
        if (contentPlayhead != null) {
            final String time = formatTime(contentPlayhead);
            url = url.replaceAll("\\[CONTENTPLAYHEAD\\]", time);
        }
        if (assetUri != null) {
            try {
                final String encodedUri = URLEncoder.encode(assetUri, "UTF-8");
                url = url.replaceAll("\\[ASSETURI\\]", encodedUri);
            } catch (UnsupportedEncodingException e) {
                VASTLog.e("Failed to encode url", e);
            }
        }
        // The cache buster is generated once per build, so every [CACHEBUSTING] in the URL gets
        // the same value.
        return url.replaceAll("\\[CACHEBUSTING\\]", randomCacheBuster());
    }
}
