/*
 * Stand-in for AdColony's SDK (com.jirbo.adcolony), which can't be had here.
 */
package com.jirbo.adcolony;

public interface AdColonyAdAvailabilityListener {
    void onAdColonyAdAvailabilityChange(boolean available, String zoneId);
}
