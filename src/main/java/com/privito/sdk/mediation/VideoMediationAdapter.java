package com.privito.sdk.mediation;

/**
 * A MediationAdapter for video ads.
 */
public interface VideoMediationAdapter extends MediationAdapter {
}
