/*
 * Shows a Baidu AdView banner inside a host ViewGroup. The constructor keeps the place id and sets
 * the birthday and app sid at class level. loadAd reports the start, then creates the AdView with
 * shared full-width, top-aligned layout params and this adapter as listener. showAd swaps the view
 * into the container. AdView callbacks map to MediationListener events. Click, failure,
 * interruption and activity destruction destroy the view and null the field, after which showAd
 * does nothing.
 */
package com.privito.sdk.mediation.baidu;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.privito.sdk.banner.NativeAdView;
import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.mediation.ImpressionOptions;
import com.privito.sdk.mediation.MediationListener;
import com.privito.sdk.mediation.NetworkTimeout;
import com.privito.sdk.mediation.StandardMediationAdapter;
import com.privito.sdk.mediation.VisibilityChecker;
import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;

import org.json.JSONObject;

public class BaiduStandardMediationAdapter implements StandardMediationAdapter, AdViewListener {

    /**
     * One static LayoutParams object shared by every instance: full width, content height, aligned
     * to the parent's top by the static block.
     */
    @NonNull
    private static final RelativeLayout.LayoutParams LP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    static {
        LP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    }

    @NonNull
    private final MediationListener mediationListener;
    @NonNull
    private final ViewGroup viewGroup;
    @NonNull
    private final Context context;
    @NonNull
    private final String adPlaceId;
    /**
     * Null before loadAd and after invalidateAd; showAd and invalidateAd both check it.
     */
    @Nullable
    private AdView adView;

    /**
     * Never reset, so an adapter reports at most one click over its lifetime, even across reloads.
     */
    private boolean clickedRecorded = false;

    public BaiduStandardMediationAdapter(@NonNull Args args,
                                         @NonNull Context context,
                                         @NonNull ViewGroup viewGroup,
                                         @NonNull MediationListener mediationListener) {
        this.viewGroup = viewGroup;
        this.mediationListener = mediationListener;
        this.context = context;
        adPlaceId = args.adPlaceId;
        AdSettings.setBirthday(args.birthday);
        AdView.setAppSid(context, args.appId);
    }

    @Override
    public void onActivityResumed() {
    }

    @Override
    public void onActivityPaused() {
    }

    @Override
    public void onActivityDestroyed() {
        invalidateAd();
    }

    @Override
    public void loadAd() {
        // onStartLoad with the standard timeout is reported before the AdView exists.
        mediationListener.onStartLoad(NetworkTimeout.STANDARD);
        adView = new AdView(context, adPlaceId);
        adView.setLayoutParams(LP);
        adView.setListener(this);
    }

    @Override
    public void interruptLoadAd(AdapterStatus adapterStatus) {
        invalidateAd();
        mediationListener.onFailedToLoad(adapterStatus);
    }

    @Override
    public void showAd() {
        if (adView != null) {
            // Every existing child of the container is removed, not only an earlier banner.
            viewGroup.removeAllViews();
            viewGroup.addView(adView);
        }
    }

    @Override
    public void renderAdView(@NonNull NativeAdView nativeAdView, @NonNull VisibilityChecker viewVisibilityChecker, @NonNull ImpressionOptions impressionOptions) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void invalidateAd() {
        // The null check makes repeated invalidation harmless.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public void clear() {

    }

    @Override
    public void onAdReady(AdView adView) {
        mediationListener.onBannerLoaded();
    }

    @Override
    public void onAdShow(JSONObject jsonObject) {
        mediationListener.onBannerShow();
    }

    @Override
    public void onAdClick(JSONObject jsonObject) {
        // The first click destroys the view; the flag keeps later clicks from being reported
        // again.
        invalidateAd();
        if (!clickedRecorded) {
            mediationListener.onBannerClicked();
            clickedRecorded = true;
        }
    }

    @Override
    public void onAdFailed(String reason) {
        // The reason string is dropped; the failure is always ERROR.
        invalidateAd();
        mediationListener.onFailedToLoad(AdapterStatus.ERROR);
    }

    @Override
    public void onAdSwitch() {

    }

    @Override
    public void onAdClose(JSONObject jsonObject) {
        // Closing the banner is reported as onBannerClose; the view is not destroyed here.
        mediationListener.onBannerClose();
    }

}
