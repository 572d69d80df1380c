/*
 * Parses the mediation reply into an ordered list of commands plus the ad place settings. The base
 * ResponseParser reads the shared status, message and handshake. This Parser's constructor then
 * walks the parsed json and turns each usable "ads" entry into a ShowAdCommand, ServerAdCommand or
 * ClientAdCommand, all carrying the reply's mediationToken. create, reached through the base
 * parser's build, packs the list and settings into the result.
 */
package com.privito.sdk.network.response;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.banner.ClientAdCommand;
import com.privito.sdk.banner.HandshakeKey;
import com.privito.sdk.banner.MediationCommand;
import com.privito.sdk.banner.ServerAdCommand;
import com.privito.sdk.banner.ShowAdCommand;
import com.privito.sdk.mediation.NativeAdData;
import com.privito.sdk.mediation.ResponseStatus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reply to the mediation call: the ad unit's commands, tried in order, and its settings.
 */
public class GetAdResult extends Response {

    /**
     * The parser's own list is handed over as is, so commands keep the order of the "ads" array.
     */
    @NonNull
    private final List<MediationCommand> mediationCommands;
    @NonNull
    private final AdUnitSettings settings;

    private GetAdResult(@NonNull ResponseStatus status,
                        @Nullable String message,
                        @Nullable HandshakeKey handshake,
                        @NonNull List<MediationCommand> mediationCommands,
                        @NonNull AdUnitSettings settings) {
        super(status, message, handshake);
        this.mediationCommands = mediationCommands;
        this.settings = settings;
    }

    @NonNull
    public List<MediationCommand> getMediationCommands() {
        return mediationCommands;
    }

    public int getRefreshIntervalSeconds() {
        return settings.refreshIntervalSeconds;
    }

    public int getDelaySeconds() {
        return settings.delaySeconds;
    }

    public boolean isTrackImpressions() {
        return settings.trackImpressions;
    }

    public static class Parser extends Response.ResponseParser<GetAdResult> {

        /**
         * Filled in the constructor before create can run; create passes this same list instance
         * to the result.
         */
        @NonNull
        private final List<MediationCommand> commands = new ArrayList<>();
        @NonNull
        private final AdUnitSettings settings;

        /**
         * Each entry of "ads" is {"command", "params"}, params holding string values as in the
         * getAd reply; an unknown command is skipped.
         */
        public Parser(@NonNull String data) throws ParseException {
            super(data);
            // A missing token does not stop parsing; optString returns its default, and every
            // command gets that same value.
            final String token = json.optString("mediationToken");
            final JSONArray ads = json.optJSONArray("ads");
            // A missing or non-array "ads" leaves the list empty; the null check sits in the loop
            // condition.
            for (int i = 0; ads != null && i < ads.length(); i++) {
                final JSONObject ad = ads.optJSONObject(i);
                final JSONObject params = ad == null ? null : ad.optJSONObject("params");
                // Entries that are not objects, or that lack a "params" object, are skipped
                // without error.
                if (params == null) {
                    continue;
                }
                // Every param value is flattened to text, so a nested object such as
                // serverParameters appears here as JSON text; p.get returns null for an absent
                // key.
                final Map<String, String> p = toMap(params);
                final String adNetworkId = p.get("adNetworkId");
                // A missing command gives optString's default and, like any unknown name, matches
                // no case, so the entry is dropped.
                switch (ad.optString("command")) {
                    case "SHOW_AD":
                        // NativeAdData receives the whole flat map, so every param is available to
                        // it.
                        commands.add(new ShowAdCommand(token, adNetworkId, p.get("html"), p.get("videoUrl"),
                                p.get("vast"), new NativeAdData.Builder(p).build()));
                        break;
                    case "GET_SERVER_AD":
                        commands.add(new ServerAdCommand(token, adNetworkId, p.get("requestData")));
                        break;
                    case "GET_CLIENT_AD":
                        // Read from the raw params rather than the flat map, so it stays a
                        // key-value object; if it is absent, an empty map is used.
                        final JSONObject serverParameters = params.optJSONObject("serverParameters");
                        commands.add(new ClientAdCommand(token, adNetworkId,
                                serverParameters == null ? new HashMap<String, String>() : toMap(serverParameters)));
                        break;
                }
            }
            // When the settings object is absent, the empty parser supplies the defaults.
            settings = json.optJSONObject("adPlaceSettings") == null
                    ? new AdUnitSettings.AdUnitSettingsParser().build()
                    : new AdUnitSettings.AdUnitSettingsParser(json.optJSONObject("adPlaceSettings")).build();
        }

        @NonNull
        private static Map<String, String> toMap(@NonNull JSONObject json) {
            // A HashMap, so the JSON key order is not kept; optString turns numbers and booleans
            // into text, so 5 becomes "5".
            final Map<String, String> map = new HashMap<>();
            final Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                final String key = keys.next();
                map.put(key, json.optString(key));
            }
            return map;
        }

        @Override
        protected GetAdResult create(@NonNull ResponseStatus status, @Nullable String message, @Nullable HandshakeKey handshake) {
            return new GetAdResult(status, message, handshake, commands, settings);
        }
    }
}
