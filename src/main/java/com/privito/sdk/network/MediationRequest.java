/*
 * Reports a mediation adapter's status for an ad unit through BaseAdRequest.execute. It skips any
 * prepare check and builds the body with the nested builder from the ad unit id, handshake key, ad
 * network id, adapter status and mediation token. The body is posted to the reportClientAdUrl
 * endpoint and the reply is parsed into a MediationResult. As with the other requests, an OK reply
 * stores the returned handshake, while ERROR replies and HTTP statuses above 400 clear it and set
 * DoNotDisturb.
 */
package com.privito.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.privito.sdk.consts.BannerType;
import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.network.response.MediationResult;
import com.privito.sdk.network.response.ParseException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MediationRequest extends BaseAdRequest<MediationResult> {

    @NonNull
    private final String handshakeKey;

    @NonNull
    private final String mediationToken;

    @NonNull
    private final String adNetworkId;

    @NonNull
    private final AdapterStatus adapterStatus;

    public MediationRequest(@NonNull String adUnitId, @NonNull BannerType bannerType,
                            @NonNull String handshakeKey, @NonNull String mediationToken,
                            @NonNull String adNetworkId, @NonNull AdapterStatus adapterStatus) {
        super(adUnitId, bannerType);
        this.handshakeKey = handshakeKey;
        this.adNetworkId = adNetworkId;
        this.mediationToken = mediationToken;
        this.adapterStatus = adapterStatus;
    }

    @NonNull
    @Override
    protected MediationResult parseResponse(@NonNull String body) throws ParseException {
        return parseMediation(body);
    }

    @Nullable
    @Override
    protected String getEndpoint(@NonNull Context context) {
        return EndpointUrls.reportClientAdUrl(adUnitId);
    }

    /**
     * Does nothing, so the report is sent regardless of the unit's DoNotDisturb or handshake
     * state.
     */
    @Override
    protected void prepare(@NonNull Context context) throws DoNotDisturbException {
        // Do nothing
    }

    @Override
    protected void onEmptyResponse() {
        // Do nothing.
    }

    @NonNull
    @Override
    protected String buildRequestBody(@NonNull Context context) throws IOException {
        // The handshake key comes from the constructor, not from adUnitStorage. Setter order is
        // irrelevant because build validates everything at the end.
        return new MediationRequestBuilder().setAdUnitId(adUnitId)
                .setHandshakeKey(handshakeKey).setAdNetworkId(adNetworkId).setStatus(adapterStatus)
                .setMediationToken(mediationToken).build(context);
    }


    @NonNull
    protected MediationResult parseMediation(@NonNull String body) throws ParseException {
        return new MediationResult.Parser(body).build();
    }

    /**
     * Fields stay nullable until build, which rejects missing values before any JSON is produced.
     */
    private static final class MediationRequestBuilder extends HandshakeRequestBase {

        @Nullable
        private String adNetworkId;

        @Nullable
        private AdapterStatus status;

        @Nullable
        private String mediationToken;

        @NonNull
        private MediationRequestBuilder setAdUnitId(@NonNull String adUnitId) {
            this.adUnitId = adUnitId;
            return this;
        }

        @NonNull
        private MediationRequestBuilder setHandshakeKey(@Nullable String handshakeKey) {
            this.handshakeKey = handshakeKey;
            return this;
        }

        @NonNull
        private MediationRequestBuilder setAdNetworkId(@Nullable String adNetworkId) {
            this.adNetworkId = adNetworkId;
            return this;
        }

        @NonNull
        private MediationRequestBuilder setStatus(@Nullable AdapterStatus status) {
            this.status = status;
            return this;
        }

        @NonNull
        private MediationRequestBuilder setMediationToken(@Nullable String mediationToken) {
            this.mediationToken = mediationToken;
            return this;
        }

        @NonNull
        @WorkerThread
        private String build(@NonNull Context context) throws IOException {
            // Missing values are reported in this order: adNetworkId, then status, then
            // mediationToken. A missing adUnitId or handshake key surfaces later as an IOException
            // wrapping a JSONException.
            if (TextUtils.isEmpty(adNetworkId)) {
                throw new IOException("adNetworkId is null");
            }

            if (status == null) {
                throw new IOException("status is null");
            }

            if (TextUtils.isEmpty(mediationToken)) {
                throw new IOException("mediationToken is null");
            }

            try {
                // The base JSON comes first, then the report fields are added as top-level keys
                // beside inventory, adPlace and handshake.
                final JSONObject json = buildBaseJson(context);
                json.put("adNetworkId", adNetworkId);
                // Sent as the enum constant's name, so renaming an AdapterStatus constant changes
                // the value on the wire.
                json.put("adapterStatus", status.name());
                json.put("mediationToken", mediationToken);

                return json.toString();
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
    }
}
