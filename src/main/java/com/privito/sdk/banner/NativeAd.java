package com.privito.sdk.banner;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.util.Printer;
import android.view.View;
import android.view.ViewGroup;

import com.privito.sdk.consts.BannerType;
import com.privito.sdk.listeners.AdCallback;
import com.privito.sdk.listeners.AdEventCallback;
import com.privito.sdk.mediation.Dumpable;
import com.privito.sdk.mediation.ImpressionOptions;
import com.privito.sdk.mediation.MediationAdapterRegistry;
import com.privito.sdk.mediation.StandaloneVisibilityChecker;
import com.privito.sdk.mediation.VisibilityChecker;
import com.privito.sdk.network.response.GetAdResult;
import com.privito.sdk.utils.PrivitoLogger;

/**
 * A native ad whose content is rendered into a {@link NativeAdView}.
 */
public class NativeAd extends BaseBanner {
    /**
     * Used by showAd and the one-argument renderAdView for impression tracking.
     */
    @NonNull
    private final StandaloneVisibilityChecker visibilityChecker;
    @NonNull
    private MediationAdapterRegistry.NativeAdAdapterParams adapterParams;
    private boolean trackImpressions;
    @Nullable
    private NativeAdView adView;
    private boolean resumed;

    public NativeAd(@NonNull final Context context,
                    @NonNull final String adUnitId,
                    @Nullable final NativeAdView nativeAdView,
                    @Nullable final AdEventCallback callbacks) {
        // Same as the full constructor, but without an AdCallback.
        this(context, adUnitId, nativeAdView, null, callbacks);
    }

    public NativeAd(@NonNull final Context context,
                    @NonNull final String adUnitId,
                    @Nullable final NativeAdView nativeAdView,
                    @Nullable final AdCallback adCallback,
                    @Nullable final AdEventCallback callbacks) {
        super(context, new BannerConfig(adUnitId, BannerType.NATIVE), adCallback, callbacks);
        // The ad view may be null. showAd and renderAdView() then only log.
        adView = nativeAdView;
        visibilityChecker = new StandaloneVisibilityChecker();
        adapterParams = new MediationAdapterRegistry.NativeAdAdapterParams(
                context, bannerConfig, trackImpressions, new NativeListener());
    }

    /**
     * Resets a clicked ad to its initial state and marks this ad as resumed.
     */
    @UiThread
    @Override
    public void onActivityResumed() {
        // The click state is reset before the base class handles the resume.
        if (state == AdState.CLICK) {
            setState(AdState.INITIAL);
        }
        // The resumed flag gates both showAd and renderAdView().
        resumed = true;
        super.onActivityResumed();
    }

    @UiThread
    @Override
    public void onActivityPaused() {
        super.onActivityPaused();
        resumed = false;
    }

    @UiThread
    @Override
    public void onActivityDestroyed() {
        super.onActivityDestroyed();
        // The view reference is dropped after destroy, so later showAd and renderAdView() calls
        // only log.
        adView = null;
    }

    /**
     * Clears this ad and drops its ad view.
     */
    @UiThread
    @Override
    public void clear() {
        super.clear();
        adView = null;
    }

    @UiThread
    @Override
    public void showAd() {
        // Needs the ad to be resumed and a view set to View.VISIBLE. INVISIBLE or GONE views are
        // skipped with a log line.
        if (resumed && adView != null && adView.getVisibility() == View.VISIBLE) {
            renderAdView(adView, visibilityChecker);
        } else {
            PrivitoLogger.info("Can't show ad ID: " + bannerConfig.getAdUnitId() + ". Cause it's not visible.");
        }
    }

    /**
     * Setup and render {@link NativeAdView}.
     * <p>
     * You should call this method when {@link NativeAd} is ready for showing.
     *
     * @param nativeAdView Non-null {@link NativeAdView}, e.g. from {@link #newBuilder()}
     *
     * @param visibilityChecker {@link VisibilityChecker} that using for track impression
     */
    @UiThread
    public void renderAdView(@NonNull final NativeAdView nativeAdView,
                             @NonNull final VisibilityChecker visibilityChecker) {
        // Renders only when isReady() is true and an adapter is loaded. Otherwise it logs the
        // current state. The view passed in is not stored on this ad.
        if (isReady() && loadedAdapter != null) {
            loadedAdapter.renderAdView(nativeAdView, visibilityChecker,
                    ImpressionOptions.getImpressionOptions());
        } else {
            PrivitoLogger.info("Can't show ad ID: " + bannerConfig.getAdUnitId()
                    + ". Cause it's not ready. State is " + state);
        }
    }

    /**
     * Like as {@link #renderAdView(NativeAdView, VisibilityChecker)}, but uses this ad's own
     * {@link StandaloneVisibilityChecker}.
     *
     * @param nativeAdView Non-null {@link NativeAdView}, e.g. from {@link #newBuilder()}
     */
    @UiThread
    public void renderAdView(@NonNull final NativeAdView nativeAdView) {
        renderAdView(nativeAdView, visibilityChecker);
    }

    /**
     * Renders this ad into its own ad view if the ad is resumed.
     *
     * @return The rendered {@link NativeAdView} or {@code null}
     * @see #renderAdView(NativeAdView)
     */
    @Nullable
    @UiThread
    public NativeAdView renderAdView() {
        // Unlike showAd, this does not check the view's visibility.
        if (resumed && adView != null) {
            renderAdView(adView);
            return adView;
        } else {
            PrivitoLogger.info("Can't show ad ID: " + bannerConfig.getAdUnitId() + ". Cause it's not visible.");
            return null;
        }
    }

    /**
     * Create new {@link Builder} for {@link NativeAd}.
     *
     * @return {@link NativeAd.Builder} usable for create new {@link NativeAd}.
     */
    @NonNull
    public Builder newBuilder() {
        return new Builder(this);
    }

    @NonNull
    @Override
    protected MediationAdapterRegistry.AdapterParams getAdapterParams() {
        return adapterParams;
    }

    @Override
    public void loadMediationSuccess(@NonNull final GetAdResult response) {
        trackImpressions = response.isTrackImpressions();
        // Built again now that the response has set the flag that the params hand on.
        adapterParams = new MediationAdapterRegistry.NativeAdAdapterParams(
                appContext, bannerConfig, trackImpressions, new NativeListener());
        super.loadMediationSuccess(response);
    }

    /**
     * Prints the id, the state and the identity hash in hex, then the loaded adapter indented by
     * two more spaces if it is Dumpable.
     */
    void dump(@NonNull final Printer pw, @NonNull final String prefix) {
        pw.println(prefix + "NativeAd (" + toString()
                + ") {" + Integer.toHexString(System.identityHashCode(this)) + '}');
        if (loadedAdapter instanceof Dumpable) {
            ((Dumpable) (loadedAdapter)).dump(pw, prefix + "  ");
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "id:" + id + ", state:" + state;
    }

    /**
     * Builder class for {@link NativeAd}.
     */
    public static class Builder {
        @Nullable
        private String adUnitId;
        @Nullable
        private AdEventCallback callback;
        @Nullable
        private NativeAdView.Builder adViewBuilder;
        @Nullable
        private NativeAdView.Attributes adViewAttributes;
        @Nullable
        private NativeAdView adView;

        public Builder() { }

        /**
         * Copies the unit ID, the view and the event callbacks. The built ad gets no AdCallback,
         * because build() uses the constructor without one.
         */
        public Builder(@NonNull final NativeAd nativeAd) {
            adUnitId = nativeAd.bannerConfig.getAdUnitId();
            adView = nativeAd.adView;
            callback = nativeAd.callbacks;
        }

        /**
         * Registers your unit ID with this {@link Builder}.
         *
         * @param adUnitId the ad unit ID for this native ad.
         */
        @NonNull
        public Builder setAdUnitId(@NonNull final String adUnitId) {
            this.adUnitId = adUnitId;
            return this;
        }

        /**
         * Registers an existing {@link NativeAdView} with the native ad load builder.
         * The {@link NativeAdView} is used to display the native ad.
         *
         * @param nativeAdView the pre-existing {@link NativeAdView} to register with the {@link Builder}
         */
        @NonNull
        public Builder setAdView(@NonNull final NativeAdView nativeAdView) {
            // Replaces any builder set earlier. Every build() then returns this same view
            // instance.
            adViewBuilder = new FixedAdViewBuilder(nativeAdView);
            return this;
        }

        /**
         * Registers a {@link NativeAdView} builder with this {@link Builder}.
         *
         * @param adViewBuilder the custom {@link NativeAdView} builder to register with
         *                      the native ad load builder
         */
        @NonNull
        public Builder setAdViewBuilder(@NonNull final NativeAdView.Builder adViewBuilder) {
            this.adViewBuilder = adViewBuilder;
            return this;
        }

        /**
         * Registers the custom {@link NativeAdView.Builder} to use.
         *
         * @param adViewBuilder {@link NativeAdView.Builder} to use.
         * @param adViewAttributes {@link NativeAdView.Attributes} to use.
         */
        @NonNull
        public Builder setAdViewBuilder(@NonNull final NativeAdView.Builder adViewBuilder,
                                        @Nullable final NativeAdView.Attributes adViewAttributes) {
            this.adViewBuilder = adViewBuilder;
            this.adViewAttributes = adViewAttributes;
            return this;
        }

        /**
         * Registers {@link NativeAdView.Attributes} to use.
         *
         * @param adViewAttributes {@link NativeAdView.Attributes} to use.
         */
        @NonNull
        public Builder setAdViewAttributes(@Nullable final NativeAdView.Attributes adViewAttributes) {
            this.adViewAttributes = adViewAttributes;
            return this;
        }

        /**
         * Registers an {@link AdEventCallback} listener with the ad builder.
         *
         * @param callback The {@link AdEventCallback} to register with the native ad
         *                                    builder.
         */
        @NonNull
        public Builder setCallback(@Nullable final AdEventCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Constructs a new {@link NativeAd}.
         */
        @NonNull
        public NativeAd build(@NonNull final Context context) {
            // A null or empty unit ID throws IllegalArgumentException.
            if (TextUtils.isEmpty(adUnitId)) {
                throw new IllegalArgumentException("adUnitId");
            }
            if (adViewBuilder != null) {
                // A view from the builder replaces the one copied from an existing ad.
                // createAdView is given no parent.
                adView = adViewBuilder.createAdView(context, null);
            }
            if (adView != null && adViewAttributes != null) {
                // Attributes are applied only when there is a view. They are set on the view
                // itself, so a view passed to setAdView is changed in place.
                adView.setAttributes(adViewAttributes);
            }
            return new NativeAd(context, adUnitId, adView, callback);
        }
    }

    /**
     * Ignores the context and the parent and returns the same view on every call.
     */
    private static class FixedAdViewBuilder implements NativeAdView.Builder {
        @NonNull
        private final NativeAdView adView;

        public FixedAdViewBuilder(@NonNull final NativeAdView adView) {
            this.adView = adView;
        }

        @NonNull
        @Override
        public NativeAdView createAdView(@NonNull final Context context, @Nullable final ViewGroup parent) {
            return adView;
        }
    }

    private class NativeListener extends MediationListener {
        /**
         * Adds nothing to MediationListener.
         */
        private NativeListener() {
            super();
        }
    }
}
