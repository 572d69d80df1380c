/*
 * Parses a mediation JSON reply into ad parameters, a mediation token and ad unit settings, on top
 * of what Response.ResponseParser extracts. MediationResponseParser reads "ad", "adPlaceSettings"
 * and "mediationToken" at construction. create then turns the ad command into a string map, which
 * is filled only when the command is SHOW_AD and has a params object, and falls back to default ad
 * unit settings when none were sent. The private nested AdData types carry that map from the JSON
 * to the response.
 */
package com.privito.sdk.network.response;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.banner.HandshakeKey;
import com.privito.sdk.mediation.ResponseStatus;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class MediationResponse extends Response {

    @NonNull
    private final Map<String, String> adParams;
    @NonNull
    private final AdUnitSettings adUnitSettings;
    @Nullable
    private String mediationToken;

    public MediationResponse(@NonNull ResponseStatus status,
                             @Nullable String message,
                             @Nullable HandshakeKey handshake,
                             @Nullable String mediationToken,
                             @NonNull Map<String, String> adParams,
                             @NonNull AdUnitSettings adUnitSettings) {
        super(status, message, handshake);
        this.mediationToken = mediationToken;
        // The map is wrapped, not copied: getAdParams exposes the passed map read-only.
        this.adParams = Collections.unmodifiableMap(adParams);
        this.adUnitSettings = adUnitSettings;
    }

    @NonNull
    public Map<String, String> getAdParams() {
        return adParams;
    }

    @Nullable
    public String getMediationToken() {
        return mediationToken;
    }

    @NonNull
    public AdUnitSettings getAdUnitSettings() {
        return adUnitSettings;
    }

    public static class MediationResponseParser extends Response.ResponseParser<MediationResponse> {

        @Nullable
        private AdData.AdCommand adCommand;
        @Nullable
        private AdUnitSettings.AdUnitSettingsParser adUnitSettingsParser;
        @Nullable
        private String mediationToken;

        public MediationResponseParser(@NonNull String data) throws ParseException {
            super(data);

            // A non-object "ad" value is ignored, which leaves adCommand null and the ad
            // parameters empty.
            if (json.optJSONObject("ad") != null) {
                adCommand = new AdData.AdCommand(json.optJSONObject("ad"));
            }
            if (json.optJSONObject("adPlaceSettings") != null) {
                adUnitSettingsParser = new AdUnitSettings.AdUnitSettingsParser(json.optJSONObject("adPlaceSettings"));
            }
            // optString gives "" when the key is absent, so getMediationToken then returns an
            // empty string rather than null.
            mediationToken = json.optString("mediationToken");
        }

        @Override
        @NonNull
        protected MediationResponse create(@NonNull ResponseStatus status, @Nullable String message, @Nullable HandshakeKey handshake) {
            return build(status, message, handshake);
        }

        @NonNull
        protected MediationResponse build(@NonNull ResponseStatus status, @Nullable String message, @Nullable HandshakeKey handshake) {
            // Example: {"ad":{"command":"show_ad","params":{"id":"7"}}} yields {id=7}. A missing
            // "ad", any other command, or no params object yields an empty map.
            Map<String, String> adParams = (adCommand == null) ? Collections.<String, String>emptyMap() : adCommand.toAdData().params;

            // A missing "adPlaceSettings" falls back to a parser with no JSON, so a settings
            // object is still built instead of null being passed.
            if (adUnitSettingsParser == null) {
                adUnitSettingsParser = new AdUnitSettings.AdUnitSettingsParser();
            }

            return new MediationResponse(
                    status,
                    message,
                    handshake,
                    mediationToken,
                    adParams,
                    adUnitSettingsParser.build());
        }
    }

    private static class AdData {
        @NonNull
        private final Map<String, String> params;

        private AdData(@NonNull Map<String, String> params) {
            this.params = Collections.unmodifiableMap(params);
        }

        private static class AdCommand {
            @Nullable
            private String command;
            @Nullable
            private AdParams.AdParamsParser params;

            private AdCommand(@NonNull JSONObject json) {
                // A missing command becomes "", which fails the SHOW_AD check in toAdData.
                command = json.optString("command");
                if (json.optJSONObject("params") != null) {
                    params = new AdParams.AdParamsParser(json.optJSONObject("params"));
                }
            }

            @NonNull
            private AdData toAdData() {
                // The command match ignores case, so "show_ad" and "Show_Ad" both count. Any other
                // command discards the parsed params.
                return (params == null || !"SHOW_AD".equalsIgnoreCase(command)) ? new AdData(Collections.<String, String>emptyMap()) : new AdData(params.build().params);
            }
        }

        private static class AdParams {

            @NonNull
            private final Map<String, String> params;

            private AdParams(@NonNull Map<String, String> params) {
                this.params = Collections.unmodifiableMap(params);
            }

            private static class AdParamsParser {

                @Nullable
                private Map<String, String> params = new HashMap<>();

                public AdParamsParser(@NonNull JSONObject json) {
                    // Every value is stored as text through optString: {"w":320,"ok":true} becomes
                    // {w="320", ok="true"}, and a nested object becomes its JSON text.
                    Iterator<String> keys = json.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = json.optString(key);
                        params.put(key, value);
                    }
                }

                @NonNull
                private AdParams build() {
                    if (params == null) {
                        params = Collections.emptyMap();
                    }

                    return new AdParams(params);
                }
            }
        }
    }
}
