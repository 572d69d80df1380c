package com.privito.sdk.vast.model;

/**
 * What a wrapper passes on to the ads it wraps: CompanionAds and LinearExtension.
 */
interface AdContainer {
}
