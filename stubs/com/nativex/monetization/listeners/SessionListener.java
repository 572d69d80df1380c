/*
 * Stand-in for NativeX's monetization SDK (com.nativex.monetization), which can't be had here.
 */
package com.nativex.monetization.listeners;

public interface SessionListener {
    void createSessionCompleted(boolean success, boolean isOfferWall, String message);
}
