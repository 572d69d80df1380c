/*
 * Reports to the ad unit's videoCompleted endpoint that a video ad finished playing, as a
 * BaseAdRequest. It sends the same four event fields as an impression and parses the reply into a
 * MediationResult.
 */
package com.privito.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.consts.BannerType;
import com.privito.sdk.network.response.ParseException;
import com.privito.sdk.network.response.MediationResult;

import java.io.IOException;

public class VideoCompletedRequest extends BaseAdRequest<MediationResult> {
    @NonNull
    private final String handshakeKey, mediationToken, adNetworkId;

    /**
     * Parameter order differs from ImpressionRequest: the mediation token comes before the ad
     * network id here. Since all are Strings, a swapped call still compiles.
     */
    public VideoCompletedRequest(@NonNull final String adUnitId,
                                 @NonNull final BannerType bannerType,
                                 @NonNull final String handshakeKey,
                                 @NonNull final String mediationToken,
                                 @NonNull final String adNetworkId) {
        super(adUnitId, bannerType);
        this.handshakeKey = handshakeKey;
        this.adNetworkId = adNetworkId;
        this.mediationToken = mediationToken;
    }

    @Nullable
    @Override
    protected String getEndpoint(@NonNull final Context context) {
        return EndpointUrls.videoCompletedUrl(adUnitId);
    }

    /**
     * Empty replies are ignored, and no do-not-disturb is set.
     */
    @Override
    protected void onEmptyResponse() {
    }

    /**
     * Nothing is checked before the request; the handshake key comes from the constructor rather
     * than from storage.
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
        // Delegates to parseVideoCompleted, which a subclass can override to change parsing.
        return parseVideoCompleted(body);
    }

    @NonNull
    protected MediationResult parseVideoCompleted(@NonNull final String body) throws ParseException {
        return new MediationResult.Parser(body).build();
    }
}
