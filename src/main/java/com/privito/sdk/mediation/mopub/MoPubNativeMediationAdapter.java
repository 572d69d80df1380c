/*
 * Bridges MoPub native ads into the mediation flow: loadAd issues a MoPubNative request, and
 * onNativeLoad turns the returned ad into an AdData through the subclass's WrapperAd. The images
 * are fetched next, and only once every image has arrived is adData stored and onBannerLoaded
 * reported. This instance registers itself as MoPub's renderer, so rendering runs back through the
 * subclass's renderAdView(View, BaseNativeAd), which draws the stored adData. MoPub impressions
 * and clicks are forwarded to the listener. Clicks, failures and interruptions all go through
 * invalidateAd, which tears down the shared nativeAd and request state.
 */
package com.privito.sdk.mediation.mopub;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.privito.sdk.banner.NativeAdView;
import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.mediation.ImpressionOptions;
import com.privito.sdk.mediation.MediationListener;
import com.privito.sdk.mediation.MediationLogger;
import com.privito.sdk.mediation.NativeAdData;
import com.privito.sdk.mediation.NativeAdImageLoader;
import com.privito.sdk.mediation.NativeMediationAdapter;
import com.privito.sdk.mediation.NetworkTimeout;
import com.privito.sdk.mediation.VisibilityChecker;
import com.privito.sdk.network.ImageLoaderDispatcher;
import com.mopub.common.util.Drawables;
import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.MoPubAdRenderer;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;

import java.io.IOException;

/**
 * One instance acts as request listener, renderer and event listener at once, so every MoPub
 * callback for its request lands here.
 */
abstract class MoPubNativeMediationAdapter implements NativeMediationAdapter, MoPubAdRenderer<BaseNativeAd>,
        MoPubNative.MoPubNativeNetworkListener, NativeAd.MoPubNativeEventListener {
    /**
     * Final and destroyed by invalidateAd, with no path here that recreates it.
     */
    @NonNull
    private final MoPubNative moPubNative;
    @NonNull
    private final NativeAdImageLoader imageLoader;

    @NonNull
    protected final MediationListener mediationListener;
    @NonNull
    protected final MediationLogger mediationLogger;
    /**
     * Bundled fallback drawable for the AdChoice icon when the ad gives no privacy icon URL.
     */
    @NonNull
    protected final Drawable privacyIcon;

    /**
     * Set only after all images have loaded; renderAdView refuses to render while it is null.
     */
    @Nullable
    protected NativeAdData.AdData adData;
    /**
     * Set as soon as MoPub returns an ad, before images load, and cleared to null by invalidateAd.
     */
    @Nullable
    protected NativeAd nativeAd;

    public MoPubNativeMediationAdapter(@NonNull Args args,
                                       @NonNull Context context,
                                       @NonNull MediationListener mediationListener,
                                       @NonNull MediationLogger mediationLogger) {
        this.moPubNative = new MoPubNative(context, args.adUnitId, this);
        // MoPub chooses a renderer through supports(), so each subclass decides here whether it
        // handles static or video ads.
        this.moPubNative.registerAdRenderer(this);
        this.mediationListener = mediationListener;
        this.mediationLogger = mediationLogger;
        this.imageLoader = new NativeAdImageLoader(context.getResources(), new ImageLoaderDispatcher(context));
        this.privacyIcon = Drawables.NATIVE_PRIVACY_INFORMATION_ICON.createDrawable(context);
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
        moPubNative.makeRequest();
        // The listener is told of the load only after the request has been issued.
        mediationListener.onStartLoad(NetworkTimeout.STANDARD);
    }

    @Override
    @UiThread
    public void clear() {
        // Detaches event callbacks but keeps nativeAd, so a later renderAdView can reattach the
        // listener and render again.
        if (nativeAd != null) {
            nativeAd.setMoPubNativeEventListener(null);
        }
    }

    @Override
    public void interruptLoadAd(final AdapterStatus status) {
        // Tears everything down first, then reports the caller's status as the failure.
        invalidateAd();
        mediationListener.onFailedToLoad(status);
    }

    @Override
    @UiThread
    public void showAd() {
        // Native ads are shown only through renderAdView.
        throw new UnsupportedOperationException();
    }

    @Override
    @UiThread
    public void renderAdView(@NonNull NativeAdView nativeAdView,
                             @NonNull VisibilityChecker visibilityChecker,
                             @NonNull ImpressionOptions options) {
        // Both are required: nativeAd exists from onNativeLoad onwards, but adData only once
        // images finish, so a render in between is rejected here.
        if (nativeAd == null || adData == null) {
            mediationLogger.error("[MoPub] nativeAd does not available for showing");
            return;
        }

        // Reattached on every render because clear() may have removed it; without it onImpression
        // and onClick would not fire.
        nativeAd.setMoPubNativeEventListener(this);
        // prepare must precede renderAdView on the same view.
        nativeAd.prepare(nativeAdView);
        nativeAd.renderAdView(nativeAdView);
    }

    @Override
    public void invalidateAd() {
        // The request object is destroyed and the image load cancelled too, so an invalidated
        // adapter does not deliver a late onNativeLoad or onBannerLoaded.
        moPubNative.destroy();
        imageLoader.cancel();

        if (nativeAd != null) {
            nativeAd.setMoPubNativeEventListener(null);
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public void onNativeLoad(@NonNull final NativeAd nativeAd) {
        // Stored before the image load starts so that invalidateAd during loading can still
        // destroy it.
        this.nativeAd = nativeAd;
        // The subclass casts the base ad to its own type; this relies on supports() having
        // admitted only that type.
        final WrapperAd ad = buildWrapper(nativeAd.getBaseNativeAd());

        // Text fields are copied as-is and may be null; image, rating and AdChoice parts are
        // filled through nested builders below.
        NativeAdData.AdData.Builder builder = new NativeAdData.AdData.Builder()
                .setTitle(ad.getTitle())
                .setText(ad.getText())
                .setCallToAction(ad.getCallToAction());
        builder
                .setIcon(new NativeAdData.Setter<NativeAdData.AdData.Image.Builder>() {
                    @Override
                    public NativeAdData.AdData.Image.Builder set(@NonNull NativeAdData.AdData.Image.Builder builder) {
                        return builder.setUrl(ad.getIconImageUrl());
                    }
                })
                .setImage(new NativeAdData.Setter<NativeAdData.AdData.Image.Builder>() {
                    @Override
                    public NativeAdData.AdData.Image.Builder set(@NonNull NativeAdData.AdData.Image.Builder builder) {
                        return builder.setUrl(ad.getMainImageUrl());
                    }
                })
                .setStarRating(new NativeAdData.Setter<NativeAdData.AdData.Rating.Builder>() {
                    @Override
                    public NativeAdData.AdData.Rating.Builder set(@NonNull NativeAdData.AdData.Rating.Builder builder) {
                        return builder.setValue(ad.getStarRating());
                    }
                })
                .setAdChoice(new NativeAdData.Setter<NativeAdData.AdData.AdChoice.Builder>() {
                    @Override
                    public NativeAdData.AdData.AdChoice.Builder set(@NonNull NativeAdData.AdData.AdChoice.Builder builder) {
                        return builder.setIcon(new NativeAdData.Setter<NativeAdData.AdData.Image.Builder>() {
                            @Override
                            public NativeAdData.AdData.Image.Builder set(@NonNull NativeAdData.AdData.Image.Builder builder) {
                                // TextUtils.isEmpty treats null and "" alike; in that case the
                                // bundled privacyIcon drawable is set, otherwise the ad's URL.
                                String imageUrl = ad.getPrivacyInformationIconImageUrl();
                                if (TextUtils.isEmpty(imageUrl)) {
                                    builder.setDrawable(privacyIcon);
                                } else {
                                    builder.setUrl(imageUrl);
                                }
                                return builder.setUrl(imageUrl);
                            }
                        }).setClickUrl(ad.getPrivacyInformationIconClickThroughUrl());
                    }
                });
        // Success stores the finished adData and reports a load; an image failure reports ERROR
        // without invalidating, so nativeAd stays set.
        imageLoader.load(builder.build(), new NativeAdImageLoader.Listener() {
            @Override
            public void onAllImageLoaded(@NonNull NativeAdData.AdData adData) {
                MoPubNativeMediationAdapter.this.adData = adData;
                mediationListener.onBannerLoaded();
            }

            @Override
            public void onFailedToLoad(@NonNull IOException exception) {
                mediationLogger.error("[MoPub] failed to load images", exception);
                mediationListener.onFailedToLoad(AdapterStatus.ERROR);
            }
        });
    }

    @Override
    public void onNativeFail(NativeErrorCode errorCode) {
        // Maps MoPub codes: NETWORK_NO_FILL and EMPTY_AD_RESPONSE become EMPTY, and any other code
        // becomes ERROR.
        invalidateAd();
        switch (errorCode) {
            case NETWORK_NO_FILL:
            case EMPTY_AD_RESPONSE:
                mediationListener.onFailedToLoad(AdapterStatus.EMPTY);
                break;

            default:
                mediationListener.onFailedToLoad(AdapterStatus.ERROR);
                break;
        }
    }

    @Override
    @NonNull
    public View createAdView(@NonNull Context context, @Nullable final ViewGroup parent) {
        // Views are always supplied by the caller as a NativeAdView, so MoPub is never asked to
        // create one.
        throw new UnsupportedOperationException();
    }

    @Override
    public void onImpression(View view) {
        // MoPub's impression is reported as the banner being shown.
        mediationListener.onBannerShow();
    }

    @Override
    public void onClick(View view) {
        // The ad is destroyed and nativeAd cleared before the listener learns of the click, so it
        // cannot be rendered again.
        invalidateAd();
        mediationListener.onBannerClicked();
    }

    @NonNull
    protected abstract WrapperAd buildWrapper(@NonNull BaseNativeAd baseNativeAd);

    /**
     * Common read-only view of a MoPub ad, so the base class builds AdData without knowing the
     * subtype; any getter may return null.
     */
    interface WrapperAd {
        @Nullable
        String getTitle();

        @Nullable
        String getText();

        @Nullable
        String getCallToAction();

        @Nullable
        String getIconImageUrl();

        @Nullable
        String getMainImageUrl();

        @Nullable
        Double getStarRating();

        @Nullable
        String getPrivacyInformationIconImageUrl();

        @Nullable
        String getPrivacyInformationIconClickThroughUrl();
    }
}
