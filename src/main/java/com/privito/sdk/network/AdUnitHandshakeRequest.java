/*
 * Sends the handshake for one ad unit and banner type, then applies an OK reply to shared state.
 * The overridden hooks supply what BaseAdRequest needs: prepare refuses while the unit is in
 * do-not-disturb, getEndpoint gives the handshake URL, buildRequestBody the JSON, and
 * parseResponse the AdResponse. On an OK status, parseHandshake switches on debug logging when
 * asked. It then records the unit's endpoint in EndpointMap and writes the handshake,
 * do-not-disturb, stream positioning and in-feed pool settings into adUnitStorage.
 * HandshakeRequestBuilder adds the banner type to RequestBase's common JSON.
 */
package com.privito.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.privito.sdk.banner.EndpointMap;
import com.privito.sdk.consts.BannerType;
import com.privito.sdk.device.DeviceIdentity;
import com.privito.sdk.mediation.ResponseStatus;
import com.privito.sdk.mraid.internal.MRAIDLog;
import com.privito.sdk.network.response.AdResponse;
import com.privito.sdk.network.response.ParseException;
import com.privito.sdk.utils.PrivitoLogger;
import com.privito.sdk.vast.util.VASTLog;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handshake for one ad unit. An OK response stores the per-unit endpoint and the handshake state
 * that the mediation and event requests read later.
 */
class AdUnitHandshakeRequest extends BaseAdRequest<AdResponse> {

    /**
     * Both values are kept by BaseAdRequest as adUnitId and bannerType, which every other hook
     * here reads.
     */
    AdUnitHandshakeRequest(@NonNull final String adUnitId,
                           @NonNull final BannerType bannerType) {
        super(adUnitId, bannerType);
    }

    /**
     * An empty body leaves stored state as it is. Unlike GetAdRequest, it starts no do-not-disturb
     * window.
     */
    @Override
    protected void onEmptyResponse() {

    }

    @Nullable
    @Override
    protected String getEndpoint(@NonNull final Context context) {
        // Built from EndpointMap's handshake base URL, not the per-unit endpoint, because that
        // endpoint is stored only once this call succeeds. The ids are appended as query values
        // without encoding.
        return EndpointUrls.handshakeUrl(adUnitId, DeviceIdentity.get(context).getDeviceInfo().deviceId);
    }

    @Override
    protected void prepare(@NonNull final Context context) throws IOException {
        // No network call while the ad unit is in do-not-disturb. Callers see it as an IOException
        // subtype.
        if (adUnitStorage.isDoNotDisturb()) {
            throw new DoNotDisturbException("DoNotDisturb for <" + adUnitId + ">");
        }
    }

    @NonNull
    @Override
    protected String buildRequestBody(@NonNull final Context context) throws IOException {
        // A fresh builder per call. setAdUnitId fills RequestBase's own adUnitId field so
        // buildBaseJson can read it, and the banner type is added later through addExtras.
        return new HandshakeRequestBuilder()
                .setAdUnitId(adUnitId)
                .setBannerType(bannerType)
                .build(context);
    }

    @NonNull
    @Override
    protected AdResponse parseResponse(@NonNull final String body) throws ParseException {
        // parseHandshake is protected, so a subclass can run the same state-updating parse.
        return parseHandshake(body);
    }

    @NonNull
    protected AdResponse parseHandshake(@NonNull final String body) throws ParseException {
        // A malformed body throws ParseException here, before any endpoint or storage state is
        // touched.
        final AdResponse response = new AdResponse.Parser(body).build();
        // Only OK responses change the endpoint map or storage. Other statuses are returned
        // untouched.
        if (response.getStatus() == ResponseStatus.OK) {
            // Debug mode is only ever switched on here, never off. Checking the main logger first
            // means the MRAID and VAST logs are switched together with it.
            if (response.isDebugMode() && !PrivitoLogger.isDebugMode()) {
                PrivitoLogger.setDebugMode(true);
                MRAIDLog.setDebugMode(true);
                VASTLog.setDebugMode(true);
            }
            EndpointMap.getInstance().putEndpoint(adUnitId, response.getEndpoint());
            // All four values come from the same reply and are handed over in one call.
            adUnitStorage.set(
                    response.getHandshake(),
                    response.getDoNotDisturb(),
                    response.getStreamAdPositioning(),
                    response.getInFeedAdPoolSettings()
            );
        }
        return response;
    }

    /**
     * Extends RequestBase for the common request fields; only the banner type is its own addition.
     */
    private static final class HandshakeRequestBuilder extends RequestBase {
        @Nullable
        private BannerType bannerType;

        @NonNull
        private HandshakeRequestBuilder setAdUnitId(@NonNull final String adUnitId) {
            this.adUnitId = adUnitId;
            return this;
        }

        @NonNull
        private HandshakeRequestBuilder setBannerType(@Nullable final BannerType bannerType) {
            this.bannerType = bannerType;
            return this;
        }

        @WorkerThread
        @NonNull
        private String build(@NonNull final Context context) throws IOException {
            try {
                // buildBaseJson fills the common fields and calls addExtras. Any JSONException,
                // the null-type one included, is wrapped with its cause so buildRequestBody keeps
                // its IOException signature.
                return buildBaseJson(context).toString();
            } catch (JSONException exception) {
                throw new IOException(exception);
            }
        }

        @Override
        protected void addExtras(@NonNull final Context context, @NonNull final JSONObject json)
                throws JSONException {
            // A null type fails the JSON build, which build rethrows as an IOException.
            if (bannerType == null) {
                throw new JSONException("bannerType is null");
            }
            // JSONObject.put stores the enum object itself; when serialized it is written as its
            // toString text, which is the constant name unless BannerType overrides it.
            json.put("type", bannerType);
        }
    }
}
