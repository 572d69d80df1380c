/*
 * Maps ad network names to MediationConfig objects and turns a MediationCommand into a
 * MediationAdapter for one ad format. When the class loads, it fills the config map by reflection
 * from a fixed list of adapter class names, skips any that cannot be loaded, and installs a
 * default AdapterFactory. An AdapterParams subclass holds the views and options for its format.
 * Its create() sends GET_CLIENT_AD commands to the registered config, with request data built from
 * device location and stored user data, and sends every other command type to the single external
 * factory. Adapter callbacks are wrapped so each one reaches the caller's listener together with
 * the command that produced it.
 */
package com.privito.sdk.mediation;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.view.ViewGroup;

import com.privito.sdk.adapters.AdapterFactory;
import com.privito.sdk.device.DeviceIdentity;
import com.privito.sdk.banner.BannerConfig;
import com.privito.sdk.banner.CommandType;
import com.privito.sdk.banner.ClientAdCommand;
import com.privito.sdk.banner.MediationCommand;
import com.privito.sdk.user.UserData;
import com.privito.sdk.user.UserDataStorage;
import com.privito.sdk.utils.PrivitoLogger;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MediationAdapterRegistry {

    /**
     * Fully qualified names of network adapters. Only those whose classes load and are
     * MediationConfig subclasses end up registered, so an entry whose class is absent from the
     * build is skipped.
     */
    @NonNull
    private static final List<String> adapterClassNames = Collections.unmodifiableList(Arrays.asList(
            "com.privito.sdk.mediation.adcolony.AdColonyMediation",
            "com.privito.sdk.mediation.admob.AdMobMediation",
            "com.privito.sdk.mediation.applovin.ApplovinMediation",
            "com.privito.sdk.mediation.unityads.UnityAdsMediation",
            "com.privito.sdk.mediation.chartboost.ChartboostMediation",
            "com.privito.sdk.mediation.facebook.FacebookMediation",
            "com.privito.sdk.mediation.mopub.MopubMediation",
            "com.privito.sdk.mediation.nativex.NativeXMediation",
            "com.privito.sdk.mediation.vungle.VungleMediation",
            "com.privito.sdk.mediation.baidu.BaiduMediation"
            ));

    /**
     * Keyed by every name a config reports from names(), so one config can sit under several keys.
     * A later config with the same name replaces the earlier one.
     */
    @NonNull
    private static final Map<String, MediationConfig> mediationConfigs = new HashMap<>(10);
    /**
     * Holds exactly one factory after class loading, because add(AdapterFactory) clears before
     * adding. create() reads only index 0.
     */
    @NonNull
    private static final List<AdapterFactory> externalFactories = new ArrayList<>(1);

    static {
        // Static initializers run in textual order, so the collections above must stay declared
        // before this block or it would see them as null. A failure for one name, such as
        // ClassNotFoundException or ClassCastException, is swallowed so the remaining names are
        // still tried.
        for (String adapterClassName : adapterClassNames) {
            try {
                add(instantiateConfig(adapterClassName));
            } catch (Exception e) {
                // Nothing to do
            }
        }
        // Default factory, so that externalFactories.get(0) in create() has an element even if
        // no factory was ever added.
        externalFactories.add(new AdapterFactory());
    }

    /**
     * Passed to every adapter that MediationConfig builds, so adapter log output goes through
     * PrivitoLogger and follows its debug-mode setting.
     */
    @NonNull
    private static final MediationLogger logger = new MediationLogger() {
        @Override
        public void error(@Nullable String message, @Nullable Exception e) {
            PrivitoLogger.error(message, e);
        }

        @Override
        public void error(@Nullable String message) {
            PrivitoLogger.error(message);
        }

        @Override
        public void warn(@Nullable String message) {
            PrivitoLogger.warn(message);
        }

        @Override
        public void debug(@Nullable String message) {
            PrivitoLogger.debug(message);
        }

        @Override
        public void debug(@Nullable String message, @Nullable Exception e) {
            PrivitoLogger.debug(message, e);
        }

        @Override
        public void info(@Nullable String message) {
            PrivitoLogger.info(message);
        }

        @Override
        public boolean isDebugMode() {
            return PrivitoLogger.isDebugMode();
        }
    };

    /**
     * The registry is used only through its static members and nested classes.
     */
    private MediationAdapterRegistry() {
    }

    /**
     * Registers the config under each of its names. For a config whose names() returns "a" and
     * "b", a lookup by either string returns the same object. Can be called after class loading to
     * add or replace configs beyond the built-in list.
     */
    public static void add(@NonNull final MediationConfig mediationConfig) {
        for (String name : mediationConfig.names()) {
            mediationConfigs.put(name, mediationConfig);
        }
    }

    /**
     * Replaces rather than appends. The default factory installed at class loading, or any earlier
     * custom one, is discarded, so the last factory passed here is the one create() uses for
     * non-client commands.
     */
    public static void add(@NonNull final AdapterFactory factory) {
        externalFactories.clear();
        externalFactories.add(factory);
    }

    /**
     * Asks each registered config whether its network can run in this context and collects the
     * names reported by name(), not the map keys. A config registered under several keys is
     * visited once per key, but the set holds its name once. The result is a read-only snapshot
     * that later registrations do not change.
     */
    @NonNull
    @WorkerThread
    public static Set<String> getAvailableAdapters(@NonNull final Context context) {
        Set<String> availableAdapters = new HashSet<>(mediationConfigs.size());
        for (MediationConfig mediationConfig : mediationConfigs.values()) {
            if (mediationConfig != null && mediationConfig.available(context)) {
                availableAdapters.add(mediationConfig.name());
            }
        }
        return Collections.unmodifiableSet(availableAdapters);
    }

    /**
     * Holds what every ad format needs (context, banner config and caller listener) and leaves to
     * subclasses only how a config or the external factory builds that format's adapter, so
     * create() holds the shared dispatch logic.
     */
    public static abstract class AdapterParams {

        @NonNull
        protected final Context context;
        @NonNull
        protected final BannerConfig bannerConfig;
        @NonNull
        protected final MediationAdapter.Listener listener;

        protected AdapterParams(@NonNull final Context context,
                                @NonNull final BannerConfig bannerConfig,
                                @NonNull final MediationAdapter.Listener listener) {
            // The application context is kept instead of the one passed in, so this field never
            // holds an Activity. Subclasses that need the Activity keep it in their own field.
            this.context = context.getApplicationContext();
            this.bannerConfig = bannerConfig;
            this.listener = listener;
        }

        /**
         * Combines three sources into one request: device location from DeviceIdentity; birthday,
         * gender and interests from stored user data; and the banner size from the config. The
         * settings are the server parameters carried by the client-ad command and may be null.
         */
        @Nullable
        private AdRequestData buildRequestData(@Nullable final Map<String, String> settings) {
            final Location location = DeviceIdentity.getLocation(context);
            final UserData userData = UserDataStorage.getInstance().getUserData();
            return new AdRequestData.Builder()
                    .setUserProfile(new AdRequestData.UserProfile.Builder()
                            .setBirthday(userData.getBirthday())
                            .setGender(userData.getGender())
                            .setInterests(userData.getInterests()))
                    .setBannerSize(bannerConfig.getSize())
                    .setLocation(location)
                    .setServerParameters(settings)
                    .build();
        }

        /**
         * Chooses the path by command type. A GET_CLIENT_AD command with adapter name "x" looks up
         * the config registered as "x"; if one is found, it builds request data and a listener
         * bound to this command and lets the subclass build the adapter. Any other type goes to
         * the factory at index 0. When no config matches the name, or no request data or factory
         * is available, the call ends in InvalidConfigurationException instead of returning null.
         */
        @NonNull
        @UiThread
        public MediationAdapter create(@NonNull final MediationCommand mediationCommand)
                throws InvalidConfigurationException {
            if (mediationCommand.getCommandType() == CommandType.GET_CLIENT_AD) {
                final MediationConfig mediationConfig = mediationConfigs.get(mediationCommand.getAdapterName());
                if (mediationConfig != null) {
                    // The cast relies on every GET_CLIENT_AD command being a ClientAdCommand; any
                    // other class with that type would throw ClassCastException here.
                    final AdRequestData adRequest = buildRequestData(((ClientAdCommand) mediationCommand).getServerParameters());
                    if (adRequest != null) {
                        // The adapter gets a listener whose callbacks take no command; the wrapper
                        // adds this command back before forwarding to the caller's listener.
                        final MediationListener listener = MediationAdapterRegistry.wrapListener(mediationCommand, this.listener);
                        return createAdapter(mediationConfig, adRequest, mediationCommand.getAdapterName(), listener);
                    }
                }
            } else {
                // Never empty after class loading, because the static block adds a default and
                // add(AdapterFactory) clears and adds in one call.
                final AdapterFactory factory = externalFactories.get(0);
                if (factory != null) {
                    return createExternalAdapter(factory, mediationCommand);
                }
            }
            throw new InvalidConfigurationException("Can't create external banner controller");
        }

        /**
         * Builds the format's adapter from the external factory for commands other than
         * GET_CLIENT_AD. The caller's listener is passed as is, not wrapped.
         */
        @NonNull
        protected abstract MediationAdapter createExternalAdapter(@NonNull final AdapterFactory factory,
                                                                  @NonNull final MediationCommand mediationCommand)
                throws InvalidConfigurationException;

        /**
         * Builds the format's adapter from a registered config. adNetworkId is the command's
         * adapter name; among the subclasses here, only the native format uses it.
         */
        @NonNull
        protected abstract MediationAdapter createAdapter(@NonNull final MediationConfig mediationConfig,
                                                          @NonNull final AdRequestData adRequest,
                                                          @NonNull final String adNetworkId,
                                                          @NonNull final MediationListener listener)
                throws InvalidConfigurationException;
    }

    /**
     * Banner-style format: the adapter is built with the Activity and the ViewGroup that will host
     * the ad.
     */
    public static class StandardAdAdapterParams extends AdapterParams {

        @NonNull
        private final Activity activity;
        @NonNull
        private final ViewGroup viewGroup;

        public StandardAdAdapterParams(@NonNull final Activity activity,
                                       @NonNull final BannerConfig bannerConfig,
                                       @NonNull final ViewGroup viewGroup,
                                       @NonNull final MediationAdapter.Listener listener) {
            super(activity, bannerConfig, listener);
            this.activity = activity;
            this.viewGroup = viewGroup;
        }

        @NonNull
        @Override
        protected MediationAdapter createAdapter(@NonNull final MediationConfig mediationConfig,
                                                 @NonNull final AdRequestData adRequest,
                                                 @NonNull final String adNetworkId,
                                                 @NonNull final MediationListener listener)
                throws InvalidConfigurationException {
            return mediationConfig.buildStandardAdAdapter(activity, viewGroup, adRequest,
                    listener, logger);
        }

        @NonNull
        @Override
        protected MediationAdapter createExternalAdapter(@NonNull final AdapterFactory factory,
                                                         @NonNull final MediationCommand mediationCommand)
                throws InvalidConfigurationException {
            return factory.createStandardAdapter(activity, viewGroup, mediationCommand.getCommandType(),
                    mediationCommand, bannerConfig, listener);
        }
    }

    /**
     * Video format. closeButtonEnabled is passed unchanged to both the config and the external
     * factory.
     */
    public static class VideoAdAdapterParams extends AdapterParams {

        @NonNull
        private final Activity activity;
        private final boolean closeButtonEnabled;

        public VideoAdAdapterParams(@NonNull final Activity activity,
                                    @NonNull final BannerConfig bannerConfig,
                                    final boolean closeButtonEnabled,
                                    @NonNull final MediationAdapter.Listener listener) {
            super(activity, bannerConfig, listener);
            this.activity = activity;
            this.closeButtonEnabled = closeButtonEnabled;
        }

        @NonNull
        @Override
        protected MediationAdapter createAdapter(@NonNull final MediationConfig mediationConfig,
                                                 @NonNull final AdRequestData adRequest,
                                                 @NonNull final String adNetworkId,
                                                 @NonNull final MediationListener listener)
                throws InvalidConfigurationException {
            return mediationConfig.buildVideoAdAdapter(activity, adRequest,
                    closeButtonEnabled, listener, logger);
        }

        @NonNull
        @Override
        protected MediationAdapter createExternalAdapter(@NonNull final AdapterFactory factory,
                                                         @NonNull final MediationCommand mediationCommand)
                throws InvalidConfigurationException {
            return factory.createVideoAdapter(activity, mediationCommand.getCommandType(),
                    mediationCommand, bannerConfig, closeButtonEnabled, listener);
        }
    }

    /**
     * Full-screen format; beyond the shared fields it needs only the Activity.
     */
    public static class FullScreenAdAdapterParams extends AdapterParams {

        @NonNull
        private final Activity activity;

        public FullScreenAdAdapterParams(@NonNull final Activity activity,
                                         @NonNull final BannerConfig bannerConfig,
                                         @NonNull final MediationAdapter.Listener listener) {
            super(activity, bannerConfig, listener);
            this.activity = activity;
        }

        @NonNull
        @Override
        protected MediationAdapter createAdapter(@NonNull final MediationConfig mediationConfig,
                                                 @NonNull final AdRequestData adRequest,
                                                 @NonNull final String adNetworkId,
                                                 @NonNull final MediationListener listener)
                throws InvalidConfigurationException {
            return mediationConfig.buildFullscreenAdAdapter(activity, adRequest, listener, logger);
        }

        @NonNull
        @Override
        protected MediationAdapter createExternalAdapter(@NonNull final AdapterFactory factory,
                                                         @NonNull final MediationCommand mediationCommand)
                throws InvalidConfigurationException {
            return factory.createFullscreenAdapter(activity, mediationCommand.getCommandType(),
                    mediationCommand, bannerConfig, listener);
        }
    }

    /**
     * Native format, built from a plain Context instead of an Activity. The context used is the
     * application context stored by AdapterParams, and videoAllowed is forwarded to the config.
     */
    public static class NativeAdAdapterParams extends AdapterParams {

        private final boolean videoAllowed;

        public NativeAdAdapterParams(@NonNull final Context context,
                                     @NonNull final BannerConfig bannerConfig,
                                     final boolean videoAllowed,
                                     @NonNull final MediationAdapter.Listener listener) {
            super(context, bannerConfig, listener);
            this.videoAllowed = videoAllowed;
        }

        @NonNull
        @Override
        protected MediationAdapter createAdapter(@NonNull final MediationConfig mediationConfig,
                                                 @NonNull final AdRequestData adRequest,
                                                 @NonNull final String adNetworkId,
                                                 @NonNull final MediationListener listener) throws InvalidConfigurationException {
            // Only this format forwards adNetworkId, so a config registered under several names
            // learns which one the command asked for.
            return mediationConfig.buildNativeAdAdapter(context, adNetworkId, adRequest,
                    videoAllowed, listener, logger);
        }

        @NonNull
        @Override
        protected MediationAdapter createExternalAdapter(@NonNull final AdapterFactory factory,
                                                         @NonNull final MediationCommand mediationCommand)
                throws InvalidConfigurationException {
            // Unlike the other formats, the external native adapter also receives the registry's
            // logger.
            return factory.createNativeAdapter(context, mediationCommand.getCommandType(),
                    mediationCommand, bannerConfig, listener, logger);
        }
    }

    /**
     * Returns a MediationListener that closes over the command and forwards each callback to the
     * caller's listener with that command first. The no-argument click and show callbacks pass
     * empty URL lists, so the caller's listener always gets non-null lists.
     */
    @NonNull
    private static MediationListener wrapListener(@NonNull final MediationCommand mediationCommand,
                                                  @NonNull final MediationAdapter.Listener listener) {
        return new MediationListener() {
            @Override
            public void onStartLoad(@NonNull final NetworkTimeout networkTimeout) {
                listener.onStartLoad(mediationCommand, networkTimeout);
            }

            @Override
            public void onBannerLoaded() {
                listener.onBannerLoaded(mediationCommand);
            }

            @Override
            public void onFailedToLoad(@NonNull final AdapterStatus adapterStatus) {
                listener.onFailedToLoad(mediationCommand, adapterStatus);
            }

            @Override
            public void onVideoComplete() {
                listener.onVideoComplete(mediationCommand);
            }

            @Override
            public void onBannerClicked() {
                listener.onBannerClicked(mediationCommand, Collections.<String>emptyList(), Collections.<String>emptyList());
            }

            @Override
            public void onBannerClicked(@NonNull final List<String> clickUrls,
                                        @NonNull final List<String> impressionUrls) {
                listener.onBannerClicked(mediationCommand, clickUrls, impressionUrls);
            }

            @Override
            public void onBannerShow() {
                listener.onBannerShow(mediationCommand, Collections.<String>emptyList());
            }

            @Override
            public void onBannerShow(@NonNull List<String> callbackUrls) {
                listener.onBannerShow(mediationCommand, callbackUrls);
            }

            @Override
            public void onBannerClose() {
                listener.onBannerClose(mediationCommand);
            }
        };
    }

    /**
     * Loads the class by name, checks that it is a MediationConfig, and calls its no-argument
     * constructor, even a non-public one, through setAccessible. A missing class, a wrong type or
     * no such constructor throws, and the static block then skips that name.
     */
    @NonNull
    private static MediationConfig instantiateConfig(@NonNull final String adapterClassName) throws Exception {
        Class<? extends MediationConfig> mediationClass = Class.forName(adapterClassName).asSubclass(MediationConfig.class);
        // A null parameter-type array selects the no-argument constructor.
        Constructor<? extends MediationConfig> mediationConstructor = mediationClass.getDeclaredConstructor((Class<?>[]) null);
        mediationConstructor.setAccessible(true);
        return mediationConstructor.newInstance((Object[]) null);
    }
}
