/*
 * Requests an ad for one ad unit from its mediation endpoint, as a BaseAdRequest. prepare gates
 * the call on the unit's AdUnitStorage: it runs a handshake first when none is valid, and it
 * refuses with DoNotDisturbException when the unit is blocked. buildRequestBody writes the
 * handshake key, banner type and size into JSON, and parseResponse turns the reply into a
 * GetAdResult. An empty response puts the unit into do-not-disturb, so later requests stop in
 * prepare.
 */
package com.privito.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.privito.sdk.consts.BannerType;
import com.privito.sdk.mediation.BannerSize;
import com.privito.sdk.network.response.GetAdResult;
import com.privito.sdk.network.response.ParseException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAdRequest extends BaseAdRequest<GetAdResult> {
    @Nullable
    private final BannerSize bannerSize;

    public GetAdRequest(@NonNull final String adUnitId,
                        @NonNull final BannerType bannerType,
                        @Nullable final BannerSize bannerSize) {
        super(adUnitId, bannerType);
        this.bannerSize = bannerSize;
    }

    @Nullable
    @Override
    protected String getEndpoint(@NonNull final Context context) {
        return EndpointUrls.mediationUrl(adUnitId);
    }

    @Override
    protected void onEmptyResponse() {
        // Sets the 30000L do-not-disturb window; until AdUnitStorage reports it over, prepare
        // throws DoNotDisturbException before any request is built.
        adUnitStorage.setDoNotDisturb(30000L);
    }

    @Override
    protected void prepare(@NonNull final Context context) throws IOException {
        // Checked first, so a unit in do-not-disturb makes no handshake call either.
        if (adUnitStorage.isDoNotDisturb()) {
            throw new DoNotDisturbException("DoNotDisturb for <" + adUnitId + ">");
        }
        if (!adUnitStorage.hasValidHandshake()) {
            // The handshake is expected to update adUnitStorage. Both states are read again
            // afterwards because the handshake may leave no valid handshake or may turn on
            // do-not-disturb.
            getHandshake().execute(context);
            if (!adUnitStorage.hasValidHandshake()) {
                throw new DoNotDisturbException("Handshake is empty or expired <" + adUnitId + ">");
            }
            if (adUnitStorage.isDoNotDisturb()) {
                throw new DoNotDisturbException("DoNotDisturb for <" + adUnitId + ">");
            }
        }
    }

    @NonNull
    @Override
    protected String buildRequestBody(@NonNull final Context context) throws IOException {
        // The handshake key is read from storage when the body is built, after prepare has
        // required a valid handshake.
        return new GetAdRequestBuilder()
                .setAdUnitId(adUnitId)
                .setHandshakeKey(adUnitStorage.getHandshakeKey())
                .setBannerType(bannerType)
                .setBannerSize(bannerSize)
                .build(context);
    }

    @NonNull
    @Override
    protected GetAdResult parseResponse(@NonNull final String body) throws ParseException {
        // Delegates, so a subclass can replace parsing by overriding parseGetAd.
        return parseGetAd(body);
    }

    @NonNull
    protected GetAdResult parseGetAd(@NonNull final String body) throws ParseException {
        return new GetAdResult.Parser(body).build();
    }

    /**
     * Sets the adUnitId and handshakeKey fields and uses buildBaseJson from HandshakeRequestBase;
     * this subclass adds only the size object.
     */
    private static final class GetAdRequestBuilder extends HandshakeRequestBase {
        @Nullable
        private BannerSize bannerSize;
        @Nullable
        private BannerType bannerType;

        @NonNull
        private GetAdRequestBuilder setAdUnitId(@NonNull final String adUnitId) {
            this.adUnitId = adUnitId;
            return this;
        }

        @NonNull
        private GetAdRequestBuilder setHandshakeKey(@Nullable final String handshakeKey) {
            this.handshakeKey = handshakeKey;
            return this;
        }

        @NonNull
        private GetAdRequestBuilder setBannerSize(@Nullable final BannerSize bannerSize) {
            this.bannerSize = bannerSize;
            return this;
        }

        @NonNull
        private GetAdRequestBuilder setBannerType(@Nullable final BannerType bannerType) {
            this.bannerType = bannerType;
            return this;
        }

        @WorkerThread
        @NonNull
        private String build(@NonNull final Context context) throws IOException {
            try {
                // JSONException from the base fields or from addExtras is wrapped, so callers only
                // see IOException.
                return buildBaseJson(context).toString();
            } catch (JSONException exception) {
                throw new IOException(exception);
            }
        }

        @Override
        protected void addExtras(@NonNull final Context context, @NonNull final JSONObject json)
                throws JSONException {
            // Both values are required. A null size, which the constructor accepts, makes
            // build throw an IOException.
            if (bannerSize == null) {
                throw new JSONException("bannerSize is null");
            }
            if (bannerType == null) {
                throw new JSONException("bannerType is null");
            }
            // The banner type is passed along with the size, so the size object is built from
            // both.
            json.put("size", RequestJson.buildSizeJson(context, bannerSize, bannerType));
        }
    }
}
