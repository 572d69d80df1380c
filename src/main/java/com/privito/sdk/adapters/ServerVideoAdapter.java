/*
 * Hands the ad fetched by ServerAdAdapter to a VideoAdapter, which plays it from the given
 * activity. The close button flag is carried from construction to that inner adapter. A completed
 * fetch goes straight to handOn, after which showAd and the lifecycle calls are forwarded to the
 * video adapter.
 */
package com.privito.sdk.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.privito.sdk.banner.BannerConfig;
import com.privito.sdk.banner.ServerAdCommand;
import com.privito.sdk.banner.ShowAdCommand;
import com.privito.sdk.mediation.InvalidConfigurationException;
import com.privito.sdk.mediation.MediationAdapter;
import com.privito.sdk.mediation.VideoMediationAdapter;
import com.privito.sdk.network.Loader;

/**
 * Video fetched from the server by ServerAdAdapter, then played by an inner VideoAdapter.
 */
public class ServerVideoAdapter extends ServerAdAdapter implements VideoMediationAdapter {

    @NonNull
    private final Activity activity;
    /**
     * Passed unchanged to VideoAdapter; this class does nothing else with it.
     */
    private final boolean closeButtonEnabled;

    public ServerVideoAdapter(@NonNull Activity activity,
                              @NonNull ServerAdCommand mediationCommand,
                              @NonNull BannerConfig config,
                              boolean closeButtonEnabled,
                              @NonNull MediationAdapter.Listener mediationListener) throws InvalidConfigurationException {
        super(activity, mediationCommand, config, mediationListener);
        this.activity = activity;
        this.closeButtonEnabled = closeButtonEnabled;
    }

    @NonNull
    @Override
    protected MediationAdapter createAdapter(@NonNull ShowAdCommand loaded) throws InvalidConfigurationException {
        // The inner adapter gets the fetched command, so its events name that command.
        return new VideoAdapter(activity, loaded, closeButtonEnabled, listener);
    }

    @Override
    public void onLoadCompleted(@NonNull Loader.Loadable loadable) {
        // The base class must store the fetched command before handOn reads it.
        super.onLoadCompleted(loadable);
        handOn();
    }
}
