/*
 * Loads one video ad from the Baidu feeds SDK and plays it in a separate activity, with playback
 * events coming back as local broadcasts. BaiduPlayer requests an ad of 640 by 360 scaled by
 * display density, keeps the first response from onNativeLoad and reports loaded or failed to the
 * MediationListener. playAd needs a loaded response; it registers a fresh EventReceiver and then
 * starts VideoActivity, so broadcasts sent during playback reach the stored NativeResponse.
 * release unregisters the receiver and destroys the Baidu request object.
 */
package com.privito.sdk.mediation.baidu.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.mediation.MediationListener;
import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;

import java.util.List;

/**
 * Baidu reports each request's result to this instance, because the constructor passes it as the
 * network listener.
 */
public class BaiduPlayer implements BaiduNative.BaiduNativeNetworkListener {
    @NonNull
    private final Context context;
    @NonNull
    private final BaiduNative baiduNative;
    @NonNull
    private final MediationListener listener;
    @Nullable
    private final RequestParameters requestParameters;
    /**
     * Set by onNativeLoad and never cleared, so it stays playable until a later load replaces it;
     * playAd does nothing while it is null.
     */
    @Nullable
    private NativeResponse nativeResponseAd = null;
    /**
     * Replaced on each playAd; it stops listening by itself after close, complete or error, or
     * when release unregisters it.
     */
    @Nullable
    private EventReceiver eventReceiver;

    public BaiduPlayer(@NonNull Context context, @NonNull String adPlaceId, @NonNull MediationListener listener) {
        this.context = context;
        this.listener = listener;
        final float density = getDisplayDensity(context);
        // The cast truncates: density 2.0 gives 1280 by 720 pixels, and density 2.625 gives 1680
        // by 945.
        final int width = (int) (640f * density);
        final int height = (int) (360f * density);
        requestParameters = new RequestParameters.Builder()
            .setWidth(width)
            .setHeight(height)
            .confirmDownloading(true)
            .build();
        // Created once, so every loadAd reuses this object and its results always arrive at
        // onNativeFail or onNativeLoad.
        baiduNative = new BaiduNative(context, adPlaceId, this);
    }

    private static float getDisplayDensity(@NonNull Context context) {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics metrics = new DisplayMetrics();
        final Display display = windowManager.getDefaultDisplay();
        // getRealMetrics exists only from API 17; older devices fall back to getMetrics, and only
        // density is read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(metrics);
        } else {
            display.getMetrics(metrics);
        }
        return metrics.density;
    }

    public void loadAd() {
        // Returns at once; the outcome arrives later through the listener callbacks.
        baiduNative.makeRequest(requestParameters);
    }

    public void playAd() {
        if (nativeResponseAd != null) {
            // Removing the previous receiver keeps one receiver registered, so each broadcast
            // reaches one NativeResponse and the listener hears it once.
            if (eventReceiver != null) {
                eventReceiver.unregister();
            }
            // The receiver is registered before the activity starts, so events sent as soon as
            // playback opens are caught.
            eventReceiver = new EventReceiver(context, nativeResponseAd, listener);
            context.startActivity(VideoActivity.buildIntent(
                context,
                nativeResponseAd.getVideoUrl(),
                nativeResponseAd.isDownloadApp()
            ));
        }
    }

    public void release() {
        if (eventReceiver != null) {
            eventReceiver.unregister();
        }
        baiduNative.destroy();
    }

    @Override
    public void onNativeFail(NativeErrorCode errorCode) {
        // Every Baidu error code is reported as ERROR; the code itself is not passed on.
        listener.onFailedToLoad(AdapterStatus.ERROR);
    }

    @Override
    public void onNativeLoad(@Nullable List<NativeResponse> list) {
        // With a null or empty list, neither listener callback is called.
        if (list != null && list.size() > 0) {
            // Only the first response is used, and it replaces any earlier one before its type is
            // checked.
            nativeResponseAd = list.get(0);
            if (nativeResponseAd != null
                && nativeResponseAd.getMaterialType() == NativeResponse.MaterialType.VIDEO) {
                listener.onBannerLoaded();
            } else {
                listener.onFailedToLoad(AdapterStatus.EMPTY);
            }
        }
    }


    /**
     * The static send methods are called from the playback screen. The registered instance turns
     * each local broadcast into the matching NativeResponse callback and tells the mediation
     * listener of the impression, click, completion and close.
     */
    public static class EventReceiver extends BroadcastReceiver {
        /**
         * Each action is listed in FILTER and handled in onReceive; a new action needs both.
         */
        private static final String ACTION_CLOSE = "close";
        private static final String ACTION_FULLSCREEN = "fullscreen";
        private static final String ACTION_START = "start";
        private static final String ACTION_COMPLETE = "complete";
        private static final String ACTION_ERROR = "error";
        private static final String ACTION_CLICK = "click";
        private static final String ACTION_HANDLE_CLICK = "handle_click";
        private static final String ACTION_IMPRESSION = "record_impression";

        /**
         * Extra keys; progress is an int passed straight to the Baidu playback callbacks.
         */
        private static final String EXTRA_PROGRESS = "progress";
        private static final String EXTRA_ERROR_TYPE = "error_type";
        private static final String EXTRA_ERROR_CODE = "error_code";

        @NonNull
        private static final IntentFilter FILTER;

        static {
            // Built once and shared by every instance.
            FILTER = new IntentFilter();
            FILTER.addAction(ACTION_CLOSE);
            FILTER.addAction(ACTION_FULLSCREEN);
            FILTER.addAction(ACTION_START);
            FILTER.addAction(ACTION_COMPLETE);
            FILTER.addAction(ACTION_ERROR);
            FILTER.addAction(ACTION_CLICK);
            FILTER.addAction(ACTION_HANDLE_CLICK);
            FILTER.addAction(ACTION_IMPRESSION);
        }

        @NonNull
        private final Context context;
        @NonNull
        private final NativeResponse nativeResponseAd;
        @NonNull
        private final MediationListener listener;

        public EventReceiver(@NonNull Context context, @NonNull NativeResponse nativeResponseAd,
                             @NonNull MediationListener listener) {
            this.context = context;
            this.nativeResponseAd = nativeResponseAd;
            this.listener = listener;
            // Creating an instance starts listening at once; unregister must end it.
            LocalBroadcastManager.getInstance(context).registerReceiver(this, FILTER);
        }

        public static void sendImpression(@NonNull Context context) {
            sendEvent(context, ACTION_IMPRESSION, null);
        }

        public static void sendClick(@NonNull Context context) {
            sendEvent(context, ACTION_CLICK, null);
        }

        /**
         * Sends handle_click with the playback progress.
         */
        public static void sendHandleClick(@NonNull Context context, int progress) {
            // The receiver turns this into a Baidu handleClick and a click report to the listener.
            sendProgressEvent(context, ACTION_HANDLE_CLICK, progress);
        }

        public static void sendStart(@NonNull Context context) {
            sendEvent(context, ACTION_START, null);
        }

        public static void sendFullscreen(@NonNull Context context, int progress) {
            sendProgressEvent(context, ACTION_FULLSCREEN, progress);
        }

        public static void sendComplete(@NonNull Context context) {
            sendEvent(context, ACTION_COMPLETE, null);
        }

        public static void sendClose(@NonNull Context context, int progress) {
            sendProgressEvent(context, ACTION_CLOSE, progress);
        }

        /**
         * The error type and code are only passed through to NativeResponse.onError.
         */
        public static void sendError(@NonNull Context context, int type, int code) {
            final Bundle bundle = new Bundle();
            bundle.putInt(EXTRA_ERROR_TYPE, type);
            bundle.putInt(EXTRA_ERROR_CODE, code);
            sendEvent(context, ACTION_ERROR, bundle);
        }

        private static void sendProgressEvent(@NonNull Context context, @NonNull String action, int progress) {
            final Bundle bundle = new Bundle();
            bundle.putInt(EXTRA_PROGRESS, progress);
            sendEvent(context, action, bundle);
        }

        /**
         * Broadcasts stay inside the app and go to every receiver registered with a matching
         * action.
         */
        private static void sendEvent(@NonNull Context context, @NonNull String action, @Nullable Bundle bundle) {
            final Intent intent = new Intent(action);
            // Intent.putExtras does not accept a null bundle
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        /**
         * Called after close, complete and error, and by release and playAd on the previous
         * receiver.
         */
        private void unregister() {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Extras are null for start, complete, click and impression because they are sent
            // without a bundle; only the cases that read extras receive one from the send helpers.
            final Bundle extras = intent.getExtras();
            // The filter lets only the eight actions through, so the action is never null here.
            switch (intent.getAction()) {
                case ACTION_CLOSE:
                    // Baidu is told first, then the listener; unregistering afterwards means later
                    // broadcasts no longer reach this ad.
                    nativeResponseAd.onClose(context, extras.getInt(EXTRA_PROGRESS));
                    listener.onBannerClose();
                    unregister();
                    break;
                case ACTION_FULLSCREEN:
                    nativeResponseAd.onFullScreen(context, extras.getInt(EXTRA_PROGRESS));
                    break;
                case ACTION_START:
                    nativeResponseAd.onStart(context);
                    break;
                case ACTION_COMPLETE:
                    nativeResponseAd.onComplete(context);
                    // The playback screen closes itself on completion, so the close is reported too.
                    listener.onVideoComplete();
                    listener.onBannerClose();
                    unregister();
                    break;
                case ACTION_ERROR: {
                    // An error ends playback like a close, so it also reports onBannerClose and
                    // stops listening.
                    final int type = extras.getInt(EXTRA_ERROR_TYPE);
                    final int code = extras.getInt(EXTRA_ERROR_CODE);
                    nativeResponseAd.onError(context, type, code);
                    listener.onBannerClose();
                    unregister();
                }
                break;
                case ACTION_CLICK:
                    // Only Baidu is told here; the listener hears of a click only through
                    // handle_click.
                    nativeResponseAd.onClickAd(context);
                    break;
                case ACTION_HANDLE_CLICK:
                    // handleClick gets no view, only the playback progress.
                    nativeResponseAd.handleClick(null, extras.getInt(EXTRA_PROGRESS));
                    listener.onBannerClicked();
                    break;
                case ACTION_IMPRESSION:
                    // The impression is recorded with no view, and the listener is told that the
                    // ad was shown.
                    nativeResponseAd.recordImpression(null);
                    listener.onBannerShow();
                    break;
            }
        }
    }
}
