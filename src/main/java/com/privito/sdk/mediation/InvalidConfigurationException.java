/*
 * A checked exception, so callers of the adapter builders must catch or declare it; it carries
 * only a message.
 */
package com.privito.sdk.mediation;

/**
 * An ad or adapter cannot be set up from what it was given.
 */
public class InvalidConfigurationException extends Exception {
    public InvalidConfigurationException(String message) {
        super(message);
    }
}
