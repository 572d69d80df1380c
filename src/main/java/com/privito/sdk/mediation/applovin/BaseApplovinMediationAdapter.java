/*
 * Gives the AppLovin adapters their shared setup. It reads the SDK key from the server parameters
 * and fails fast when the key is null or empty. Otherwise it keeps the listener, the logger and
 * the AppLovin SDK instance for that key for subclasses to use. It also turns AppLovin error codes
 * into the adapter status the mediation layer expects.
 */
package com.privito.sdk.mediation.applovin;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.mediation.InvalidConfigurationException;
import com.privito.sdk.mediation.MediationListener;
import com.privito.sdk.mediation.MediationLogger;
import com.applovin.sdk.AppLovinErrorCodes;
import com.applovin.sdk.AppLovinSdk;

import java.util.Map;

/**
 * Base of the AppLovin adapters: takes the SDK for the key in the server parameters and rejects
 * the configuration when the key is missing or empty.
 */
abstract class BaseApplovinMediationAdapter {

    @NonNull
    private static final String SDK_KEY = "sdk_key";

    @NonNull
    protected final AppLovinSdk sdk;

    @NonNull
    protected final MediationListener mediationListener;

    @NonNull
    protected final MediationLogger mediationLogger;

    /**
     * Starts false and is never set in this class, so subclasses own when it changes and what it
     * blocks.
     */
    protected boolean isDestroyed;

    BaseApplovinMediationAdapter(@NonNull final Context context,
                                 @NonNull final Map<String, String> serverParameters,
                                 @NonNull final MediationListener mediationListener,
                                 @NonNull final MediationLogger mediationLogger)
            throws InvalidConfigurationException {
        // Validation runs before any field is assigned, so a bad configuration never yields a
        // half-built adapter.
        final String sdkKey = serverParameters.get(SDK_KEY);
        if (TextUtils.isEmpty(sdkKey)) {
            // The message shows the raw value; with no entry at all it reads "Illegal parameter
            // value sdk_key=[null]!".
            throw new InvalidConfigurationException(String.format("Illegal parameter value %s=[%s]!", SDK_KEY, sdkKey));
        }
        this.mediationListener = mediationListener;
        this.mediationLogger = mediationLogger;
        // The SDK is fetched last, after validation, so getInstance is never called with an empty
        // key.
        sdk = AppLovinSdk.getInstance(sdkKey, context);
    }

    /**
     * A no-fill is an empty answer; any other AppLovin error code is an error.
     */
    @NonNull
    AdapterStatus getResponseStatus(final int errorCode) {
        // For example, NO_FILL yields EMPTY, while any other code yields ERROR, including codes
        // this class does not name.
        return errorCode == AppLovinErrorCodes.NO_FILL ? AdapterStatus.EMPTY : AdapterStatus.ERROR;
    }
}
