/*
 * Banner adapter around a MoPubView with auto-refresh turned off. loadAd reports the start and
 * requests a banner. On success showAd swaps the banner into the host ViewGroup and reports a
 * show. A failure, click or interruption destroys the view through invalidateAd, after which
 * moPubView is null and loadAd does nothing.
 */
package com.privito.sdk.mediation.mopub;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.view.ViewGroup;

import com.privito.sdk.banner.NativeAdView;
import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.mediation.ImpressionOptions;
import com.privito.sdk.mediation.MediationListener;
import com.privito.sdk.mediation.NetworkTimeout;
import com.privito.sdk.mediation.StandardMediationAdapter;
import com.privito.sdk.mediation.VisibilityChecker;
import com.mopub.common.util.Views;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public class MoPubStandardMediationAdapter implements StandardMediationAdapter, MoPubView.BannerAdListener {
    @NonNull
    private final ViewGroup viewGroup;
    @NonNull
    private final MediationListener mediationListener;
    /**
     * Null after invalidateAd; the adapter does not recreate it.
     */
    @Nullable
    private MoPubView moPubView;

    public MoPubStandardMediationAdapter(@NonNull Args args,
                                         @NonNull ViewGroup viewGroup,
                                         @NonNull MediationListener mediationListener) {
        this.mediationListener = mediationListener;
        this.viewGroup = viewGroup;
        moPubView = new MoPubView(viewGroup.getContext());
        moPubView.setAdUnitId(args.adUnitId);
        moPubView.setBannerAdListener(this);
        // With refresh off, each banner comes only from an explicit loadAd call.
        moPubView.setAutorefreshEnabled(false);
    }

    @Override
    @UiThread
    public void onActivityResumed() {
        // do nothing
    }

    @Override
    @UiThread
    public void onActivityPaused() {
        // do nothing
    }

    @Override
    @UiThread
    public void onActivityDestroyed() {
        invalidateAd();
    }

    @Override
    @UiThread
    public void loadAd() {
        if (moPubView != null) {
            // Unlike the native adapter, the start is reported before the request is issued.
            mediationListener.onStartLoad(NetworkTimeout.STANDARD);
            moPubView.loadAd();
        }
    }

    @Override
    public void interruptLoadAd(final AdapterStatus status) {
        invalidateAd();
        mediationListener.onFailedToLoad(status);
    }

    @Override
    @UiThread
    public void showAd() {
        // Earlier children are removed first so the banner is the container's only child; the show
        // is reported as soon as it is attached.
        viewGroup.removeAllViews();
        viewGroup.addView(moPubView);
        mediationListener.onBannerShow();
    }

    @Override
    public void renderAdView(@NonNull NativeAdView nativeAdView,
                             @NonNull VisibilityChecker visibilityChecker,
                             @NonNull ImpressionOptions options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void invalidateAd() {
        if (moPubView != null) {
            moPubView.destroy();
            moPubView.setBannerAdListener(null);
            // Detaches the destroyed view from whatever parent showAd gave it.
            Views.removeFromParent(moPubView);
            moPubView = null;
        }
    }

    @Override
    public void clear() {
    }

    @Override
    public void onBannerLoaded(MoPubView banner) {
        mediationListener.onBannerLoaded();
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        // NETWORK_NO_FILL and VIDEO_NOT_AVAILABLE become EMPTY; any other code becomes ERROR.
        invalidateAd();
        switch (errorCode) {
            case NETWORK_NO_FILL:
            case VIDEO_NOT_AVAILABLE:
                mediationListener.onFailedToLoad(AdapterStatus.EMPTY);
                break;

            default:
                mediationListener.onFailedToLoad(AdapterStatus.ERROR);
                break;
        }
    }

    @Override
    public void onBannerClicked(MoPubView banner) {
        // Ignores clicks from any view other than the current one. For example, after invalidateAd
        // sets moPubView to null, a late click carries a non-null banner and is dropped.
        if (moPubView == banner) {
            invalidateAd();
            mediationListener.onBannerClicked();
        }
    }

    @Override
    public void onBannerExpanded(MoPubView banner) {
        // do nothing
    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {
        // do nothing
    }
}
