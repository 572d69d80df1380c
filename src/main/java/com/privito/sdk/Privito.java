package com.privito.sdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.mediation.Gender;
import com.privito.sdk.mediation.MediationAdapterRegistry;
import com.privito.sdk.mediation.MediationConfig;
import com.privito.sdk.mraid.internal.MRAIDLog;
import com.privito.sdk.user.UserDataStorage;
import com.privito.sdk.utils.PrivitoLogger;
import com.privito.sdk.vast.util.VASTLog;

import java.util.Collection;
import java.util.Date;

public final class Privito {
    @NonNull
    public static final String THREAD_PREFIX = "Privito";

    /**
     * Static entry point only; no instances.
     */
    private Privito() {
    }

    /**
     * Retrieves the current version of the Privito Android SDK
     *
     * @return version currently used
     */
    @NonNull
    public static String sdkVersion() {
        // Hard-coded literal rather than read from build config, so it has to be changed by hand
        // with each release.
        return "3.3.2";
    }

    /**
     * Turn debug mode on or off for the SDK loggers.
     *
     * @param debug true is debug mode on
     */
    public static void setDebugMode(boolean debug) {
        // One flag drives all three loggers (core, MRAID, VAST) so their debug output stays in
        // step.
        PrivitoLogger.setDebugMode(debug);
        MRAIDLog.setDebugMode(debug);
        VASTLog.setDebugMode(debug);
    }

    /**
     * Set the user's birthday
     *
     * @param date user's birthday
     */
    public static void setUserBirthday(@Nullable Date date) {
        // All three user setters write to the same UserDataStorage.getInstance() object and pass
        // null straight through.
        UserDataStorage.getInstance().setUserBirthday(date);
    }

    /**
     * Set the user's gender
     *
     * @param gender user's gender
     */
    public static void setUserGender(@Nullable Gender gender) {
        UserDataStorage.getInstance().setUserGender(gender);
    }

    /**
     * Set the user's interests
     *
     * @param interests user's interests
     */
    public static void setUserInterests(@Nullable Collection<String> interests) {
        UserDataStorage.getInstance().setUserInterests(interests);
    }

    /**
     * Adds mediation adapter to related registry
     *
     * @param mediationConfig a config which contains a settings of third party library
     */
    public static void addMediationAdapter(@NonNull MediationConfig mediationConfig) {
        MediationAdapterRegistry.add(mediationConfig);
    }
}
