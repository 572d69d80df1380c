package com.privito.sdk.mediation;

/**
 * A MediationAdapter for fullscreen ads.
 */
public interface FullscreenMediationAdapter extends MediationAdapter {
}
