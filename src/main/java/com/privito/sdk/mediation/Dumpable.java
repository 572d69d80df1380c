/*
 * One-method debug hook: implementers write their state to the given Printer.
 */
package com.privito.sdk.mediation;

import android.support.annotation.NonNull;
import android.util.Printer;

/**
 * Writes its state for debugging, each line starting with prefix.
 */
public interface Dumpable {
    void dump(@NonNull Printer pw, @NonNull String prefix);
}
