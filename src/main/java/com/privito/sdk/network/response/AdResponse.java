/*
 * Parses an ad server JSON reply into an AdResponse that adds an endpoint and optional settings to
 * the status, message and handshake handled by Response.ResponseParser. The Parser reads
 * "endpoint" and, when present, a "settings" object into an AdSettingsBuilder at construction. The
 * base build then calls create, which clears the endpoint for any status other than OK and builds
 * the settings. AdSettingsBuilder maps the DEBUG, DO_NOT_DISTURB, IN_FEED, AD_POOL and
 * AD_POOL_IN_FEED keys to nested builders, and each is built only when its key was present. The
 * getters return null or false when the settings were absent.
 */
package com.privito.sdk.network.response;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.privito.sdk.banner.AdCachePolicy;
import com.privito.sdk.banner.AdPoolSettings;
import com.privito.sdk.banner.HandshakeKey;
import com.privito.sdk.banner.InFeedAdPoolSettings;
import com.privito.sdk.banner.PositionSchedule;
import com.privito.sdk.mediation.ResponseStatus;

import org.json.JSONObject;

public class AdResponse extends Response {

    /**
     * Null for any status other than OK, as set by Parser.build.
     */
    @Nullable
    private final String endpoint;
    /**
     * Null when the reply had no "settings" object.
     */
    @Nullable
    private final AdSettings settings;

    @VisibleForTesting
    AdResponse(@NonNull ResponseStatus status,
               @Nullable String message,
               @Nullable HandshakeKey handshake,
               @Nullable String endpoint,
               @Nullable AdSettings settings) {
        super(status, message, handshake);
        this.endpoint = endpoint;
        this.settings = settings;
    }

    @Nullable
    public String getEndpoint() {
        return endpoint;
    }

    @Nullable
    public AdCachePolicy getDoNotDisturb() {
        // Each settings getter returns null instead of throwing when the reply carried no
        // settings.
        return settings == null ? null : settings.doNotDisturb;
    }

    @Nullable
    public PositionSchedule getStreamAdPositioning() {
        return settings == null ? null : settings.streamAdPositioning;
    }

    @Nullable
    public InFeedAdPoolSettings getInFeedAdPoolSettings() {
        return settings == null ? null : settings.inFeedAdPoolSettings;
    }

    public boolean isDebugMode() {
        // False both when the settings are absent and when they had no DEBUG key.
        return settings != null && settings.debugMode;
    }

    public static class Parser extends Response.ResponseParser<AdResponse> {

        @Nullable
        private String endpoint;
        @Nullable
        private AdSettings.AdSettingsBuilder settingsParser;

        public Parser(@NonNull String data) throws ParseException {
            super(data);

            // optString returns "" for a missing key, so a reply without an endpoint yields an
            // empty string, not null, unless build clears it.
            endpoint = json.optString("endpoint");

            // A "settings" value that is not a JSON object, such as a string, is ignored and
            // leaves settingsParser null.
            if (json.optJSONObject("settings") != null) {
                settingsParser = new AdSettings.AdSettingsBuilder(json.optJSONObject("settings"));
            }
        }

        /**
         * Called by Response.ResponseParser.build after it has checked the status and built the
         * handshake.
         */
        @Override
        protected AdResponse create(@NonNull ResponseStatus status, @Nullable String message, @Nullable HandshakeKey handshake) {
            return build(status, message, handshake);
        }

        protected AdResponse build(@NonNull ResponseStatus status, @Nullable String message, @Nullable HandshakeKey handshake) {
            // Example: an ERROR-status reply containing "endpoint":"x" gives an AdResponse whose
            // getEndpoint returns null. Only OK keeps the parsed value.
            if (status != ResponseStatus.OK) {
                endpoint = null;
            }

            return new AdResponse(
                    status,
                    message,
                    handshake,
                    endpoint,
                    (settingsParser == null) ? null : settingsParser.build()
            );
        }
    }

    public static class AdSettings {

        /**
         * Plain holder for the parsed settings. Each nested policy is null when its key was
         * missing from the JSON or, apart from DO_NOT_DISTURB, was not an object.
         */
        public final boolean debugMode;
        @Nullable
        public final AdCachePolicy doNotDisturb;
        @Nullable
        public final PositionSchedule streamAdPositioning;
        @Nullable
        public final AdPoolSettings adPoolSettings;
        @Nullable
        public final InFeedAdPoolSettings inFeedAdPoolSettings;

        public AdSettings(boolean debugMode,
                          @Nullable AdCachePolicy doNotDisturb,
                          @Nullable PositionSchedule streamAdPositioning,
                          @Nullable AdPoolSettings adPoolSettings,
                          @Nullable InFeedAdPoolSettings inFeedAdPoolSettings) {
            this.debugMode = debugMode;
            this.doNotDisturb = doNotDisturb;
            this.streamAdPositioning = streamAdPositioning;
            this.adPoolSettings = adPoolSettings;
            this.inFeedAdPoolSettings = inFeedAdPoolSettings;
        }

        public static class AdSettingsBuilder {

            /**
             * Boxed so that an unset flag can be told apart from false until build defaults it.
             */
            @Nullable
            private Boolean debugMode;
            @Nullable
            private AdCachePolicy.AdCachePolicyBuilder doNotDisturb;
            @Nullable
            private PositionSchedule.ScheduleBuilder streamAdPositioning;
            @Nullable
            private AdPoolSettings.AdPoolSettingsBuilder adPoolSettings;
            @Nullable
            private InFeedAdPoolSettings.InFeedAdPoolSettingsBuilder inFeedAdPoolSettings;

            /**
             * An empty builder builds settings with debugMode false and every policy null.
             */
            public AdSettingsBuilder() {
            }

            public AdSettingsBuilder(@NonNull JSONObject json) {
                // Only the key's presence counts, so "DEBUG": false still turns debug mode on.
                if (json.has("DEBUG")) {
                    debugMode = true;
                }

                // An object value is parsed into a cache policy. Any other value, such as true or
                // a number, gives a policy with forever mode set.
                if (json.optJSONObject("DO_NOT_DISTURB") != null) {
                    doNotDisturb = new AdCachePolicy.AdCachePolicyBuilder(json.optJSONObject("DO_NOT_DISTURB"));
                } else if (json.has("DO_NOT_DISTURB")) {
                    doNotDisturb = new AdCachePolicy.AdCachePolicyBuilder().setForeverMode(true);
                }

                // IN_FEED, AD_POOL and AD_POOL_IN_FEED are read only when they are JSON objects;
                // other value types are ignored.
                if (json.optJSONObject("IN_FEED") != null) {
                    streamAdPositioning = new PositionSchedule.ScheduleBuilder(json.optJSONObject("IN_FEED"));
                }

                if (json.optJSONObject("AD_POOL") != null) {
                    adPoolSettings = new AdPoolSettings.AdPoolSettingsBuilder(json.optJSONObject("AD_POOL"));
                }

                if (json.optJSONObject("AD_POOL_IN_FEED") != null) {
                    inFeedAdPoolSettings = new InFeedAdPoolSettings.InFeedAdPoolSettingsBuilder(json.optJSONObject("AD_POOL_IN_FEED"));
                }
            }

            public AdSettings build() {
                // The default is stored in the builder, so repeated builds give the same flag.
                if (debugMode == null) {
                    debugMode = false;
                }

                return new AdSettings(
                        debugMode,
                        doNotDisturb == null ? null : doNotDisturb.build(),
                        streamAdPositioning == null ? null : streamAdPositioning.build(),
                        adPoolSettings == null ? null : adPoolSettings.build(),
                        inFeedAdPoolSettings == null ? null : inFeedAdPoolSettings.build()
                );
            }
        }
    }
}
