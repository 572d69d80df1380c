/*
 * Stand-in for NativeX's monetization SDK (com.nativex.monetization), which can't be had here:
 * the details of an ad, which the callers only pass along.
 */
package com.nativex.monetization.mraid;

public class AdInfo {
}
