/*
 * Stand-in for Vungle's publisher SDK (com.vungle.publisher), which can't be had here: the ad
 * settings. The stand-in's ads have no back button, so the setting changes nothing.
 */
package com.vungle.publisher;

public class AdConfig {
    public void setBackButtonImmediatelyEnabled(boolean backButtonImmediatelyEnabled) {
    }
}
