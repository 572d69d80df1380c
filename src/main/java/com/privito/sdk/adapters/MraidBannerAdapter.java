/*
 * Shows an HTML (MRAID) creative from a ShowAdCommand inside a host container and reports its
 * lifecycle to the mediation listener. The constructor rejects missing HTML, and loadAd creates
 * the MRAIDView with this object as both its view listener and its native-feature listener. When
 * the view reports that it has loaded, it is placed into the container and loaded and shown are
 * reported together. Activity lifecycle calls go to the view only while it exists; destroy and
 * invalidate release it and null the field, so later lifecycle calls do nothing. Browser opens
 * from the creative count as a click only once.
 */
package com.privito.sdk.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import com.privito.sdk.banner.NativeAdView;
import com.privito.sdk.banner.ShowAdCommand;
import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.mediation.ImpressionOptions;
import com.privito.sdk.mediation.InvalidConfigurationException;
import com.privito.sdk.mediation.MediationAdapter;
import com.privito.sdk.mediation.NetworkTimeout;
import com.privito.sdk.mediation.StandardMediationAdapter;
import com.privito.sdk.mediation.VisibilityChecker;
import com.privito.sdk.mraid.MRAIDNativeFeatureListener;
import com.privito.sdk.mraid.MRAIDView;
import com.privito.sdk.mraid.MRAIDViewListener;
import com.privito.sdk.utils.BrowserLauncher;

import java.util.Collections;

public class MraidBannerAdapter implements StandardMediationAdapter, MRAIDNativeFeatureListener, MRAIDViewListener{

    @NonNull
    private final ViewGroup container;

    @NonNull
    private final Activity activity;

    @NonNull
    private final ShowAdCommand command;

    @NonNull
    private final MediationAdapter.Listener listener;

    @Nullable
    private MRAIDView mraidView;

    /**
     * Set on the first browser open, so onBannerClicked fires at most once for each adapter
     * instance, however many links are opened.
     */
    private boolean clickTracked;

    public MraidBannerAdapter(
        @NonNull final Activity activity,
        @NonNull final ViewGroup container,
        @NonNull final ShowAdCommand mediationCommand,
        @NonNull final MediationAdapter.Listener mediationListener
    ) throws InvalidConfigurationException {

        this.activity = activity;
        this.container = container;
        this.command = mediationCommand;

        // A null or empty HTML string throws, so the factory returns no adapter; the listener is
        // assigned only after this check passes.
        if (command.getHtml() == null || command.getHtml().isEmpty()) {
            throw new InvalidConfigurationException("MRAID controller received illegal one or more parameters");
        }

        listener = mediationListener;
    }

    @UiThread
    @Override
    public void onActivityResumed() {
        if (mraidView != null) {
            mraidView.onResume();
        }
    }

    @UiThread
    @Override
    public void onActivityPaused() {
        if (mraidView != null) {
            mraidView.onPause();
        }
    }

    @UiThread
    @Override
    public void onActivityDestroyed() {
        if (mraidView != null) {
            mraidView.destroy();
            mraidView = null;
        }
        // Called even when loadAd never ran and no view was created.
        BrowserLauncher.release();
    }

    @UiThread
    @Override
    public void loadAd() {
        // The view is created before onStartLoad is reported; the loaded notification does not
        // come from here but later, through mraidViewLoaded.
        mraidView = new MRAIDView(activity, null, command.getHtml(), this, this, false);
        listener.onStartLoad(command, NetworkTimeout.STANDARD);
    }

    @Override
    public void interruptLoadAd(AdapterStatus status) {
        // Only reports the failure; any view already created stays in place until invalidateAd or
        // onActivityDestroyed releases it.
        listener.onFailedToLoad(command, status);
    }

    @Override
    public void invalidateAd() {
        if (mraidView != null) {
            mraidView.destroy();
            mraidView = null;
        }
    }

    @Override
    public void clear() { }

    /**
     * Nothing to do: the banner becomes visible as soon as it loads, in mraidViewLoaded.
     */
    @UiThread
    @Override
    public void showAd() { }

    @UiThread
    @Override
    public void renderAdView(@NonNull NativeAdView nativeAdView, @NonNull VisibilityChecker checker, @NonNull ImpressionOptions options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void mraidViewLoaded(MRAIDView mraidView) {
        // If the container is not VISIBLE when the view finishes loading, the view is not attached
        // and neither loaded nor shown is reported.
        if (container.getVisibility() == View.VISIBLE) {
            // Clearing first leaves this view as the container's only child.
            container.removeAllViews();
            container.addView(mraidView);

            // Loaded and shown are reported back to back, and the show carries an empty impression
            // URL list.
            listener.onBannerLoaded(command);
            listener.onBannerShow(command, Collections.<String>emptyList());
        }
    }

    @Override
    public void mraidViewExpand(MRAIDView mraidView) { }

    @Override
    public void mraidViewClose(MRAIDView mraidView) {
        listener.onBannerClose(command);
    }

    @Override
    public boolean mraidViewResize(MRAIDView mraidView, int width, int height, int offsetX, int offsetY) {
        // Resize requests are answered with false, and no layout change is made here.
        return false;
    }

    @Override
    public void mraidNativeFeatureCallTel(String url) { }

    @Override
    public void mraidNativeFeatureCreateCalendarEvent(String eventJSON) { }

    @Override
    public void mraidNativeFeaturePlayVideo(String url) { }

    @Override
    public void mraidNativeFeatureOpenBrowser(String url) {
        // The URL opens on every call, but the click is reported only the first time.
        BrowserLauncher.openUrl(activity, url, null, null);
        if (!clickTracked) {
            clickTracked = true;
            listener.onBannerClicked(command, Collections.<String>emptyList(), Collections.<String>emptyList());
        }
    }

    @Override
    public void mraidNativeFeatureStorePicture(String url) { }

    @Override
    public void mraidNativeFeatureSendSms(String url) { }
}
