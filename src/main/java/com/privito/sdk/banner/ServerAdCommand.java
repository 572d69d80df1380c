/*
 * The only addition to MediationCommand is the request data string, held unchanged.
 */
package com.privito.sdk.banner;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Asks for the ad to be fetched from the server, which gets the request data back.
 */
public class ServerAdCommand extends MediationCommand {
    @NonNull
    private final String requestData;

    public ServerAdCommand(@Nullable String mediationToken, @NonNull String adNetworkId,
                           @NonNull String requestData) {
        // The type is always GET_SERVER_AD, so callers cannot build a server command of another
        // type.
        super(CommandType.GET_SERVER_AD, mediationToken, adNetworkId);
        this.requestData = requestData;
    }

    @NonNull
    public String getRequestData() {
        return requestData;
    }
}
