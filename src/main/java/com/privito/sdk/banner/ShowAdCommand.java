/*
 * A SHOW_AD mediation command that carries the ad creative itself, as HTML, a video URL, VAST XML
 * or native ad data, any of which may be null. The constructor fixes the command type and passes
 * the token and network id to MediationCommand. Getters expose three of the four payloads;
 * videoUrl is reachable only as a protected field.
 */
package com.privito.sdk.banner;

import android.support.annotation.Nullable;

import com.privito.sdk.mediation.NativeAdData;

public class ShowAdCommand extends MediationCommand {

    @Nullable
    protected final String html;
    @Nullable
    protected final String videoUrl;
    @Nullable
    protected final String vastXml;
    @Nullable
    protected final NativeAdData nativeData;

    public ShowAdCommand(@Nullable String mediationToken,
                         String adNetworkId,

                         @Nullable String html,
                         @Nullable String videoUrl,
                         @Nullable String vastXml,
                         @Nullable NativeAdData nativeData) {
        super(CommandType.SHOW_AD, mediationToken, adNetworkId);

        this.html = html;
        this.videoUrl = videoUrl;
        this.vastXml = vastXml;
        this.nativeData = nativeData;
    }

    @Nullable
    public String getHtml() {
        return html;
    }

    @Nullable
    public String getVastXml() {
        return vastXml;
    }

    @Nullable
    public NativeAdData getNativeData() {
        return nativeData;
    }
}
