/*
 * Sends an ad-network event for an ad unit through BaseAdRequest.execute. The body comes from
 * AdEventRequestBuilder, using the handshake key passed to the constructor rather than the stored
 * one, and is posted to the click URL. The reply is parsed into a MediationResult, and because
 * execute handles the status, an OK reply still overwrites the stored handshake.
 */
package com.privito.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.consts.BannerType;
import com.privito.sdk.network.response.MediationResult;
import com.privito.sdk.network.response.ParseException;

import java.io.IOException;

public class HandshakeRequest extends BaseAdRequest<MediationResult> {

    @NonNull
    private final String handshakeKey;

    @NonNull
    private final String adNetworkId;

    @NonNull
    private final String mediationToken;

    public HandshakeRequest(@NonNull String adUnitId,
                            @NonNull BannerType bannerType,
                            @NonNull String handshakeKey,
                            @NonNull String mediationToken,
                            @NonNull String adNetworkId) {
        super(adUnitId, bannerType);
        this.handshakeKey = handshakeKey;
        this.adNetworkId = adNetworkId;
        this.mediationToken = mediationToken;
    }

    @NonNull
    @Override
    protected MediationResult parseResponse(@NonNull String body) throws ParseException {
        return parseHandshake(body);
    }

    @Nullable
    @Override
    protected String getEndpoint(@NonNull Context context) {
        // Endpoint is the click URL for this ad unit.
        return EndpointUrls.clickUrl(adUnitId);
    }

    /**
     * Performs no DoNotDisturb or handshake check, so the event is sent even while the unit is
     * paused.
     */
    @Override
    protected void prepare(@NonNull Context context) throws IOException {
        // Do nothing
    }

    @Override
    protected void onEmptyResponse() {
        // Do nothing
    }

    @NonNull
    @Override
    protected String buildRequestBody(@NonNull Context context) throws IOException {
        // The key comes from the caller, not from adUnitStorage. A null or empty key fails inside
        // buildBaseJson and reaches the caller as an IOException.
        return new AdEventRequestBuilder().setAdUnitId(adUnitId).setHandshakeKey(handshakeKey)
                .setAdNetworkId(adNetworkId).setMediationToken(mediationToken).build(context);
    }

    @NonNull
    protected MediationResult parseHandshake(@NonNull String body) throws ParseException {
        return new MediationResult.Parser(body).build();
    }
}
