/*
 * Builds the mediation adapter for one ad format (standard, fullscreen, video or native), choosing
 * the variant from the command type. SHOW_AD gives an adapter that works from content already
 * carried in a ShowAdCommand, while GET_SERVER_AD gives a server-backed adapter that also receives
 * the BannerConfig. Each method casts the command to the subtype matching the type, so callers
 * must pair SHOW_AD with a ShowAdCommand and GET_SERVER_AD with a ServerAdCommand, or a
 * ClassCastException is thrown. Any other command type ends in InvalidConfigurationException, and
 * the same exception from an adapter constructor passes straight through to the caller.
 */
package com.privito.sdk.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.privito.sdk.banner.BannerConfig;
import com.privito.sdk.banner.CommandType;
import com.privito.sdk.banner.MediationCommand;
import com.privito.sdk.banner.ServerAdCommand;
import com.privito.sdk.banner.ShowAdCommand;
import com.privito.sdk.mediation.FullscreenMediationAdapter;
import com.privito.sdk.mediation.InvalidConfigurationException;
import com.privito.sdk.mediation.MediationAdapter;
import com.privito.sdk.mediation.MediationLogger;
import com.privito.sdk.mediation.NativeMediationAdapter;
import com.privito.sdk.mediation.StandardMediationAdapter;
import com.privito.sdk.mediation.VideoMediationAdapter;

/**
 * Privito mediation adapters
 */
public class AdapterFactory {

    /**
     * Only the standard (banner) adapters get the container ViewGroup, since they place their view
     * into it themselves.
     */
    @NonNull
    public StandardMediationAdapter createStandardAdapter(
        @NonNull Activity activity,
        @NonNull ViewGroup container,
        @NonNull CommandType commandType,
        @NonNull MediationCommand command,
        @NonNull BannerConfig config,
        @NonNull MediationAdapter.Listener listener
    ) throws InvalidConfigurationException {
        // The cast is unchecked, so the caller's pairing of type and command is what makes it
        // succeed.
        if (commandType == CommandType.SHOW_AD) {
            return new MraidBannerAdapter(activity, container, (ShowAdCommand) command, listener);
        } else if (commandType == CommandType.GET_SERVER_AD) {
            return new ServerBannerAdapter(activity, container, (ServerAdCommand) command, config, listener);
        }
        // Reached for every type other than the two handled ones; the message names both the type
        // and the ad format, as in "CommandType <X> for [StandardAd] not supported on [Privito]".
        throw new InvalidConfigurationException(
                String.format("CommandType <%s> for [StandardAd] not supported on [Privito]", commandType));
    }

    @NonNull
    public FullscreenMediationAdapter createFullscreenAdapter(
        @NonNull Activity activity,
        @NonNull CommandType commandType,
        @NonNull MediationCommand command,
        @NonNull BannerConfig config,
        @NonNull MediationAdapter.Listener listener
    ) throws InvalidConfigurationException {

        if (commandType == CommandType.SHOW_AD) {
            return new MraidFullscreenAdapter(activity, (ShowAdCommand) command, listener);
        } else if (commandType == CommandType.GET_SERVER_AD) {
            return new ServerFullscreenAdapter(activity, (ServerAdCommand) command, config, listener);
        }
        throw new InvalidConfigurationException(
                String.format("CommandType <%s> for [FullscreenAd] not supported on [Privito]", commandType));
    }

    /**
     * closeButtonEnabled is passed unchanged to both video variants, which hand it to their
     * player.
     */
    @NonNull
    public VideoMediationAdapter createVideoAdapter(
        @NonNull Activity activity,
        @NonNull CommandType commandType,
        @NonNull MediationCommand command,
        @NonNull BannerConfig config,
        boolean closeButtonEnabled,
        @NonNull MediationAdapter.Listener listener
    ) throws InvalidConfigurationException {

        if (commandType == CommandType.SHOW_AD) {
            return new VideoAdapter(activity, (ShowAdCommand) command, closeButtonEnabled, listener);
        } else if (commandType == CommandType.GET_SERVER_AD) {
            return new ServerVideoAdapter(activity, (ServerAdCommand) command, config, closeButtonEnabled, listener);
        }
        throw new InvalidConfigurationException(
                String.format("CommandType <%s> for [VideoAd] not supported on [Privito]", commandType));
    }

    /**
     * Native adapters take a Context rather than an Activity, because they render into a view
     * supplied later, and a MediationLogger for their error reports.
     */
    @NonNull
    public NativeMediationAdapter createNativeAdapter(
        @NonNull Context context,
        @NonNull CommandType commandType,
        @NonNull MediationCommand command,
        @NonNull BannerConfig config,
        @NonNull MediationAdapter.Listener listener,
        @NonNull MediationLogger logger
    ) throws InvalidConfigurationException {

        if (commandType == CommandType.SHOW_AD) {
            return new PrivitoNativeAdapter(context, (ShowAdCommand) command, listener, logger);
        } else if (commandType == CommandType.GET_SERVER_AD) {
            return new ServerNativeAdapter(context, (ServerAdCommand) command, config, listener, logger);
        }
        throw new InvalidConfigurationException(
                String.format("CommandType <%s> for [NativeAd] not supported on [Privito]", commandType));
    }
}
