/*
 * Holds a validated mobile country code and network code pair. The constructor accepts only 3
 * digits for mcc and 2 or 3 digits for mnc, and throws IllegalArgumentException otherwise.
 */
package com.privito.sdk.network;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

@SuppressWarnings({"WeakerAccess", "unused"})
public class MccMnc {
    @NonNull
    public final String mcc;
    @NonNull
    public final String mnc;

    public MccMnc(@Nullable final String mcc,
                  @Nullable final String mnc) throws IllegalArgumentException {
        if (mcc == null || !isDigitsOnly(mcc) || mcc.length() != 3) {
            throw new IllegalArgumentException("MCC must be digits only and have 3 chars length.");
        }
        // Example: mnc values 01 and 310 pass, while 1 and 1234 fail; leading zeros are kept
        // because the values stay strings.
        if (mnc == null || !isDigitsOnly(mnc) || mnc.length() > 3 || mnc.length() < 2) {
            throw new IllegalArgumentException("MNC must be digits only and have from 2 to 3 chars length.");
        }
        this.mcc = mcc;
        this.mnc = mnc;
    }

    private static boolean isDigitsOnly(@NonNull final CharSequence cs) {
        final int length = cs.length();
        for (int i = 0; i < length; i++) {
            // Character.isDigit also accepts non-ASCII decimal digits, not only 0 to 9.
            if (!Character.isDigit(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

}
