package com.privito.sdk.mediation;

/**
 * A MediationAdapter for standard ads.
 */
public interface StandardMediationAdapter extends MediationAdapter {
}
