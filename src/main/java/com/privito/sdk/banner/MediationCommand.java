/*
 * Base of every mediation step. A subclass fixes the command type, and the shared constructor
 * stores it with the network id and the optional token. All three are final, so a command never
 * changes after it is built.
 */
package com.privito.sdk.banner;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * One step of a mediation reply: which network serves the ad, and the token its reports carry.
 */
public abstract class MediationCommand {
    @NonNull
    private final CommandType commandType;
    @Nullable
    private final String mediationToken;
    @NonNull
    private final String adNetworkId;

    /**
     * Protected, so only subclasses create commands, each passing its own CommandType.
     */
    protected MediationCommand(@NonNull CommandType commandType, @Nullable String mediationToken,
                               @NonNull String adNetworkId) {
        this.commandType = commandType;
        this.mediationToken = mediationToken;
        this.adNetworkId = adNetworkId;
    }

    @NonNull
    public CommandType getCommandType() {
        return commandType;
    }

    @Nullable
    public String getMediationToken() {
        return mediationToken;
    }

    @NonNull
    public String getAdNetworkId() {
        return adNetworkId;
    }

    /**
     * The name of the MediationConfig that builds the adapter: the network id.
     */
    @NonNull
    public String getAdapterName() {
        return adNetworkId;
    }
}
