/*
 * Adapts AdColony video and V4VC ads for one zone to the SDK's mediation adapter, translating
 * AdColony's availability, attempt, start and reward callbacks into MediationListener calls and
 * log lines. The constructor configures AdColony with the activity, the app id, the zone ids and a
 * client string built from version and store, then registers the adapter as a listener. loadAd
 * builds both ad objects for the zone and reports a load either straight away or on the next
 * availability change. needNotify is shared by loadAd, interruptLoadAd, the availability callback
 * and the start callback, and lets each load report at most one loaded or failed result.
 */
package com.privito.sdk.mediation.adcolony;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.privito.sdk.banner.NativeAdView;
import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.mediation.ImpressionOptions;
import com.privito.sdk.mediation.InvalidConfigurationException;
import com.privito.sdk.mediation.MediationListener;
import com.privito.sdk.mediation.MediationLogger;
import com.privito.sdk.mediation.NetworkTimeout;
import com.privito.sdk.mediation.VideoMediationAdapter;
import com.privito.sdk.mediation.VisibilityChecker;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.jirbo.adcolony.AdColonyVideoAd;

public class AdColonyVideoMediationAdapter implements VideoMediationAdapter,
        AdColonyAdAvailabilityListener,
        AdColonyAdListener,
        AdColonyV4VCListener {

    @NonNull
    private final MediationLogger mediationLogger;
    @NonNull
    private final Activity activity;
    @NonNull
    private final String zoneId;
    @Nullable
    private AdColonyV4VCAd v4VCAd;
    @Nullable
    private AdColonyVideoAd videoAd;
    @NonNull
    private final MediationListener mediationListener;
    /**
     * Set by loadAd and cleared once a result is reported, on an interrupt, or when an ad starts;
     * only while it is set do the availability callback and interruptLoadAd report to the
     * listener.
     */
    private boolean needNotify;

    public AdColonyVideoMediationAdapter(@NonNull Args args,
                                         @NonNull Activity activity,
                                         @NonNull MediationListener mediationListener,
                                         @NonNull MediationLogger mediationLogger) throws InvalidConfigurationException {
        this.mediationLogger = mediationLogger;
        this.activity = activity;
        this.mediationListener = mediationListener;
        this.zoneId = args.zoneId;
        try {
            // Any failure while configuring or registering is caught, so the constructor still
            // returns normally; interruptLoadAd then only unregisters, because needNotify is still
            // false, and the failure is reported once, on the next line.
            AdColony.configure(activity, "version:" + args.version + ",store:" + args.store, args.appId, args.getZoneIds());
            AdColony.addAdAvailabilityListener(this);
            AdColony.addV4VCListener(this);
        } catch (Exception e) {
            mediationLogger.error("AdColony Banner Controller initialization error: ", e);
            interruptLoadAd(AdapterStatus.ERROR);
            mediationListener.onFailedToLoad(AdapterStatus.ERROR);
        }
    }

    @UiThread
    @Override
    public void onActivityPaused() {
        AdColony.pause();
    }

    @UiThread
    @Override
    public void onActivityResumed() {
        AdColony.resume(this.activity);
    }

    @UiThread
    @Override
    public void onActivityDestroyed() {
        // Unregistering here stops availability and reward callbacks from reaching the adapter
        // after the activity is gone; needNotify is left unchanged.
        AdColony.removeAdAvailabilityListener(this);
        AdColony.removeV4VCListener(this);
    }

    @UiThread
    @Override
    public void loadAd() {
        this.needNotify = true;
        // Registers again after an interrupt; removing first keeps a single registration.
        AdColony.removeAdAvailabilityListener(this);
        AdColony.addAdAvailabilityListener(this);
        AdColony.removeV4VCListener(this);
        AdColony.addV4VCListener(this);
        v4VCAd = new AdColonyV4VCAd(zoneId).withListener(this);
        // Both ad types are built on every load, and showAd picks one by whether the zone is
        // flagged V4VC.
        videoAd = new AdColonyVideoAd(zoneId).withListener(this);
        final String status = AdColony.statusForZone(zoneId);
        // An "unknown" status starts the video timeout and waits for the availability callback. A
        // "loading" or "active" status reports loaded at once, and no availability change after
        // it. Any other status reports nothing here.
        if ("unknown".equals(status)) {
            mediationListener.onStartLoad(NetworkTimeout.VIDEO);
        } else if ("loading".equals(status) || "active".equals(status)) {
            // Cleared before posting, so neither a later interrupt nor an availability change can
            // report a second result; runOnUiThread runs the call at once when already on the UI
            // thread and posts it otherwise.
            needNotify = false;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mediationListener.onBannerLoaded();
                }
            });
        }
    }

    @Override
    public void interruptLoadAd(AdapterStatus status) {
        // Clearing the flag and unregistering stops further availability and reward callbacks
        // until the next loadAd. Only a load still waiting for availability reports the status.
        final boolean loading = needNotify;
        this.needNotify = false;
        AdColony.removeAdAvailabilityListener(this);
        AdColony.removeV4VCListener(this);
        if (loading) {
            mediationListener.onFailedToLoad(status);
        }
    }

    @UiThread
    @Override
    public void showAd() {
        // When the matching ad is not ready, nothing is shown and the listener is not told.
        if (AdColony.isZoneV4VC(zoneId)) {
            if (v4VCAd != null && v4VCAd.isReady()) {
                v4VCAd.show();
            }
        } else {
            if (videoAd != null && videoAd.isReady()) {
                videoAd.show();
            }
        }
    }

    @UiThread
    @Override
    public void renderAdView(@NonNull NativeAdView nativeAdView,
                             @NonNull VisibilityChecker visibilityChecker,
                             @NonNull ImpressionOptions impressionOptions) {
        // Native view rendering is not supported by this video adapter; every call throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public void invalidateAd() {

    }

    @Override
    public void clear() {
        // do nothing
    }

    @Override
    public void onAdColonyAdAvailabilityChange(final boolean available, String zoneId) {
        // Clearing the flag before posting means only the first availability change after loadAd
        // reports, with available choosing between loaded and a failure with ERROR.
        if (needNotify) {
            needNotify = false;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (available) {
                        mediationListener.onBannerLoaded();
                    } else {
                        mediationListener.onFailedToLoad(AdapterStatus.ERROR);
                    }
                }
            });
        }
    }

    @Override
    public void onAdColonyAdAttemptFinished(@NonNull AdColonyAd adcolonyAd) {
        // A shown ad reports completion; a no-fill or not-shown attempt goes through
        // interruptLoadAd with EMPTY, which reports only if a load is still waiting; close is
        // reported after every attempt.
        if (adcolonyAd.shown()) {
            this.mediationListener.onVideoComplete();
        }
        if (adcolonyAd.noFill() || adcolonyAd.notShown()) {
            interruptLoadAd(AdapterStatus.EMPTY);
        }
        mediationListener.onBannerClose();
    }

    @Override
    public void onAdColonyAdStarted(AdColonyAd adcolonyAd) {
        // Once an ad has started, a pending load can no longer report loaded or failed.
        this.needNotify = false;
        mediationListener.onBannerShow();
    }

    @Override
    public void onAdColonyV4VCReward(@NonNull AdColonyV4VCReward reward) {
        if (reward.success()) {
            // The reward is only logged and never reaches the mediation listener; the name line is
            // logged whether or not the reward succeeded.
            mediationLogger.info("AdColony V4VCR banner: success");
        }
        mediationLogger.info("AdColony V4VCR banner name: " + reward.name() + " rewarded");
    }
}
