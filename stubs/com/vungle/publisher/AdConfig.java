/*
 * Stand-in for Vungle's publisher SDK (com.vungle.publisher), which can't be had here: the ad
 * settings.
 */
package com.vungle.publisher;

public class AdConfig {
    private boolean backButtonImmediatelyEnabled;

    public void setBackButtonImmediatelyEnabled(boolean backButtonImmediatelyEnabled) {
        this.backButtonImmediatelyEnabled = backButtonImmediatelyEnabled;
    }
}
