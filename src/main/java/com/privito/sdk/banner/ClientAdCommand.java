/*
 * A GET_CLIENT_AD command that also carries the server's string parameters for the network's
 * adapter.
 */
package com.privito.sdk.banner;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;

/**
 * Asks the app-side adapter of a network for an ad, with the server's parameters for it.
 */
public class ClientAdCommand extends MediationCommand {
    @Nullable
    private final Map<String, String> serverParameters;

    /**
     * The token and the parameters may both be null. The map is kept as given, without a copy.
     */
    public ClientAdCommand(@Nullable String mediationToken, @NonNull String adNetworkId,
                           @Nullable Map<String, String> serverParameters) {
        super(CommandType.GET_CLIENT_AD, mediationToken, adNetworkId);
        this.serverParameters = serverParameters;
    }

    @Nullable
    public Map<String, String> getServerParameters() {
        return serverParameters;
    }
}
