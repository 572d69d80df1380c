/*
 * Stand-in for AdColony's SDK (com.jirbo.adcolony), which can't be had here.
 */
package com.jirbo.adcolony;

public interface AdColonyV4VCListener {
    void onAdColonyV4VCReward(AdColonyV4VCReward reward);
}
