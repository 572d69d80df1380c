/*
 * Four levels, error through info, each taking a nullable message; error and debug can also carry
 * an exception, and isDebugMode is a plain query.
 */
package com.privito.sdk.mediation;

import android.support.annotation.Nullable;

/**
 * The log that network adapters write to.
 */
public interface MediationLogger {
    void error(@Nullable String message, @Nullable Exception e);

    void error(@Nullable String message);

    void warn(@Nullable String message);

    void debug(@Nullable String message);

    void debug(@Nullable String message, @Nullable Exception e);

    void info(@Nullable String message);

    boolean isDebugMode();
}
