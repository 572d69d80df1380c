/*
 * Presents an HTML creative full screen by starting MraidActivity, and learns about show, hide and
 * click through an MRAIDBroadcastReceiver created in the constructor. loadAd needs no network work
 * because the HTML is already in the command, so it reports start and loaded at once; showAd then
 * launches the activity. invalidateAd unregisters the receiver and nulls it. It is called on
 * destroy, interruption, hide and click, so it must tolerate repeated calls.
 */
package com.privito.sdk.adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.text.TextUtils;

import com.privito.sdk.banner.NativeAdView;
import com.privito.sdk.banner.ShowAdCommand;
import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.mediation.FullscreenMediationAdapter;
import com.privito.sdk.mediation.ImpressionOptions;
import com.privito.sdk.mediation.InvalidConfigurationException;
import com.privito.sdk.mediation.MediationAdapter;
import com.privito.sdk.mediation.NetworkTimeout;
import com.privito.sdk.mediation.VisibilityChecker;
import com.privito.sdk.mraid.MRAIDBroadcastReceiver;
import com.privito.sdk.mraid.MraidActivity;
import com.privito.sdk.utils.PrivitoLogger;

import java.util.Collections;

public class MraidFullscreenAdapter implements FullscreenMediationAdapter, MRAIDBroadcastReceiver.Listener {

    @NonNull
    private final Activity activity;

    @NonNull
    private final ShowAdCommand command;

    @NonNull
    private final MediationAdapter.Listener listener;

    /**
     * Guards the click path so click and close are reported at most once, even if several click
     * events arrive.
     */
    private boolean clicked;

    @Nullable
    private MRAIDBroadcastReceiver receiver;

    public MraidFullscreenAdapter(@NonNull Activity activity,
                                  @NonNull ShowAdCommand mediationCommand,
                                  @NonNull MediationAdapter.Listener mediationListener
    ) throws InvalidConfigurationException {

        this.activity = activity;
        this.command = mediationCommand;

        if (this.command.getHtml() == null || this.command.getHtml().isEmpty()) {
            throw new InvalidConfigurationException("MRAID controller received illegal one or more parameters");
        }

        this.listener = mediationListener;

        // Created at construction, before any load, and kept until invalidateAd unregisters it.
        receiver = new MRAIDBroadcastReceiver(activity, this);
    }

    @UiThread
    @Override
    public void onActivityPaused() { }

    @UiThread
    @Override
    public void onActivityResumed() { }

    @UiThread
    @Override
    public void onActivityDestroyed() {
        this.invalidateAd();
    }

    @UiThread
    @Override
    public void loadAd() {
        listener.onStartLoad(command, NetworkTimeout.STANDARD);
        // Loaded is reported right after start, because the content is already in hand.
        listener.onBannerLoaded(command);
    }

    @Override
    public void interruptLoadAd(AdapterStatus status) {
        invalidateAd();
        listener.onFailedToLoad(command, status);
    }

    @Override
    public void invalidateAd() {
        // The null check lets several paths call invalidateAd without unregistering twice.
        if (receiver != null) {
            receiver.unregister();
            receiver = null;
        }
    }

    @Override
    public void clear() {
    }

    @UiThread
    @Override
    public void showAd() {
        final String html = command.getHtml();
        if (!TextUtils.isEmpty(html)) {
            try {
                // If the activity cannot be found, a warning is logged and the listener gets
                // neither a show nor a failure callback.
                activity.startActivity(MraidActivity.buildIntent(activity, html));
            } catch (ActivityNotFoundException e) {
                PrivitoLogger.warn("MraidActivity not found. Did you declare MraidActivity in your manifest?");
            }
        }
    }

    @UiThread
    @Override
    public void renderAdView(@NonNull NativeAdView nativeAdView, @NonNull VisibilityChecker checker, @NonNull ImpressionOptions impressions) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void mraidInterstitialShow() {
        listener.onBannerShow(command, Collections.<String>emptyList());
    }

    @Override
    public void mraidInterstitialHide() {
        // The receiver is released before close is reported.
        invalidateAd();
        listener.onBannerClose(command);
    }

    @Override
    public void mraidInterstitialClick() {
        // The receiver is released on every click, but the callbacks below run only for the first
        // one; a click is reported as both a click and a close.
        invalidateAd();
        if (!clicked) {
            listener.onBannerClicked(command, Collections.<String>emptyList(), Collections.<String>emptyList());
            listener.onBannerClose(command);
            clicked = true;
        }
    }
}
