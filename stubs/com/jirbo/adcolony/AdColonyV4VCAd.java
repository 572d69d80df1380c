/*
 * Stand-in for AdColony's SDK (com.jirbo.adcolony), which can't be had here: a reward video ad of
 * one zone; watching it rewards the V4VC listeners.
 */
package com.jirbo.adcolony;

import java.util.ArrayList;

public class AdColonyV4VCAd extends AdColonyAd {
    public AdColonyV4VCAd(String zoneId) {
        super(zoneId);
    }

    public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    void finished() {
        for (AdColonyV4VCListener v4vcListener : new ArrayList<>(AdColony.v4vcListeners)) {
            // Here the reward's name is the zone id; the SDK gives the name of the reward
            // currency.
            v4vcListener.onAdColonyV4VCReward(new AdColonyV4VCReward(true, zoneId));
        }
    }
}
