/*
 * Plays a VAST video ad whose XML arrives in a ShowAdCommand. The constructor checks the XML and
 * builds a VASTPlayer with a VastListener that turns player events into mediation listener calls.
 * loadAd asks the player to prepare its model, and the load ends through vastReady or vastError;
 * showAd starts playback. The lifecycle methods, invalidateAd and clear do nothing.
 */
package com.privito.sdk.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.text.TextUtils;

import com.privito.sdk.banner.MediationCommand;
import com.privito.sdk.banner.NativeAdView;
import com.privito.sdk.banner.ShowAdCommand;
import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.mediation.ImpressionOptions;
import com.privito.sdk.mediation.InvalidConfigurationException;
import com.privito.sdk.mediation.MediationAdapter;
import com.privito.sdk.mediation.VideoMediationAdapter;
import com.privito.sdk.mediation.VisibilityChecker;
import com.privito.sdk.vast.VASTPlayer;

import java.util.Collections;

public class VideoAdapter implements VideoMediationAdapter {

    @NonNull
    private final VASTPlayer player;

    @NonNull
    private final MediationAdapter.Listener listener;

    @NonNull
    private final MediationCommand command;

    @NonNull
    private final String vastXml;

    public VideoAdapter(@NonNull Context context, @NonNull ShowAdCommand mediationCommand,
                        boolean closeButtonEnabled, @NonNull MediationAdapter.Listener mediationListener) throws InvalidConfigurationException {

        // VastListener is a static nested class holding only the command and the mediation
        // listener, so it keeps no reference to this adapter.
        final VastListener vastListener = new VastListener(mediationCommand, mediationListener);

        // Null or empty VAST XML from the command is rejected before the player is created.
        if (TextUtils.isEmpty(mediationCommand.getVastXml())) {
            throw new InvalidConfigurationException("Received wrong video url or html for server video controller");
        }

        // The player is built only after the XML has passed the emptiness check.
        player = new VASTPlayer(context, closeButtonEnabled, vastListener);
        vastXml = mediationCommand.getVastXml();
        command = mediationCommand;
        listener = mediationListener;
    }

    @UiThread
    @Override
    public void onActivityPaused() {
    }

    @UiThread
    @Override
    public void onActivityResumed() {
    }

    @UiThread
    @Override
    public void onActivityDestroyed() {
    }

    @UiThread
    @Override
    public void loadAd() {
        // Nothing is returned here; the outcome reaches the listener through vastReady or
        // vastError.
        player.prepareVastModel(vastXml);
    }

    @Override
    public void interruptLoadAd(AdapterStatus status) {
        // Only the failure is reported; the player is left as it is.
        listener.onFailedToLoad(command, status);
    }

    @UiThread
    @Override
    public void showAd() {
        player.play();
    }

    @UiThread
    @Override
    public void renderAdView(@NonNull NativeAdView nativeAdView, @NonNull VisibilityChecker checker, @NonNull ImpressionOptions impressions) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void invalidateAd() {
    }

    @Override
    public void clear() {
    }

    /**
     * Maps each player event to a single listener call with the command; vastDismiss is the only
     * event with no mapping.
     */
    private static class VastListener implements VASTPlayer.VASTPlayerListener {

            @NonNull
            private final ShowAdCommand command;

            @NonNull
            private final MediationAdapter.Listener listener;

            public VastListener(@NonNull ShowAdCommand mediationCommand, @NonNull MediationAdapter.Listener mediationListener) {

                this.command = mediationCommand;
                this.listener = mediationListener;
            }

            @Override
            public void vastReady() {
                listener.onBannerLoaded(command);
            }

            @Override
            public void vastError(int error) {
                // The player's error code is not passed on: every code is reported as
                // AdapterStatus.ERROR.
                listener.onFailedToLoad(command, AdapterStatus.ERROR);
            }

            @Override
            public void vastShow() {
                listener.onBannerShow(command, Collections.<String>emptyList());
            }

            @Override
            public void vastClick() {
                // Clicks are reported with empty click and impression URL lists.
                listener.onBannerClicked(command, Collections.<String>emptyList(), Collections.<String>emptyList());
            }

            @Override
            public void vastComplete() {
                // Completion is reported on its own, separately from close, which comes through
                // vastClose.
                listener.onVideoComplete(command);
            }

            @Override
            public void vastDismiss() {
            }

            @Override
            public void vastClose() {
                listener.onBannerClose(command);
            }
        }

}
