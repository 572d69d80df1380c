/*
 * Sends a banner ad request for one ad unit and parses the reply into a MediationResponse.
 * BaseAdRequest.execute calls the hooks in order: prepare, getEndpoint, buildRequestBody, then
 * parseResponse. prepare refuses to proceed while the unit is in DoNotDisturb, and runs a
 * handshake when no valid one is stored. The nested builder merges the base inventory and adPlace
 * JSON with the stored handshake key, banner size and type, request data and mediation token.
 */
package com.privito.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.privito.sdk.consts.BannerType;
import com.privito.sdk.mediation.BannerSize;
import com.privito.sdk.network.response.MediationResponse;
import com.privito.sdk.network.response.ParseException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class BannerRequest extends BaseAdRequest<MediationResponse> {

    @Nullable
    private final BannerSize bannerSize;

    @NonNull
    private final String mediationToken;

    @NonNull
    private final String requestData;

    BannerRequest(@NonNull String adUnitId, @NonNull BannerType bannerType,
                  @Nullable BannerSize bannerSize, @NonNull String mediationToken,
                  @NonNull String requestData) {
        super(adUnitId, bannerType);
        this.bannerSize = bannerSize;
        this.mediationToken = mediationToken;
        this.requestData = requestData;
    }

    @NonNull
    @Override
    protected MediationResponse parseResponse(@NonNull String body) throws ParseException {
        return parseBanner(body);
    }

    @Nullable
    @Override
    protected String getEndpoint(@NonNull Context context) {
        return EndpointUrls.getAdUrl(adUnitId);
    }

    @Override
    protected void prepare(@NonNull Context context) throws IOException {
        // Checked before the handshake branch, so no handshake call is made while the unit is
        // paused.
        if (adUnitStorage.isDoNotDisturb()) {
            throw new DoNotDisturbException("DoNotDisturb for <" + adUnitId + ">");
        } else if (!adUnitStorage.hasValidHandshake()) {
            // Make handshake
            getHandshake().execute(context);
            // The handshake runs synchronously on this worker thread and its return value is
            // discarded. Success is judged only by re-reading adUnitStorage, which is also
            // re-checked for DoNotDisturb because the handshake exchange may have changed it.
            if (adUnitStorage.hasValidHandshake()) {
                if (adUnitStorage.isDoNotDisturb()) {  // check that DoNotDisturb doesn't changed
                    throw new DoNotDisturbException("DoNotDisturb for <" + adUnitId + ">");
                }
            } else {
                // A handshake that is still missing or expired after the attempt is reported with
                // the same exception type as a pause, so callers handle both cases alike.
                throw new DoNotDisturbException("Handshake is empty or expired <" + adUnitId + ">");
            }
        }
    }

    /**
     * An EMPTY reply is still returned from execute, and the stored handshake is left as it was,
     * since only OK replies replace it.
     */
    @Override
    protected void onEmptyResponse() {
        // Do nothing.
    }

    @NonNull
    @Override
    protected String buildRequestBody(@NonNull Context context) throws IOException {
        // The key is read from storage here, after prepare has had the chance to refresh it. A
        // null or empty key makes buildBaseJson throw a JSONException, which build rethrows as an
        // IOException.
        return new BannerRequestBuilder().setAdUnitId(adUnitId)
                .setHandshakeKey(adUnitStorage.getHandshakeKey()).setBannerType(bannerType)
                .setBannerSize(bannerSize).setMediationToken(mediationToken)
                .setRequestData(requestData).build(context);
    }

    @NonNull
    protected MediationResponse parseBanner(@NonNull String body) throws ParseException {
        return new MediationResponse.MediationResponseParser(body).build();
    }

    /**
     * Setters only store values; all checks happen in build and in the JSON hooks it triggers, so
     * the order of the setter calls does not matter.
     */
    private static final class BannerRequestBuilder extends HandshakeRequestBase {

        @Nullable
        private String requestData;

        @Nullable
        private String mediationToken;

        @Nullable
        private BannerSize bannerSize;

        @Nullable
        private BannerType bannerType;

        @NonNull
        private BannerRequestBuilder setAdUnitId(@NonNull String adUnitId) {
            this.adUnitId = adUnitId;
            return this;
        }

        @NonNull
        private BannerRequestBuilder setHandshakeKey(@Nullable String handshakeKey) {
            this.handshakeKey = handshakeKey;
            return this;
        }

        @NonNull
        private BannerRequestBuilder setRequestData(@Nullable String requestData) {
            this.requestData = requestData;
            return this;
        }

        @NonNull
        private BannerRequestBuilder setMediationToken(@Nullable String mediationToken) {
            this.mediationToken = mediationToken;
            return this;
        }

        @NonNull
        private BannerRequestBuilder setBannerSize(@Nullable BannerSize bannerSize) {
            this.bannerSize = bannerSize;
            return this;
        }

        @NonNull
        private BannerRequestBuilder setBannerType(@Nullable BannerType bannerType) {
            this.bannerType = bannerType;
            return this;
        }

        /**
         * Called from buildAdPlace, so the size object ends up at adPlace.size. A missing size or
         * type becomes an IOException through build's catch block.
         */
        @Override
        protected void addExtras(@NonNull Context context, @NonNull JSONObject json)
                throws JSONException {
            if (bannerSize == null) {
                throw new JSONException("bannerSize is null");
            } else if (bannerType == null) {
                throw new JSONException("bannerType is null");
            } else {
                json.put("size", RequestJson.buildSizeJson(context, bannerSize, bannerType));
            }
        }

        @NonNull
        @WorkerThread
        private String build(@NonNull Context context) throws IOException {
            // Both strings are checked before any JSON is built, so a missing value fails fast and
            // no device or user data is collected.
            if (TextUtils.isEmpty(requestData)) {
                throw new IOException("requestData is null");
            }

            if (TextUtils.isEmpty(mediationToken)) {
                throw new IOException("mediationToken is null");
            }

            try {
                final JSONObject json = buildBaseJson(context);
                json.put("requestData", requestData);
                json.put("mediationToken", mediationToken);

                return json.toString();
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
    }
}
