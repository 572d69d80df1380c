/*
 * Turns Baidu feed responses into NativeAdData shown in a NativeAdView. loadAd sends a request.
 * onNativeLoad takes the first NORMAL response and builds AdData with icon, image, text, title and
 * a localized call to action. It then loads the images and the Baidu logo through
 * NativeAdImageLoader. The loaded data and logo land in fields that renderAdView reads.
 * renderAdView fills the view, puts the logo on the attribution view, registers an impression
 * tracker whose callback reports the show, and wires click listeners that pass the click to the
 * response and then invalidate.
 */
package com.privito.sdk.mediation.baidu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.privito.sdk.banner.NativeAdView;
import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.mediation.ImpressionOptions;
import com.privito.sdk.mediation.MediationListener;
import com.privito.sdk.mediation.MediationLogger;
import com.privito.sdk.mediation.NativeAdData;
import com.privito.sdk.mediation.NativeAdImageLoader;
import com.privito.sdk.mediation.NativeMediationAdapter;
import com.privito.sdk.mediation.ViewImpressionTracker;
import com.privito.sdk.mediation.ViewImpressionTrackerManager;
import com.privito.sdk.mediation.VisibilityChecker;
import com.privito.sdk.network.ImageLoaderDispatcher;
import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.AdSettings;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

class BaiduNativeMediationAdapter implements NativeMediationAdapter, ViewImpressionTracker.Listener, BaiduNative.BaiduNativeNetworkListener {

    @NonNull
    private final MediationListener mediationListener;
    @NonNull
    private final MediationLogger mediationLogger;
    @NonNull
    private final ViewImpressionTrackerManager impressionTrackerManager;
    @NonNull
    private final NativeAdImageLoader imageLoader;
    @NonNull
    private final BaiduNative baiduNative;
    @NonNull
    private final Context context;
    /**
     * Null until the images load; renderAdView refuses to render while it is null.
     */
    @Nullable
    private NativeAdData.AdData adData;
    /**
     * First response of the most recent load; the click handlers pass clicks to it.
     */
    @Nullable
    private NativeResponse baiduNativeResponse;
    /**
     * Logo shown on the attribution view; null until the logo load succeeds.
     */
    @Nullable
    private Drawable adChoiceIcon;

    BaiduNativeMediationAdapter(@NonNull Args args, @NonNull Context context,
                                @NonNull MediationListener mediationListener, @NonNull MediationLogger mediationLogger) {
        this.mediationListener = mediationListener;
        this.mediationLogger = mediationLogger;
        this.context = context;
        // Images are fetched through an ImageLoaderDispatcher built on the same context.
        imageLoader = new NativeAdImageLoader(context.getResources(), new ImageLoaderDispatcher(context));
        impressionTrackerManager = new ViewImpressionTrackerManager();
        AdSettings.setBirthday(args.birthday);
        BaiduNative.setAppSid(context, args.appId);
        // The native object is given this adapter as its network listener, so onNativeLoad and
        // onNativeFail arrive here.
        baiduNative = new BaiduNative(context, args.adPlaceId, this);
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
        // Each call sends a fresh request with confirmDownloading set to false. Unlike the banner
        // and interstitial adapters, no onStartLoad is reported.
        final RequestParameters parameters = new RequestParameters.Builder()
                .confirmDownloading(false)
                .build();
        baiduNative.makeRequest(parameters);
    }

    /**
     * Neither interruption nor showAd acts here; this adapter's ads appear only through
     * renderAdView.
     */
    @Override
    public void interruptLoadAd(AdapterStatus adapterStatus) {

    }

    @Override
    public void showAd() {

    }

    @Override
    public void renderAdView(@NonNull NativeAdView nativeAdView,
                             @NonNull VisibilityChecker viewVisibilityChecker,
                             @NonNull ImpressionOptions impressionOptions) {
        // Rendering before the images load logs an error and leaves the view untouched.
        if (adData == null) {
            mediationLogger.error("[Baidu] nativeAd does not available for showing");
            return;
        }

        nativeAdView.renderAdData(adData);
        final TextView adAttributionView = nativeAdView.getAdAttributionView();
        if (adAttributionView != null) {
            // The text is cleared so the attribution view shows only the logo, placed to the
            // right.
            adAttributionView.setText(null);
            adAttributionView.setCompoundDrawablesWithIntrinsicBounds(null, null, adChoiceIcon, null);
        }


        // add returns false when no tracker was created; rendering still goes on and clicks are
        // still wired.
        boolean trackerWasCreated = impressionTrackerManager.add(nativeAdView, this, impressionOptions, viewVisibilityChecker);
        if (!trackerWasCreated) {
            mediationLogger.error("[Baidu] nativeAd was unable to track impression");
        }
        setClickEvent(nativeAdView.getClickableViews());
    }

    @Override
    public void invalidateAd() {
        // The event listener is detached and the trackers are cleared before the native object is
        // destroyed.
        baiduNative.setNativeEventListener(null);
        impressionTrackerManager.clear();
        baiduNative.destroy();
    }

    @Override
    public void clear() {
        // Only the trackers are dropped; the response, the loaded data and the logo stay for a
        // later render.
        impressionTrackerManager.clear();
    }

    @Override
    public void recordImpression(@NonNull View nativeAdView) {
        // Called by the tracker once the view meets the impression options, which makes it the
        // only source of onBannerShow here.
        mediationListener.onBannerShow();
    }

    /**
     * Each clickable view gets its own listener, replacing any OnClickListener it had.
     */
    private void setClickEvent(@NonNull Collection<View> clickableViews) {
        for (View view : clickableViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is reported even without a response. Each click also calls
                    // invalidateAd again, so a second click reports onBannerClicked a second time.
                    if (baiduNativeResponse != null) {
                        baiduNativeResponse.handleClick(v);
                    }
                    mediationListener.onBannerClicked();
                    invalidateAd();
                }
            });
        }
    }

    @Override
    public void onNativeLoad(@NonNull List<NativeResponse> nativeResponse) {
        // Only the first response is used. An empty list drops any earlier response.
        baiduNativeResponse = nativeResponse.size() > 0 ? nativeResponse.get(0) : null;
        // A non-NORMAL material type, or an empty list, ends in the EMPTY branch below.
        if (baiduNativeResponse != null && baiduNativeResponse.getMaterialType() == NativeResponse.MaterialType.NORMAL) {
            final NativeAdData.AdData.Builder builder =
                    new NativeAdData.AdData.Builder()
                            .setIcon(new NativeAdData.Setter<NativeAdData.AdData.Image.Builder>() {
                                @NonNull
                                @Override
                                public NativeAdData.AdData.Image.Builder set(@NonNull NativeAdData.AdData.Image.Builder builder) {
                                    // The setter reads the field when the builder invokes it, not
                                    // when the response arrived.
                                    return builder.setUrl(baiduNativeResponse.getIconUrl());
                                }
                            })
                            .setImage(new NativeAdData.Setter<NativeAdData.AdData.Image.Builder>() {
                                @NonNull
                                @Override
                                public NativeAdData.AdData.Image.Builder set(@NonNull NativeAdData.AdData.Image.Builder builder) {
                                    return builder.setUrl(baiduNativeResponse.getImageUrl());
                                }
                            })
                            .setText(baiduNativeResponse.getDesc())
                            .setCallToAction(context.getString(baiduNativeResponse.isDownloadApp()
                                    ? R.string.call_to_action_load : R.string.call_to_action_show))
                            .setTitle(baiduNativeResponse.getTitle());
            // Images and logo load one at a time on the same dispatcher, images first. Only the
            // logo load signals onBannerLoaded, after adData is set; an image failure cancels the
            // queued logo load, so one ad request reports ERROR once.
            imageLoader.load(builder.build(), new NativeAdImageLoader.Listener() {
                @Override
                public void onAllImageLoaded(@NonNull NativeAdData.AdData adData) {
                    // This only stores the data; the logo callback below is what reports the load.
                    BaiduNativeMediationAdapter.this.adData = adData;
                }

                @Override
                public void onFailedToLoad(@NonNull IOException exception) {
                    mediationLogger.error("[Baidu] failed to load images", exception);
                    mediationListener.onFailedToLoad(AdapterStatus.ERROR);
                }
            });
            imageLoader.load(baiduNativeResponse.getBaiduLogoUrl(), new NativeAdImageLoader.ImageLoadListener() {
                @Override
                public void onLoaded(@NonNull Drawable drawable) {
                    // The logo is stored before onBannerLoaded, so a render triggered by that
                    // callback already sees it.
                    adChoiceIcon = drawable;
                    mediationListener.onBannerLoaded();
                }

                @Override
                public void onFailedToLoad(@NonNull IOException exception) {
                    mediationLogger.error("[Baidu] failed to load logo", exception);
                    mediationListener.onFailedToLoad(AdapterStatus.ERROR);
                }
            });
        } else {
            // Reports EMPTY, not ERROR, when there is no usable response.
            mediationListener.onFailedToLoad(AdapterStatus.EMPTY);
        }
    }

    @Override
    public void onNativeFail(NativeErrorCode nativeErrorCode) {
        // The Baidu error code is not passed on; every failure is reported as ERROR.
        mediationListener.onFailedToLoad(AdapterStatus.ERROR);
    }

}
