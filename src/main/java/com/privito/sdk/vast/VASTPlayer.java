/*
 * Turns a VAST XML string into an AdData on a background thread, then launches VASTActivity to
 * play it and forwards the activity's local broadcasts to a listener. Calls must come in order:
 * prepareVastModel has to end in vastReady before play, because the adData field that play sends
 * to the activity is set only by that main-thread callback. The ACTION_ strings, EXTRA_ERROR and
 * the error codes are what this class and the activity use to talk to each other. The receiver
 * stays registered from play until a CLOSE broadcast arrives, and then it unregisters itself.
 */
package com.privito.sdk.vast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.privito.sdk.vast.model.AdData;
import com.privito.sdk.vast.model.FirstIconSelector;
import com.privito.sdk.vast.model.LargestCompanionSelector;
import com.privito.sdk.vast.model.MediaFile;
import com.privito.sdk.vast.model.MediaFiles;
import com.privito.sdk.vast.model.Vast;
import com.privito.sdk.vast.model.VastException;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a VAST document into an AdData and plays it in VASTActivity, reporting to the listener.
 */
public class VASTPlayer {
    /**
     * These are the actions of the local broadcasts the activity sends back, and play registers
     * the receiver for exactly these five.
     */
    static final String ACTION_SHOW = "com.privito.sdk.vast.SHOW";
    static final String ACTION_CLICK = "com.privito.sdk.vast.CLICK";
    static final String ACTION_COMPLETE = "com.privito.sdk.vast.COMPLETE";
    static final String ACTION_CLOSE = "com.privito.sdk.vast.CLOSE";
    static final String ACTION_ERROR = "com.privito.sdk.vast.ERROR";
    /**
     * This is the int extra of an ERROR broadcast that carries the code; if it is absent, the
     * receiver reports ERROR_PLAYBACK.
     */
    static final String EXTRA_ERROR = "error";

    // VAST error codes: XML parsing error, no ads, no supported media file, media not playable
    static final int ERROR_XML = 100;
    static final int ERROR_NO_ADS = 303;
    static final int ERROR_NO_MEDIA = 403;
    static final int ERROR_PLAYBACK = 405;

    /**
     * MIME types are lower-cased before they are compared with this list, so its entries must stay
     * lower case.
     */
    private static final List<String> PLAYABLE_TYPES = Arrays.asList("video/mp4", "video/3gpp", "video/webm");

    /**
     * Picks the first media file whose type Android's MediaPlayer plays.
     */
    static final MediaFiles.MediaFileSelector PLAYABLE_MEDIA = new MediaFiles.MediaFileSelector() {
        @Nullable
        @Override
        public MediaFile select(@NonNull List<MediaFile> mediaFiles) {
            // List order decides the result: the first playable file wins, even if a later one
            // would also play.
            for (MediaFile mediaFile : mediaFiles) {
                // Lower-casing with Locale.US keeps the match independent of the device locale, so
                // "VIDEO/MP4" still matches "video/mp4".
                if (PLAYABLE_TYPES.contains(mediaFile.mimeType.toLowerCase(Locale.US))) {
                    return mediaFile;
                }
            }
            return null;
        }
    };

    @NonNull
    private final Context context;
    private final boolean closeButtonEnabled;
    @NonNull
    private final VASTPlayerListener listener;
    @NonNull
    private final Handler handler = new Handler(Looper.getMainLooper());
    @Nullable
    private AdData adData;

    /**
     * Relays the activity's events; it is registered from play() until the activity closes.
     */
    @NonNull
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case ACTION_SHOW:
                    listener.vastShow();
                    break;
                case ACTION_CLICK:
                    listener.vastClick();
                    break;
                case ACTION_COMPLETE:
                    listener.vastComplete();
                    break;
                case ACTION_ERROR:
                    listener.vastError(intent.getIntExtra(EXTRA_ERROR, ERROR_PLAYBACK));
                    break;
                case ACTION_CLOSE:
                    // Unregistering before calling vastClose lets a listener call play() again
                    // from inside vastClose; if the order were reversed, this unregister would
                    // undo the new registration.
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                    listener.vastClose();
                    break;
            }
        }
    };

    /**
     * closeButtonEnabled is only forwarded to VASTActivity as an extra when play runs.
     */
    public VASTPlayer(@NonNull Context context, boolean closeButtonEnabled, @NonNull VASTPlayerListener listener) {
        this.context = context;
        this.closeButtonEnabled = closeButtonEnabled;
        this.listener = listener;
    }

    /**
     * Parses the document, following wrappers over the network, on a worker thread; then reports
     * vastReady or vastError on the main thread.
     */
    public void prepareVastModel(@NonNull final String vastXml) {
        // Uses a separate thread because following wrappers means network I/O, which must stay off
        // the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdData data = null;
                int error;
                try {
                    // The three selectors decide which media file, icon and companion end up in
                    // the AdData; only the companion selector needs the context.
                    data = AdData.AdDataFactory.create(Vast.parse(vastXml), PLAYABLE_MEDIA,
                            new FirstIconSelector(), new LargestCompanionSelector(context));
                    // 0 marks success for the main-thread check, so a parsed ad with no mediaUrl
                    // still fails with ERROR_NO_MEDIA (403).
                    error = data.mediaUrl == null ? ERROR_NO_MEDIA : 0;
                } catch (VastException e) {
                    // A VastException counts as "no ads" (303), while I/O and pull-parser failures
                    // count as XML errors (100).
                    error = ERROR_NO_ADS;
                } catch (IOException | XmlPullParserException e) {
                    error = ERROR_XML;
                }
                // Copied into finals so that the posted Runnable can capture them.
                final AdData result = data;
                final int code = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            adData = result;
                            listener.vastReady();
                        } else {
                            listener.vastError(code);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Starts the full-screen video of the prepared ad.
     */
    public void play() {
        // Registering before starting the activity ensures the activity's first SHOW broadcast is
        // not missed.
        final IntentFilter filter = new IntentFilter(ACTION_SHOW);
        filter.addAction(ACTION_CLICK);
        filter.addAction(ACTION_COMPLETE);
        filter.addAction(ACTION_CLOSE);
        filter.addAction(ACTION_ERROR);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        context.startActivity(new Intent(context, VASTActivity.class)
                .putExtra(VASTActivity.EXTRA_AD_DATA, adData)
                .putExtra(VASTActivity.EXTRA_CLOSE_BUTTON, closeButtonEnabled));
    }

    /**
     * Every callback runs on the main thread: vastReady and vastError from prepareVastModel arrive
     * through the handler, and the rest arrive through the local broadcast receiver.
     */
    public interface VASTPlayerListener {
        void vastReady();

        void vastError(int error);

        void vastShow();

        void vastClick();

        void vastComplete();

        void vastDismiss();

        void vastClose();
    }
}
