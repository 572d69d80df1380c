/*
 * Hands the ad fetched by ServerAdAdapter to a PrivitoNativeAdapter, which renders it into a
 * NativeAdView. It keeps its own context reference because the base class's field is private. It
 * also holds a logger that only the inner adapter uses. A completed fetch goes straight to handOn.
 */
package com.privito.sdk.adapters;

import android.content.Context;
import android.support.annotation.NonNull;

import com.privito.sdk.banner.BannerConfig;
import com.privito.sdk.banner.ServerAdCommand;
import com.privito.sdk.banner.ShowAdCommand;
import com.privito.sdk.mediation.InvalidConfigurationException;
import com.privito.sdk.mediation.MediationAdapter;
import com.privito.sdk.mediation.MediationLogger;
import com.privito.sdk.mediation.NativeMediationAdapter;
import com.privito.sdk.network.Loader;

/**
 * Native ad fetched from the server by ServerAdAdapter, then shown by an inner
 * PrivitoNativeAdapter.
 */
public class ServerNativeAdapter extends ServerAdAdapter implements NativeMediationAdapter {

    @NonNull
    private final Context context;
    @NonNull
    private final MediationLogger logger;

    public ServerNativeAdapter(@NonNull Context context,
                               @NonNull ServerAdCommand mediationCommand,
                               @NonNull BannerConfig config,
                               @NonNull MediationAdapter.Listener mediationListener,
                               @NonNull MediationLogger logger) throws InvalidConfigurationException {
        super(context, mediationCommand, config, mediationListener);
        this.context = context;
        this.logger = logger;
    }

    @NonNull
    @Override
    protected MediationAdapter createAdapter(@NonNull ShowAdCommand loaded) throws InvalidConfigurationException {
        // Built with the fetched command, the shared listener and the logger. After this, render
        // calls reach it through the base class.
        return new PrivitoNativeAdapter(context, loaded, listener, logger);
    }

    @Override
    public void onLoadCompleted(@NonNull Loader.Loadable loadable) {
        // The base class stores the fetched command first. handOn then reads it, or reports ERROR
        // if it is null.
        super.onLoadCompleted(loadable);
        handOn();
    }
}
