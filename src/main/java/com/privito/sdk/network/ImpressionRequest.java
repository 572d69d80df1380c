/*
 * Reports an ad impression to the ad unit's impression endpoint, as a BaseAdRequest. The body
 * carries the ad unit id, handshake key, ad network id and mediation token given to the
 * constructor. The reply is parsed into a MediationResult.
 */
package com.privito.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.consts.BannerType;
import com.privito.sdk.network.response.MediationResult;
import com.privito.sdk.network.response.ParseException;

import java.io.IOException;

public class ImpressionRequest extends BaseAdRequest<MediationResult> {
    @NonNull
    private final String adNetworkId, mediationToken, handshakeKey;

    public ImpressionRequest(@NonNull final String adUnitId,
                      @NonNull final BannerType bannerType,
                      @NonNull final String handshakeKey,
                      @NonNull final String adNetworkId,
                      @NonNull final String mediationToken) {
        super(adUnitId, bannerType);
        this.handshakeKey = handshakeKey;
        this.adNetworkId = adNetworkId;
        this.mediationToken = mediationToken;
    }


    @Nullable
    @Override
    protected String getEndpoint(@NonNull final Context context) {
        return EndpointUrls.impressionUrl(adUnitId);
    }

    /**
     * An empty reply changes no state, unlike GetAdRequest, which puts the unit into
     * do-not-disturb.
     */
    @Override
    protected void onEmptyResponse() {
    }

    /**
     * Nothing is checked before the request: there is no handshake or do-not-disturb check, and
     * the handshake key comes from the constructor rather than from storage.
     */
    @Override
    protected void prepare(@NonNull final Context context) throws IOException {
    }

    @NonNull
    @Override
    protected String buildRequestBody(@NonNull final Context context) throws IOException {
        return new BaseAdRequest.AdEventRequestBuilder()
                .setAdUnitId(adUnitId)
                .setHandshakeKey(handshakeKey)
                .setAdNetworkId(adNetworkId)
                .setMediationToken(mediationToken)
                .build(context);
    }

    @NonNull
    @Override
    protected MediationResult parseResponse(@NonNull final String body) throws ParseException {
        // Delegates, so a subclass can change parsing by overriding parseImpression.
        return parseImpression(body);
    }

    @NonNull
    protected MediationResult parseImpression(@NonNull final String body) throws ParseException {
        return new MediationResult.Parser(body).build();
    }
}
