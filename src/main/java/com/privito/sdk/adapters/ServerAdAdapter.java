/*
 * Loads an ad in two stages. First, loadAd reports the start to the listener and fetches over a
 * Loader, and onLoadCompleted stores the returned ShowAdCommand. Then a subclass calls handOn,
 * which builds an inner adapter for that command and loads it. Until the inner adapter exists,
 * show, render, invalidate, clear and lifecycle calls are dropped; afterwards they are all
 * forwarded to it.
 */
package com.privito.sdk.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.privito.sdk.banner.BannerConfig;
import com.privito.sdk.banner.NativeAdView;
import com.privito.sdk.banner.ServerAdCommand;
import com.privito.sdk.banner.ShowAdCommand;
import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.mediation.FullscreenMediationAdapter;
import com.privito.sdk.mediation.ImpressionOptions;
import com.privito.sdk.mediation.InvalidConfigurationException;
import com.privito.sdk.mediation.MediationAdapter;
import com.privito.sdk.mediation.NetworkTimeout;
import com.privito.sdk.mediation.VisibilityChecker;
import com.privito.sdk.network.GetAdLoadable;
import com.privito.sdk.network.Loader;

import java.io.IOException;

/**
 * Fetches the ad of a GET_SERVER_AD command from the server's getAd call. Subclasses hand the
 * fetched ShowAdCommand to the adapter that shows it.
 */
public abstract class ServerAdAdapter implements FullscreenMediationAdapter, Loader.LoadCallback {

    @NonNull
    private final Context context;
    @NonNull
    private final BannerConfig config;
    /**
     * The GET_SERVER_AD command. Failures of the fetch, and of building the inner adapter, are
     * reported against it.
     */
    @NonNull
    protected final ServerAdCommand command;
    /**
     * Shared with the inner adapter, which reports its own load result to it.
     */
    @NonNull
    protected final MediationAdapter.Listener listener;
    @NonNull
    private final Loader loader = new Loader("Privito_Loader_ServerAd");
    /**
     * Null until a fetch completes. handOn treats a null here as a failed fetch.
     */
    @Nullable
    protected ShowAdCommand loadedCommand;
    /**
     * Set only by handOn. Every forwarding method checks whether it is null.
     */
    @Nullable
    private MediationAdapter adapter;

    public ServerAdAdapter(@NonNull Context context,
                           @NonNull ServerAdCommand command,
                           @NonNull BannerConfig config,
                           @NonNull MediationAdapter.Listener listener) throws InvalidConfigurationException {
        this.context = context;
        this.command = command;
        this.config = config;
        this.listener = listener;
    }

    @UiThread
    @Override
    public void loadAd() {
        // The listener hears of the load, with the standard timeout, before the fetch starts.
        listener.onStartLoad(command, NetworkTimeout.STANDARD);
        // The request carries the command's mediation token and request data, and this adapter is
        // the loader's callback.
        loader.startLoading(new GetAdLoadable(context, config, command.getMediationToken(), command.getRequestData()), this);
    }

    @Override
    public void interruptLoadAd(AdapterStatus status) {
        // Once an inner adapter exists, it is interrupted and reports for itself. Before that, the
        // failure is reported here against the server command.
        loader.cancelLoading();
        if (adapter != null) {
            adapter.interruptLoadAd(status);
        } else {
            listener.onFailedToLoad(command, status);
        }
    }

    @UiThread
    @Override
    public void onActivityDestroyed() {
        // The loader is released even when no inner adapter was ever created.
        loader.release();
        if (adapter != null) {
            adapter.onActivityDestroyed();
        }
    }

    @UiThread
    @Override
    public void onActivityPaused() {
        if (adapter != null) {
            adapter.onActivityPaused();
        }
    }

    @UiThread
    @Override
    public void onActivityResumed() {
        if (adapter != null) {
            adapter.onActivityResumed();
        }
    }

    @UiThread
    @Override
    public void showAd() {
        if (adapter != null) {
            adapter.showAd();
        }
    }

    @Override
    public void renderAdView(@NonNull NativeAdView nativeAdView, @NonNull VisibilityChecker checker, @NonNull ImpressionOptions impressions) {
        if (adapter != null) {
            adapter.renderAdView(nativeAdView, checker, impressions);
        }
    }

    @Override
    public void invalidateAd() {
        if (adapter != null) {
            adapter.invalidateAd();
        }
    }

    @Override
    public void clear() {
        if (adapter != null) {
            adapter.clear();
        }
    }

    /**
     * Builds the adapter that shows the fetched ad, for the subclasses that hand on through
     * handOn.
     */
    @NonNull
    protected MediationAdapter createAdapter(@NonNull ShowAdCommand loaded) throws InvalidConfigurationException {
        // This default is for subclasses that build no inner adapter; handOn then reports ERROR.
        throw new InvalidConfigurationException("No adapter for " + loaded.getAdNetworkId());
    }

    /**
     * Hands the fetched ad to the adapter that shows it; a failed fetch is reported against the
     * server command.
     */
    protected void handOn() {
        // Example: if getAd gave null, or createAdapter throws, the listener gets ERROR for the
        // server command. adapter then stays null, so later show and render calls do nothing.
        if (loadedCommand == null) {
            listener.onFailedToLoad(command, AdapterStatus.ERROR);
            return;
        }
        try {
            adapter = createAdapter(loadedCommand);
        } catch (InvalidConfigurationException e) {
            listener.onFailedToLoad(command, AdapterStatus.ERROR);
            return;
        }
        // The inner adapter reports its own load result to the shared listener.
        adapter.loadAd();
    }

    @Override
    public void onLoadCompleted(@NonNull Loader.Loadable loadable) {
        // Only stores the ad; each subclass decides when to hand on. The cast holds because loadAd
        // starts only a GetAdLoadable on this loader.
        loadedCommand = ((GetAdLoadable) loadable).getAd();
    }

    /**
     * Only interruptLoadAd, which reports the failure itself, and onActivityDestroyed cancel.
     */
    @Override
    public void onLoadCanceled(@NonNull Loader.Loadable loadable) {
    }

    @Override
    public void onLoadError(@NonNull Loader.Loadable loadable, @NonNull IOException exception) {
        // The exception is not passed on; only ERROR reaches the listener.
        listener.onFailedToLoad(command, AdapterStatus.ERROR);
    }
}
