/*
 * IOException subtype that GetAdRequest.prepare throws when an ad unit may not be requested yet.
 */
package com.privito.sdk.network;

import java.io.IOException;

public class DoNotDisturbException extends IOException {
    public DoNotDisturbException(final String detailMessage) {
        super(detailMessage);
    }

    public DoNotDisturbException() {
        super();
    }
}
