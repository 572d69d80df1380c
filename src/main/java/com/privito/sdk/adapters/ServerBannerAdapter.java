/*
 * Adds the banner's activity and container to ServerAdAdapter. The fetched ad is handed to an
 * MraidBannerAdapter that renders into that container. Each completed fetch goes straight to
 * handOn, so the inner adapter starts loading as soon as the server's ad arrives, and all later
 * calls are forwarded to it.
 */
package com.privito.sdk.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.privito.sdk.banner.BannerConfig;
import com.privito.sdk.banner.ServerAdCommand;
import com.privito.sdk.banner.ShowAdCommand;
import com.privito.sdk.mediation.InvalidConfigurationException;
import com.privito.sdk.mediation.MediationAdapter;
import com.privito.sdk.mediation.StandardMediationAdapter;
import com.privito.sdk.network.Loader;

/**
 * Banner fetched from the server by ServerAdAdapter, then shown by an inner MraidBannerAdapter.
 */
public class ServerBannerAdapter extends ServerAdAdapter implements StandardMediationAdapter {

    @NonNull
    private final Activity activity;
    @NonNull
    private final ViewGroup container;

    public ServerBannerAdapter(@NonNull Activity activity,
                               @NonNull ViewGroup container,
                               @NonNull ServerAdCommand mediationCommand,
                               @NonNull BannerConfig config,
                               @NonNull MediationAdapter.Listener mediationListener) throws InvalidConfigurationException {
        super(activity, mediationCommand, config, mediationListener);
        this.activity = activity;
        this.container = container;
    }

    @NonNull
    @Override
    protected MediationAdapter createAdapter(@NonNull ShowAdCommand loaded) throws InvalidConfigurationException {
        // The inner adapter gets the fetched command, so its events name that command rather than
        // the server one.
        return new MraidBannerAdapter(activity, container, loaded, listener);
    }

    @Override
    public void onLoadCompleted(@NonNull Loader.Loadable loadable) {
        // super must run first, because it stores the fetched command that handOn reads. Reversing
        // the order would make handOn see null and report ERROR.
        super.onLoadCompleted(loadable);
        handOn();
    }
}
