/*
 * Stand-in for AdColony's SDK (com.jirbo.adcolony), which can't be had here.
 */
package com.jirbo.adcolony;

public interface AdColonyAdListener {
    void onAdColonyAdAttemptFinished(AdColonyAd ad);

    void onAdColonyAdStarted(AdColonyAd ad);
}
