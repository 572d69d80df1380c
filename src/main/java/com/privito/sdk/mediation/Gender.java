/*
 * Only two values exist; an unknown gender is a null field in the user profile.
 */
package com.privito.sdk.mediation;

/**
 * The user's gender; name() is the value sent to the server.
 */
public enum Gender {
    MALE,
    FEMALE
}
