/*
 * Stand-in for NativeX's monetization SDK (com.nativex.monetization), which can't be had here.
 */
package com.nativex.monetization.enums;

public enum AdEvent {
    FETCHED, NO_AD, ERROR, DISPLAYED, VIDEO_COMPLETED, USER_NAVIGATES_OUT_OF_APP, DISMISSED
}
