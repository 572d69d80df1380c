package com.privito.sdk.mediation;

/**
 * A MediationAdapter for native ads.
 */
public interface NativeMediationAdapter extends MediationAdapter {
}
