/*
 * Checked exception that parse throws when a VAST document yields no usable ads.
 */
package com.privito.sdk.vast.model;

public class VastException extends Exception {
    public VastException() {

    }

    public VastException(String message) {
        super(message);
    }
}
