/*
 * Lists the tracking event names the parser recognises and maps a name string back to its
 * constant.
 */
package com.privito.sdk.vast.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public enum TrackingEvent {
    CREATIVE_VIEW("creativeView"),
    START("start"),
    FIRST_QUARTILE("firstQuartile"),
    MID_POINT("midpoint"),
    THIRD_QUARTILE("thirdQuartile"),
    COMPLETE("complete"),
    PAUSE("pause"),
    RESUME("resume"),
    CLOSE("close"),
    CLOSE_LINEAR("closeLinear"),
    PROGRESS("progress"),
    SKIP("skip");

    @NonNull
    private final String eventName;

    TrackingEvent(@NonNull String eventName) {
        this.eventName = eventName;
    }

    /**
     * Scans values() in declaration order and matches ignoring case, so "MidPoint" finds
     * MID_POINT; null or an unknown name returns null.
     */
    @Nullable
    public static TrackingEvent fromValue(@Nullable String eventName) {
        for (TrackingEvent trackingEvent : TrackingEvent.values()) {
            if (trackingEvent.eventName.equalsIgnoreCase(eventName)) {
                return trackingEvent;
            }
        }
        return null;
    }
}
