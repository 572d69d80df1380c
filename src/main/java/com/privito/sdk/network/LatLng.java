/*
 * Plain mutable coordinate pair; boxed Doubles let either value be null.
 */
package com.privito.sdk.network;

@SuppressWarnings({"WeakerAccess", "unused"})
public class LatLng {
    public Double latitude;
    public Double longitude;
}
