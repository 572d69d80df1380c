/*
 * Just GET and POST; the constants carry no data beyond their names.
 */
package com.privito.sdk.network.http;

/**
 * Request method; HttpClient sends the constant's name as the HTTP verb.
 */
public enum HttpMethod {
    GET,
    POST
}
