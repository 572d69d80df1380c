/*
 * Set by each command's constructor; for example, ClientAdCommand passes GET_CLIENT_AD.
 */
package com.privito.sdk.banner;

/**
 * What a mediation command asks for: a client-side network's ad, an ad still to fetch from the
 * server, or the ad itself.
 */
public enum CommandType {
    GET_CLIENT_AD,
    GET_SERVER_AD,
    SHOW_AD
}
