/*
 * Base for a banner that fetches an ad-unit response, tries its mediation commands one adapter at
 * a time, and forwards lifecycle events to the app. loadAd checks per-ad-unit storage for rate
 * limiting, then requestAd runs a Loader whose callbacks return to onLoadCompleted, onLoadCanceled
 * or onLoadError. A good response builds a MediationChain and loads its current command into
 * pendingAdapter. Subclasses supply adapter params and a MediationListener; its callbacks promote
 * pendingAdapter to loadedAdapter, advance the chain on failure, move the AdState, report events
 * through CallbackService and post app callbacks to the main thread. A LoadTimeout interrupts the
 * pending adapter once its network's delay passes.
 */
package com.privito.sdk.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.privito.sdk.CallbackService;
import com.privito.sdk.consts.BannerType;
import com.privito.sdk.listeners.AdCallback;
import com.privito.sdk.listeners.AdEventCallback;
import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.mediation.InvalidConfigurationException;
import com.privito.sdk.mediation.MediationAdapter;
import com.privito.sdk.mediation.MediationAdapterRegistry;
import com.privito.sdk.mediation.NetworkTimeout;
import com.privito.sdk.mediation.ResponseStatus;
import com.privito.sdk.network.DoNotDisturbException;
import com.privito.sdk.network.Loader;
import com.privito.sdk.network.response.AdLoader;
import com.privito.sdk.network.response.GetAdResult;
import com.privito.sdk.utils.PrivitoLogger;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

abstract class BaseBanner implements Loader.LoadCallback {
    @NonNull
    protected static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    @NonNull
    public final String id;
    @NonNull
    protected final Context appContext;
    @NonNull
    protected final BannerConfig bannerConfig;
    /**
     * The constructor always assigns a forwarder here, wrapping two callbacks that may each be
     * null.
     */
    @Nullable
    protected final EventForwarder callbacks;
    @NonNull
    private final AdUnitStorage adUnitStorage;
    @NonNull
    private final LoadTimeout requestTimeout;
    @Nullable
    private Loader loader;

    /**
     * Cursor over the current response's commands; a click sets it to null, which stops further
     * fallback.
     */
    @Nullable
    protected MediationChain mediationChain;
    @Nullable
    protected MediationAdapter loadedAdapter;
    /**
     * The adapter still loading, kept apart from loadedAdapter so a failed attempt never replaces
     * an ad already loaded.
     */
    @Nullable
    protected MediationAdapter pendingAdapter;
    @Nullable
    protected AdState state;
    @NonNull
    protected abstract MediationAdapterRegistry.AdapterParams getAdapterParams();

    protected BaseBanner(@NonNull Context context, @NonNull BannerConfig bannerConfig,
                         @Nullable AdEventCallback callbacks) {
        this(context, bannerConfig, null, callbacks);
    }

    /**
     * Uptime at which the latest requestAd began.
     */
    @VisibleForTesting
    long loadStartMillis;

    protected BaseBanner(@NonNull Context context,
                         @NonNull BannerConfig config,
                         @Nullable AdCallback adCallback,
                         @Nullable AdEventCallback callbacks) {
        // Storage is looked up by the ad unit id; the rate-limit timeout and handshake key used
        // below come from it.
        this(context, config, adCallback, callbacks, AdUnitStorage.getInstance(config.getAdUnitId()));
    }

    @VisibleForTesting
    protected BaseBanner(@NonNull Context context,
                         @NonNull BannerConfig bannerConfig,
                         @Nullable AdCallback adCallback,
                         @Nullable AdEventCallback callbacks,
                         @NonNull AdUnitStorage adUnitStorage) {
        // A fresh random id for each instance, so two banners for the same ad unit can be told
        // apart in logs.
        id = UUID.randomUUID().toString();
        appContext = context.getApplicationContext();
        this.bannerConfig = bannerConfig;
        this.callbacks = new EventForwarder(adCallback, callbacks);
        this.adUnitStorage = adUnitStorage;
        // LoadTimeout's Handler binds to the looper of the thread building this banner. When the
        // timeout fires, the listener hops to the main thread and interrupts the adapter still
        // pending, if any, with ERROR.
        requestTimeout = new LoadTimeout(new LoadTimeout.TimeoutListener() {
            @Override
            public void onTimeout() {
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pendingAdapter != null) {
                            pendingAdapter.interruptLoadAd(AdapterStatus.ERROR);
                        }
                    }
                });
            }
        });

        try {
            CallbackService.checkIfServiceAvailable(context);
        } catch (InvalidConfigurationException exception){
            PrivitoLogger.error(exception.getMessage());
            // Returning here leaves state null, so for this instance isReady stays false and
            // loadAd does nothing.
            return;
        }
        state = AdState.INITIAL;

        final String message = "Created " + bannerConfig.getType() + " banner: \n" +
                "with id: " + id + "\n" +
                "with adUnit id: " + bannerConfig.getAdUnitId() + "\n" +
                "with size: " + bannerConfig.getSize();
        PrivitoLogger.info(message);
    }

    @CallSuper
    @UiThread
    public void onActivityResumed() {
        if (loadedAdapter != null) {
            loadedAdapter.onActivityResumed();
        }
        if (pendingAdapter != null) {
            pendingAdapter.onActivityResumed();
        }
    }

    @CallSuper
    @UiThread
    public void onActivityPaused() {
        if (loadedAdapter != null) {
            loadedAdapter.onActivityPaused();
        }
        if (pendingAdapter != null) {
            pendingAdapter.onActivityPaused();
        }
    }

    @CallSuper
    @UiThread
    public void onActivityDestroyed() {
        // Beyond forwarding, destruction releases the loader, which a later requestAd recreates,
        // and cancels any scheduled timeout.
        if (loadedAdapter != null) {
            loadedAdapter.onActivityDestroyed();
        }
        if (pendingAdapter != null) {
            pendingAdapter.onActivityDestroyed();
        }
        if (loader != null) {
            loader.release();
            loader = null;
        }
        requestTimeout.cancel();
    }

    @VisibleForTesting
    void setState(@NonNull AdState bannerState) {
        state = bannerState;
        PrivitoLogger.debug("Banner in " + bannerState.name() + " state");
    }

    /**
     * False while state is null, that is, after the service check in the constructor failed.
     */
    public boolean isReady() {
        return state != null && state.isReady();
    }

    @RequiresPermission("android.permission.INTERNET")
    @UiThread
    public void loadAd() {
        if (state != null) {
            String adUnitId = bannerConfig.getAdUnitId();
            PrivitoLogger.info("Loading banner ID: " + adUnitId);
            PrivitoLogger.info(String.format("Banner state is [%s]", state));

            BannerType bannerType = bannerConfig.getType();

            switch (state) {
                case INITIAL:
                case IMPRESSION:
                case CLICK:
                    // After an initial, shown or clicked ad, a reload is allowed only once the ad
                    // unit's request timeout has elapsed. Otherwise the call fails with ERROR; for
                    // example, 45500 ms remaining is logged as 45 seconds by integer division.
                    if (adUnitStorage.isTimeoutElapsed()) {
                        requestAd();
                    } else {
                        final long seconds = adUnitStorage.getTimeoutRemainingMillis() / 1000;
                        PrivitoLogger.info(String.format("Too many requests. Next loading after %s seconds", seconds));
                        failLoad(ResponseStatus.ERROR);
                    }
                    break;
                case LOADED:
                    // A loaded ad is fetched again only once the passed time exceeds the banner
                    // type's TTL. Otherwise callers get onAdLoaded again, synchronously.
                    if (adUnitStorage.getTimeoutPassedMillis() > bannerType.ttlMillis()) {
                        requestAd();
                    } else {
                        PrivitoLogger.info("Ad has been loaded already");
                        if (callbacks != null) {
                            callbacks.onAdLoaded();
                        }
                    }
                    break;
                default:
                    // LOADING and any other state only log; no callback fires.
                    PrivitoLogger.info(String.format("Banner state is in [%s] state, can't load a new banner", state));
            }
        }
    }

    @CallSuper
    @UiThread
    public void clear() {
        // Unlike onActivityDestroyed, clear leaves the state and any scheduled timeout untouched.
        if (loadedAdapter != null) {
            loadedAdapter.clear();
        }
        if (pendingAdapter != null) {
            pendingAdapter.clear();
        }
        if (loader != null) {
            loader.release();
            loader = null;
        }
    }

    @UiThread
    protected void showAd() {
        // A ready state with no loaded adapter also shows nothing.
        if (!isReady()) {
            PrivitoLogger.info("Can't show ad ID: " + bannerConfig.getAdUnitId() +
                    ". Cause it's not ready. State is " + state);
        } else {
            if (loadedAdapter != null) {
                loadedAdapter.showAd();
            }
        }
    }

    @UiThread
    @VisibleForTesting
    void requestAd() {
        loadStartMillis = SystemClock.uptimeMillis();
        setState(AdState.LOADING);
        // A new AdLoader per request: one that clear or onActivityDestroyed cancelled stays so.
        getLoader().startLoading(new AdLoader(appContext, bannerConfig), this);
    }

    @CallSuper
    @UiThread
    protected void loadMediationSuccess(@NonNull GetAdResult response) {
        // The request timeout starts as soon as an OK response arrives, before any command is
        // tried. onFailedToLoad, onBannerShow and onBannerClicked may later reset it.
        adUnitStorage.startRequestTimeout();
        try {
            // An empty command list or a null first command throws here and ends in
            // failLoad(ERROR).
            mediationChain = new MediationChain(response.getMediationCommands(), 0);
            loadCurrentCommand();
        } catch (InvalidConfigurationException exception) {
            PrivitoLogger.error("Exception in mediation response", exception);
            failLoad(ResponseStatus.ERROR);
        }
    }

    /**
     * Builds and loads the current command; a command that can't be built is skipped for the next
     * one, and the last one's exception is thrown.
     */
    @UiThread
    private void loadCurrentCommand() throws InvalidConfigurationException {
        while (true) {
            try {
                // pendingAdapter is assigned before loadAd so the timeout and the listener's
                // onBannerLoaded can reach the adapter while it loads.
                pendingAdapter = getAdapterParams().create(mediationChain.getCurrentCommand());
                pendingAdapter.loadAd();
                return;
            } catch (InvalidConfigurationException exception) {
                // For example, with three commands where the last two can't be built, index 1 is
                // skipped; index 2 has no successor, so its exception propagates.
                if (!mediationChain.hasNext()) {
                    throw exception;
                }
                PrivitoLogger.error("Skipping a command that can't be built", exception);
                mediationChain = mediationChain.next();
            }
        }
    }

    @CallSuper
    @UiThread
    protected void failLoad(@NonNull ResponseStatus status) {
        // Only a banner in mid-load returns to INITIAL. A rate-limited call from IMPRESSION or
        // CLICK keeps that state while still reporting the failure.
        if (state == AdState.LOADING) {
            setState(AdState.INITIAL);
        }
        if (callbacks != null) {
            callbacks.onAdFailed(status);
        }
    }

    @UiThread
    @Override
    public void onLoadCompleted(@NonNull Loader.Loadable loadable) {
        // The cast holds because an AdLoader is the only loadable this class starts.
        GetAdResult response = ((AdLoader) loadable).getResponse();
        // A missing response and any non-OK status both reach callers as EMPTY.
        if (response == null || response.getStatus() != ResponseStatus.OK) {
            failLoad(ResponseStatus.EMPTY);
        } else {
            loadMediationSuccess(response);
        }
    }

    @UiThread
    @Override
    public void onLoadCanceled(@NonNull Loader.Loadable loadable) {
        // A canceled load is reported like an empty response.
        failLoad(ResponseStatus.EMPTY);
    }

    @UiThread
    @Override
    public void onLoadError(@NonNull Loader.Loadable loadable, @NonNull IOException exception) {
        // DoNotDisturbException is logged by message only, without a stack trace; every IO error
        // still reaches callers as ERROR.
        if (exception instanceof DoNotDisturbException) {
            PrivitoLogger.error(exception.getMessage());
        } else {
            PrivitoLogger.error(exception.getMessage(), exception);
        }
        failLoad(ResponseStatus.ERROR);
    }

    @NonNull
    private Loader getLoader() {
        // The loader is created lazily and reused; clear and onActivityDestroyed null it, so the
        // next request makes a fresh one.
        if (loader == null) {
            loader = new Loader("Privito_Loader_Ad");
        }
        return loader;
    }

    /**
     * Immutable cursor over the command list. Each instance holds one checked index, and next
     * returns a new instance rather than moving this one.
     */
    private static class MediationChain {
        @NonNull
        private final MediationCommand currentCommand;
        @NonNull
        private final List<MediationCommand> commands;
        private final int index;

        private MediationChain(@NonNull List<MediationCommand> commands, int index) throws InvalidConfigurationException {
            // Rejecting an index past the end or a null entry here means getCurrentCommand never
            // returns null.
            if (index >= commands.size()) {
                throw new InvalidConfigurationException(
                        "Command index [" + index + "] out of bounds, total [" + commands.size() + "]"
                );
            }
            final MediationCommand command = commands.get(index);
            if (command == null) {
                throw new InvalidConfigurationException(
                        "Empty command at [" + index + "], total [" + commands.size() + "]"
                );
            }
            this.commands = commands;
            this.currentCommand = command;
            this.index = index;
        }

        @NonNull
        private MediationCommand getCurrentCommand() {
            return currentCommand;
        }

        @NonNull
        private MediationChain next() throws InvalidConfigurationException {
            return new MediationChain(commands, index + 1);
        }

        private boolean hasNext() {
            // For example, with 3 commands, index 1 has a next (2 < 3) but index 2 does not.
            return index + 1 < commands.size();
        }
    }

    /**
     * Sends each event to both optional callbacks: first the AdCallback, given this banner, then
     * the plain AdEventCallback.
     */
    private class EventForwarder implements AdEventCallback {
        @Nullable
        private final AdCallback adCallback;
        @Nullable
        private final AdEventCallback eventCallback;

        private EventForwarder(@Nullable AdCallback adCallback, @Nullable AdEventCallback eventCallback) {
            this.adCallback = adCallback;
            this.eventCallback = eventCallback;
        }

        @Override
        public void onAdLoaded() {
            if (adCallback != null) {
                adCallback.onAdLoaded(BaseBanner.this);
            }
            if (eventCallback != null) {
                eventCallback.onAdLoaded();
            }
        }

        @Override
        public void onAdFailed(ResponseStatus responseStatus) {
            if (adCallback != null) {
                adCallback.onAdFailed(BaseBanner.this, responseStatus);
            }
            if (eventCallback != null) {
                eventCallback.onAdFailed(responseStatus);
            }
        }

        @Override
        public void onAdOpened() {
            if (adCallback != null) {
                adCallback.onAdOpened(BaseBanner.this);
            }
            if (eventCallback != null) {
                eventCallback.onAdOpened();
            }
        }

        @Override
        public void onAdClicked() {
            if (adCallback != null) {
                adCallback.onAdClicked(BaseBanner.this);
            }
            if (eventCallback != null) {
                eventCallback.onAdClicked();
            }
        }

        @Override
        public void onAdClosed() {
            if (adCallback != null) {
                adCallback.onAdClosed(BaseBanner.this);
            }
            if (eventCallback != null) {
                eventCallback.onAdClosed();
            }
        }

        @Override
        public void onAdCompleted() {
            if (adCallback != null) {
                adCallback.onAdCompleted(BaseBanner.this);
            }
            if (eventCallback != null) {
                eventCallback.onAdCompleted();
            }
        }
    }

    protected abstract class MediationListener implements MediationAdapter.Listener {
        /**
         * These flags make show and click report at most once per loaded ad; onBannerLoaded clears
         * both.
         */
        boolean impressionReported = false;
        boolean clickReported = false;

        @CallSuper
        @Override
        public void onStartLoad(@NonNull MediationCommand command, @NonNull NetworkTimeout timeout) {
            PrivitoLogger.info(String.format("Ad from [%s] network is start load", command.getAdNetworkId()));
            PrivitoLogger.debug("With token: " + command.getMediationToken());
            // The delay comes from the adapter's network. If neither onBannerLoaded nor
            // onFailedToLoad cancels it first, the timeout interrupts pendingAdapter.
            requestTimeout.schedule(timeout.delayMillis);
        }

        @CallSuper
        @Override
        public void onBannerLoaded(@NonNull final MediationCommand command) {
            PrivitoLogger.info(String.format("Ad from [%s] network is loaded", command.getAdNetworkId()));
            final String token = command.getMediationToken();
            PrivitoLogger.debug("With token: " + token);

            // The previous ad is invalidated before the new one is promoted, so at most one loaded
            // adapter is kept.
            if (loadedAdapter != null) {
                loadedAdapter.invalidateAd();
                loadedAdapter = null;
            }

            loadedAdapter = pendingAdapter;
            pendingAdapter = null;
            requestTimeout.cancel();
            impressionReported = false;
            clickReported = false;
            setState(AdState.LOADED);
            if (callbacks != null) {
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        callbacks.onAdLoaded();
                    }
                });
            }
            String handshakeKey = adUnitStorage.getHandshakeKey();
            // Only GET_CLIENT_AD commands with both a token and a handshake key are reported as an
            // external network result; the failure path uses the same rule with the adapter's
            // status.
            if (command.getCommandType() == CommandType.GET_CLIENT_AD && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(handshakeKey)) {
                CallbackService.postExternalNetwork(
                        appContext,
                        bannerConfig.getAdUnitId(), bannerConfig.getType(),
                        handshakeKey, command.getAdNetworkId(),
                        token, AdapterStatus.OK
                );
            }
        }

        @CallSuper
        @Override
        public void onFailedToLoad(@NonNull final MediationCommand command, @NonNull final AdapterStatus status) {
            PrivitoLogger.info(String.format("Ad from [%s] network is failed to load", command.getAdNetworkId()));
            final String token = command.getMediationToken();
            PrivitoLogger.debug("With status: " + status + ", with token: " + token);
            requestTimeout.cancel();

            // Only a failure while LOADING resets the ad unit's timeout and returns to INITIAL.
            // Fallback loads keep INITIAL, so later failures in the same chain skip this step.
            if (state == AdState.LOADING) {
                adUnitStorage.resetTimeout();
                setState(AdState.INITIAL);
            }

            String handshakeKey = adUnitStorage.getHandshakeKey();
            if (command.getCommandType() == CommandType.GET_CLIENT_AD && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(handshakeKey)) {
                CallbackService.postExternalNetwork(
                        appContext,
                        bannerConfig.getAdUnitId(), bannerConfig.getType(),
                        handshakeKey, command.getAdNetworkId(),
                        token, status
                );
            }
            // The next command is built and loaded on the main thread. If none of the rest can be
            // built, callers receive ERROR.
            if (mediationChain != null && mediationChain.hasNext()) {
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mediationChain = mediationChain.next();
                            loadCurrentCommand();
                        } catch (InvalidConfigurationException exception) {
                            PrivitoLogger.error("Exception in mediation response", exception);
                            if (callbacks != null) {
                                callbacks.onAdFailed(ResponseStatus.ERROR);
                            }
                        }
                    }
                });
            } else {
                if (callbacks != null) {
                    MAIN_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            ResponseStatus responseStatus = null;
                            // Each adapter status becomes the response status of the same name.
                            switch (status) {
                                case OK:
                                    responseStatus = ResponseStatus.OK;
                                    break;
                                case EMPTY:
                                    responseStatus = ResponseStatus.EMPTY;
                                    break;
                                case ERROR:
                                    responseStatus = ResponseStatus.ERROR;
                                    break;
                            }
                            callbacks.onAdFailed(responseStatus);
                        }
                    });
                }
            }
        }

        @CallSuper
        @Override
        public void onBannerShow(@NonNull MediationCommand command,
                                 @NonNull List<String> impressionUrls) {
            // Repeated show callbacks are ignored until the next onBannerLoaded clears the flag.
            if (!impressionReported) {
                impressionReported = true;

                PrivitoLogger.info(String.format("Ad from [%s] network is shown", command.getAdNetworkId()));
                final String token = command.getMediationToken();
                PrivitoLogger.debug("With token: " + token);
                adUnitStorage.resetTimeout();
                setState(AdState.IMPRESSION);
                if (callbacks != null) {
                    MAIN_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            callbacks.onAdOpened();
                        }
                    });
                }

                String handshakeKey = adUnitStorage.getHandshakeKey();
                // Unlike load reports, impressions are sent for any command type; only a token and
                // a handshake key are required.
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(handshakeKey)) {
                    CallbackService.postImpression(
                            appContext,
                            bannerConfig.getAdUnitId(), bannerConfig.getType(),
                            handshakeKey, command.getAdNetworkId(),
                            token, impressionUrls
                    );
                }
            }
        }

        @CallSuper
        @Override
        public final void onBannerClicked(@NonNull MediationCommand command,
                                          @NonNull List<String> clickUrls,
                                          @NonNull List<String> impressionUrls) {
            if (!clickReported) {
                clickReported = true;

                // Just in case no show was reported, we have to report impression first.
                if (!impressionReported) {
                    // Run before the click's own state change, so the state ends as CLICK rather
                    // than IMPRESSION.
                    onBannerShow(command, impressionUrls);
                }

                PrivitoLogger.info(String.format("Ad from [%s] network is clicked", command.getAdNetworkId()));
                final String token = command.getMediationToken();
                PrivitoLogger.debug("With token: " + token);
                adUnitStorage.resetTimeout();
                setState(AdState.CLICK);

                // With no chain, a later onFailedToLoad finds no next command and posts the final
                // failure instead of loading another network.
                mediationChain = null;
                if (callbacks != null) {
                    MAIN_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            callbacks.onAdClicked();
                        }
                    });
                }

                String handshakeKey = adUnitStorage.getHandshakeKey();
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(handshakeKey)) {
                    CallbackService.postClick(
                            appContext,
                            bannerConfig.getAdUnitId(), bannerConfig.getType(),
                            handshakeKey, command.getAdNetworkId(),
                            token, clickUrls
                    );
                }
            }
        }

        @CallSuper
        @Override
        public final void onBannerClose(@NonNull MediationCommand command) {
            PrivitoLogger.info(String.format("Ad from [%s] network is closed", command.getAdNetworkId()));
            PrivitoLogger.debug("With token: " + command.getMediationToken());
            // Closing returns to INITIAL, so the next loadAd takes the rate-limit branch; nothing
            // is reported to CallbackService.
            setState(AdState.INITIAL);

            if (callbacks != null) {
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        callbacks.onAdClosed();
                    }
                });
            }

        }

        @CallSuper
        @Override
        public final void onVideoComplete(@NonNull MediationCommand command) {
            PrivitoLogger.info(String.format("Ad video from [%s] network is completed", command.getAdNetworkId()));
            final String token = command.getMediationToken();
            PrivitoLogger.debug("With token: " + token);
            // Completion also returns to INITIAL, and is reported under the same token and
            // handshake-key rule as impressions.
            setState(AdState.INITIAL);

            if (callbacks != null) {
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        callbacks.onAdCompleted();
                    }
                });
            }

            String handshakeKey = adUnitStorage.getHandshakeKey();
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(handshakeKey)) {
                CallbackService.postVideoCompleted(
                        appContext,
                        bannerConfig.getAdUnitId(), bannerConfig.getType(),
                        handshakeKey, command.getAdNetworkId(),
                        token
                );
            }
        }
    }

    /**
     * One-shot timer for the current adapter's load. schedule arms it and cancel disarms it; its
     * Handler runs on the looper of the thread that built it.
     */
    private static class LoadTimeout {

        private interface TimeoutListener {
            void onTimeout();
        }

        @NonNull
        private final Handler handler = new Handler();
        @NonNull
        private final Runnable timeoutTask;
        /**
         * Once set, this flag stops the listener from running again until the next schedule.
         */
        private boolean timedOut;

        private LoadTimeout(@NonNull final TimeoutListener timeoutListener) {
            this.timeoutTask = new Runnable() {
                @Override
                public void run() {
                    // The task removes any other queued posts of itself, so overlapping schedule
                    // calls fire the listener once.
                    handler.removeCallbacks(this);
                    if (!timedOut) {
                        timedOut = true;
                        timeoutListener.onTimeout();
                    }
                }
            };
        }

        public void schedule(int delay) {
            // Re-arming clears the flag. cancel leaves the flag as it is, which matters only until
            // the next schedule.
            timedOut = false;
            handler.postDelayed(timeoutTask, delay);
        }

        public void cancel() {
            handler.removeCallbacks(timeoutTask);
        }
    }
}
