/*
 * Runs one ad request as a Loader.Loadable and turns the mediation response into a ShowAdCommand.
 * load executes the BannerRequest and reads the response's parameter map through the nested
 * ParamsParser. It stores the command in a volatile field that getAd exposes after the loader's
 * completion callback. A response with OK status but unusable parameters fails with an
 * IOException. Any other status with unusable parameters completes with no ad.
 */
package com.privito.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.privito.sdk.banner.BannerConfig;
import com.privito.sdk.banner.ShowAdCommand;
import com.privito.sdk.mediation.NativeAdData;
import com.privito.sdk.mediation.ResponseStatus;
import com.privito.sdk.network.response.MediationResponse;

import java.io.IOException;
import java.util.Map;

@SuppressWarnings({"WeakerAccess", "unused"})
public class GetAdLoadable implements Loader.Loadable {
    @NonNull
    private final Context context;
    @NonNull
    private final BannerRequest adCall;
    @NonNull
    private final String mediationToken;

    // Null after a load whose response carried no usable parameters; volatile because it is
    // written on the loader thread and read on the callback thread.
    @Nullable
    private volatile ShowAdCommand ad;
    private volatile boolean cancelled;

    public GetAdLoadable(@NonNull final Context context,
                         @NonNull final BannerConfig adPlaceConfig,
                         @NonNull final String mediationToken,
                         @NonNull final String requestData) {
        // The mediation token goes into the request and is also kept separately for the resulting
        // ShowAdCommand.
        this(
                context,
                mediationToken,
                new BannerRequest(
                        adPlaceConfig.getAdUnitId(),
                        adPlaceConfig.getType(),
                        adPlaceConfig.getSize(),
                        mediationToken,
                        requestData
                )
        );
    }

    @VisibleForTesting
    GetAdLoadable(@NonNull final Context context,
                  @NonNull final String mediationToken,
                  @NonNull final BannerRequest adCall) {
        this.context = context;
        this.mediationToken = mediationToken;
        this.adCall = adCall;
    }

    @Nullable
    public ShowAdCommand getAd() {
        return ad;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @WorkerThread
    @Override
    public void load() throws IOException, InterruptedException {
        final MediationResponse response = adCall.execute(context);

        // params is null when the map lacks a non-empty adNetworkId.
        final AdParams params = new AdParams.ParamsParser(response.getAdParams()).build();

        // Example: status OK with params null throws. A non-OK status with params null leaves ad
        // null and returns normally, so the caller sees a completed load whose getAd is null.
        final boolean parseError = response.getStatus() == ResponseStatus.OK && params == null;
        if (parseError) {
            throw new IOException("Parsing exception in server response");
        }

        ad = params == null ? null : new ShowAdCommand(
                mediationToken,
                params.adNetworkId,
                params.html,
                params.videoUrl,
                params.vast,
                params.nativeData);
    }

    // Immutable set of ad fields copied from the response map into the ShowAdCommand.
    private static class AdParams {
        @NonNull
        private final String adNetworkId;
        @Nullable
        private final String html;
        @Nullable
        private final String videoUrl;
        @Nullable
        private final String vast;
        @Nullable
        private final NativeAdData nativeData;

        private AdParams(@NonNull final String adNetworkId,
                         @Nullable final String html,
                         @Nullable final String videoUrl,
                         @Nullable final String vast,
                         @Nullable final NativeAdData nativeData) {
            this.adNetworkId = adNetworkId;
            this.html = html;
            this.videoUrl = videoUrl;
            this.vast = vast;
            this.nativeData = nativeData;
        }

        /**
         * Reads the raw string map once in the constructor; build then decides whether the values
         * form a usable ad.
         */
        private static class ParamsParser {
            @Nullable
            private final String adNetworkId;
            @Nullable
            private final String html;
            @Nullable
            private final String videoUrl;
            @Nullable
            private final String vast;
            @Nullable
            private final NativeAdData.Builder builder;

            private ParamsParser(@NonNull final Map<String, String> params) {
                this.adNetworkId = params.get("adNetworkId");
                this.html = params.get("html");
                this.videoUrl = params.get("videoUrl");
                this.vast = params.get("vast");
                // Created for every map, so builder is never null and native data is always built
                // from the same map.
                this.builder = new NativeAdData.Builder(params);
            }

            @Nullable
            private AdParams build() {
                // Because builder is always set, hasNativeData is always true, so build returns
                // non-null exactly when adNetworkId is non-empty. Example: {adNetworkId: n1, html:
                // x} yields AdParams, while {html: x} yields null.
                final boolean hasAdNetworkId = !TextUtils.isEmpty(adNetworkId);
                final boolean hasNoAdContent = TextUtils.isEmpty(html) && TextUtils.isEmpty(videoUrl)
                        && TextUtils.isEmpty(vast);
                final boolean hasNativeData = builder != null;
                return hasAdNetworkId && (hasNoAdContent || hasNativeData) ? new AdParams(
                        adNetworkId,
                        html,
                        videoUrl,
                        vast,
                        builder == null ? null : builder.build()
                ) : null;
            }
        }
    }
}
