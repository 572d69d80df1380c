/*
 * Stand-in for AdColony's SDK (com.jirbo.adcolony), which can't be had here: the reward of a
 * watched reward video.
 */
package com.jirbo.adcolony;

/**
 * The SDK's reward also has amount(); this one has none.
 */
public class AdColonyV4VCReward {
    private final boolean success;
    private final String name;

    AdColonyV4VCReward(boolean success, String name) {
        this.success = success;
        this.name = name;
    }

    public boolean success() {
        return success;
    }

    public String name() {
        return name;
    }
}
