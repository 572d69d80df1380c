/*
 * Builds the server URLs that the ad requests use. The handshake URL is a fixed base plus query
 * parameters. Every other URL appends an action name to the per-ad-unit endpoint held in
 * EndpointMap, and is null when that endpoint is missing.
 */
package com.privito.sdk.network;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.privito.sdk.banner.EndpointMap;

public class EndpointUrls {

    @NonNull
    public static String handshakeUrl(final String adUnitId, final String deviceId) {
        final String baseUrl = EndpointMap.getHandshakeUrl();
        // Values are concatenated as given: ids abc and d1 give the base followed by
        // /v4/handshake?adPlaceId=abc&deviceId=d1.
        return baseUrl + "/v4/handshake?adPlaceId=" + adUnitId + "&deviceId=" + deviceId;
    }

    @Nullable
    public static String mediationUrl(final String adUnitId) {
        return buildUrl(adUnitId, "mediation");
    }

    @Nullable
    public static String getAdUrl(final String adUnitId) {
        return buildUrl(adUnitId, "getAd");
    }

    @Nullable
    public static String impressionUrl(final String adUnitId) {
        return buildUrl(adUnitId, "impression");
    }

    @Nullable
    public static String clickUrl(final String adUnitId) {
        return buildUrl(adUnitId, "click");
    }

    @Nullable
    public static String reportClientAdUrl(final String adUnitId) {
        return buildUrl(adUnitId, "reportClientAd");
    }

    @Nullable
    public static String videoCompletedUrl(final String adUnitId) {
        return buildUrl(adUnitId, "videoCompleted");
    }

    @Nullable
    private static String buildUrl(@NonNull final String adUnitId, @NonNull final String path) {
        final String endpoint = EndpointMap.getInstance().getEndpoint(adUnitId);
        // Returns null when the ad unit has no endpoint or an empty one, so callers must handle
        // null. The action name is appended with no separator: endpoint E and getAd give EgetAd.
        return TextUtils.isEmpty(endpoint) ? null : endpoint + path;
    }
}
