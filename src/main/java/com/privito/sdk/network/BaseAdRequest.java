/*
 * Base template for every ad-server POST: execute runs the subclass hooks prepare, getEndpoint and
 * buildRequestBody, posts the body as JSON through HttpClient, and hands the reply to
 * parseResponse. The outcome updates the per-unit AdUnitStorage. An OK status stores the returned
 * handshake, while an ERROR status, or any HTTP status above 400, clears the handshake and sets
 * DoNotDisturb with 30000L. The nested RequestBase classes build the request bodies: base
 * inventory and adPlace objects, a variant that adds the handshake key, and a builder for ad-event
 * reports.
 */
package com.privito.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.privito.sdk.banner.AdUnitStorage;
import com.privito.sdk.consts.BannerType;
import com.privito.sdk.network.http.ByteArrayBody;
import com.privito.sdk.network.http.HttpClient;
import com.privito.sdk.network.http.HttpMethod;
import com.privito.sdk.network.http.HttpRequest;
import com.privito.sdk.network.http.HttpResponse;
import com.privito.sdk.network.http.StringParser;
import com.privito.sdk.network.response.ParseException;
import com.privito.sdk.network.response.Response;
import com.privito.sdk.utils.PrivitoLogger;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

abstract class BaseAdRequest<T extends Response> {

    @NonNull
    protected final String adUnitId;

    @NonNull
    protected final BannerType bannerType;

    @NonNull
    private final HttpClient httpClient;

    /**
     * Holds the handshake and DoNotDisturb state that execute writes and that subclass prepare
     * methods read.
     */
    @NonNull
    final AdUnitStorage adUnitStorage;

    /**
     * Created on first use by getHandshake and reused for later calls on the same request object.
     */
    @Nullable
    private AdUnitHandshakeRequest handshake;

    BaseAdRequest(@NonNull String adUnitId,
                  @NonNull BannerType bannerType) {
        this(adUnitId, bannerType, AdUnitStorage.getInstance(adUnitId), new HttpClient());
    }

    @VisibleForTesting
    BaseAdRequest(@NonNull String adUnitId,
                  @NonNull BannerType bannerType,
                  @NonNull AdUnitStorage adUnitStorage,
                  @NonNull HttpClient httpClient) {
        this.adUnitId = adUnitId;
        this.bannerType = bannerType;
        this.httpClient = httpClient;
        this.adUnitStorage = adUnitStorage;
    }

    @NonNull
    @WorkerThread
    public T execute(@NonNull Context context) throws IOException {
        // Runs before the endpoint and body are built, so a failing prepare stops the request
        // before any network call.
        prepare(context);
        try {
            final String url = getEndpoint(context);
            // Covers both a null and an empty endpoint returned by the subclass.
            if (TextUtils.isEmpty(url)) {
                throw new IOException("Endpoint not found for <" + adUnitId + ">");
            }

            final String post = buildRequestBody(context);

            // Logs the complete body, including the device and user fields, at debug level.
            PrivitoLogger.debug(String.format("Thread name: %s, REQUEST: url %s [%s]",
                    Thread.currentThread().getName(), url, post));

            // Build request
            final HttpRequest httpRequest = new HttpRequest.Builder()
                    .setMethod(HttpMethod.POST)
                    .setUrl(url)
                    .setBody(new ByteArrayBody(post, "application/json"))
                    .build();

            // Make request
            final HttpResponse<String> httpResponse = httpClient.execute(httpRequest, new StringParser());
            final String body = httpResponse.getBody();
            final int status = httpResponse.getStatusCode();

            // Statuses up to and including 400 are parsed. For example, a 400 reply goes through
            // parseResponse, while a 401 reply takes the else branch, which clears the handshake
            // and sets DoNotDisturb.
            if (status <= 400) {
                PrivitoLogger.debug(String.format("Thread name: %s, RESPONSE: %s", Thread.currentThread()
                        .getName(), body));

                // A null body becomes an empty string to satisfy parseResponse's non-null
                // parameter. How an empty body is treated is up to the parser.
                final T response = parseResponse(body != null ? body : "");
                switch (response.getStatus()) {
                    case OK:
                        // Only an OK reply replaces the stored handshake. EMPTY and ERROR never
                        // write a new one.
                        adUnitStorage.setHandshake(response.getHandshake());
                        break;
                    case EMPTY:
                        onEmptyResponse();
                        break;
                    case ERROR:
                        // The handshake is cleared before throwing, so the next
                        // BannerRequest.prepare must handshake again once DoNotDisturb no longer
                        // applies.
                        adUnitStorage.resetHandshake();
                        adUnitStorage.setDoNotDisturb(30000L);
                        throw new DoNotDisturbException(response.getMessage());
                    default:
                        // Guards against a status value that none of the cases above handles.
                        throw new IOException("Invalid ResponseStatus: <" + response.getStatus() + ">");
                }
                return response;
            } else {
                adUnitStorage.resetHandshake();
                adUnitStorage.setDoNotDisturb(30000L);
                throw new IOException("Server response status is: " + status);
            }
        } catch (ParseException e) {
            throw new IOException(e);
        }
    }

    @NonNull
    AdUnitHandshakeRequest getHandshake() {
        // Lazy creation with no locking, so each request instance builds at most one handshake
        // request when used from one thread.
        if (handshake == null) {
            handshake = new AdUnitHandshakeRequest(adUnitId, bannerType);
        }
        return handshake;
    }

    @NonNull
    protected abstract T parseResponse(@NonNull String body) throws ParseException;

    protected abstract void onEmptyResponse();

    protected abstract void prepare(@NonNull Context context) throws IOException;

    @Nullable
    @VisibleForTesting
    abstract String getEndpoint(@NonNull Context context);

    @NonNull
    protected abstract String buildRequestBody(@NonNull Context context) throws IOException;

    /**
     * Subclasses set adUnitId and then call buildBaseJson. The result has an inventory object
     * built from device data and an adPlace object holding the id plus any extras.
     */
    static abstract class RequestBase {

        @Nullable
        protected String adUnitId;

        @NonNull
        @WorkerThread
        protected JSONObject buildBaseJson(@NonNull Context context) throws JSONException {
            final JSONObject base = new JSONObject();
            base.put("inventory", RequestJson.buildRequestJson(context));
            // buildAdPlace adds the id first and then calls addExtras, so extras can add keys next
            // to id or overwrite it.
            base.put("adPlace", buildAdPlace(context));

            return base;
        }

        @NonNull
        private JSONObject buildAdPlace(@NonNull Context context) throws JSONException {
            if (TextUtils.isEmpty(adUnitId)) {
                throw new JSONException("adUnitId is null");
            }

            final JSONObject json = new JSONObject();
            json.put("id", adUnitId);

            // Append request specific extras
            addExtras(context, json);

            return json;
        }

        protected void addExtras(@NonNull Context context, JSONObject json) throws JSONException {
            // Do nothing by default
        }
    }

    /**
     * Adds a handshake object of the form {"key": handshakeKey} beside inventory and adPlace.
     */
    abstract static class HandshakeRequestBase extends RequestBase {

        @Nullable
        String handshakeKey;

        @Override
        @NonNull
        protected JSONObject buildBaseJson(@NonNull Context context) throws JSONException {
            // Both values are checked before super.buildBaseJson, so a missing id or key fails
            // before any inventory data is collected.
            if (TextUtils.isEmpty(adUnitId)) {
                throw new JSONException("adUnitId is null");
            }

            if (TextUtils.isEmpty(handshakeKey)) {
                throw new JSONException("handshakeKey is null");
            }

            final JSONObject json = super.buildBaseJson(context);
            json.put("handshake", RequestJson.buildKeyJson(handshakeKey));

            return json;
        }
    }

    /**
     * Package-visible builder for event reports. Its body carries the base JSON plus adNetworkId
     * and mediationToken at the top level.
     */
    static final class AdEventRequestBuilder extends HandshakeRequestBase {

        @Nullable
        private String adNetworkId;

        @Nullable
        private String mediationToken;

        @NonNull
        protected AdEventRequestBuilder setAdUnitId(@Nullable String adUnitId) {
            this.adUnitId = adUnitId;
            return this;
        }

        @NonNull
        AdEventRequestBuilder setHandshakeKey(@Nullable String handshakeKey) {
            this.handshakeKey = handshakeKey;
            return this;
        }

        @NonNull
        protected AdEventRequestBuilder setAdNetworkId(@Nullable String adNetworkId) {
            this.adNetworkId = adNetworkId;
            return this;
        }

        @NonNull
        protected AdEventRequestBuilder setMediationToken(@Nullable String mediationToken) {
            this.mediationToken = mediationToken;
            return this;
        }

        @NonNull
        @WorkerThread
        protected String build(@NonNull Context context) throws IOException {
            // Missing values are reported as IOExceptions in this order: adNetworkId, then
            // mediationToken. A missing adUnitId or handshake key surfaces later, as a wrapped
            // JSONException.
            if (TextUtils.isEmpty(adNetworkId)) {
                throw new IOException("adNetworkId is null");
            }

            if (TextUtils.isEmpty(mediationToken)) {
                throw new IOException("mediationToken is null");
            }

            try {
                final JSONObject json = buildBaseJson(context);
                json.put("adNetworkId", adNetworkId);
                json.put("mediationToken", mediationToken);

                return json.toString();
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
    }
}
