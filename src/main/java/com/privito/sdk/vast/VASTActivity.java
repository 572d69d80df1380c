/*
 * Full-screen VAST player driven by an AdData passed in the launching intent. onCreate builds the
 * view tree in code, and a MediaPlayer prepares the media URL asynchronously. onPrepared starts
 * playback and a progress runnable that samples the position every 250 ms to fire progress and
 * quartile events and to reveal the icon. On completion the activity either finishes or shows the
 * companion as end card with close enabled, and on an error it broadcasts ACTION_ERROR and
 * finishes. Tracking URLs are filled with the playhead and asset and hit on a shared single-thread
 * executor, which also loads the images.
 */
package com.privito.sdk.vast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.privito.sdk.R;
import com.privito.sdk.utils.BrowserLauncher;
import com.privito.sdk.vast.model.AdData;
import com.privito.sdk.vast.model.MacroUrlBuilder;
import com.privito.sdk.vast.model.TrackingEventUrl;
import com.privito.sdk.vast.util.HttpClient;
import com.privito.sdk.vast.util.VASTLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Plays a VAST ad full screen: the video with play/pause, close and "learn more" buttons, the icon
 * from its offset on and the companion as end card. It fires the ad's tracking events and tells
 * VASTPlayer about show, click, complete, error and close through local broadcasts.
 */
public class VASTActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * Keys of the launching intent: the parcelable AdData, and whether the close button is visible
     * from the start.
     */
    static final String EXTRA_AD_DATA = "adData";
    static final String EXTRA_CLOSE_BUTTON = "closeButton";

    // Codes of AdData's tracking events
    private static final int IMPRESSION = 1;
    private static final int EXTRA_IMPRESSION = 2;
    private static final int CLICK = 3;
    private static final int ICON_VIEW = 4;
    private static final int ICON_CLICK = 5;
    private static final int COMPANION_CLICK = 6;
    private static final int CREATIVE_VIEW = 7;
    private static final int START = 8;
    private static final int FIRST_QUARTILE = 9;
    private static final int MIDPOINT = 10;
    private static final int THIRD_QUARTILE = 11;
    private static final int COMPLETE = 12;
    private static final int PAUSE = 13;
    private static final int RESUME = 14;
    private static final int CLOSE = 15;
    private static final int CLOSE_LINEAR = 16;
    /**
     * Fired on every tick; fire's offset check decides which progress URLs are due at the sampled
     * position.
     */
    private static final int PROGRESS = 17;
    private static final int SKIP = 18;
    private static final int COMPANION_VIEW = 19;

    /**
     * Milliseconds between progress ticks, so quartile and progress events can fire up to this
     * late.
     */
    private static final int PROGRESS_INTERVAL = 250;
    /**
     * One background thread shared by every instance for image loads and tracking hits, so these
     * tasks run one at a time in submission order.
     */
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Made during field setup on the main thread, so its posts run on the UI thread.
     */
    @NonNull
    private final Handler handler = new Handler();
    private AdData adData;
    private MediaPlayer player;
    private ImageView playPause;
    private ImageView close;
    private ImageView icon;
    private ImageView companion;
    /**
     * started means the player is prepared and play may resume, playing means started and not
     * paused, and completed means the end was reached, which suppresses SKIP on destroy.
     */
    private boolean started;
    private boolean playing;
    private boolean completed;
    /**
     * Both in milliseconds from MediaPlayer; position is what fire checks event offsets against.
     */
    private int position;
    private int duration;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            // Runs on the UI thread through handler and is first posted from onPrepared, so the
            // player is ready when it reads the position.
            position = player.getCurrentPosition();
            fire(PROGRESS);
            // Integer comparisons avoid division: with duration 20000, first quartile is due from
            // 5000 (5000*4 >= 20000), midpoint from 10000, third quartile from 15000 (60000 >=
            // 60000).
            if (position * 4 >= duration) {
                fire(FIRST_QUARTILE);
            }
            if (position * 2 >= duration) {
                fire(MIDPOINT);
            }
            if (position * 4 >= duration * 3) {
                fire(THIRD_QUARTILE);
            }
            // icon exists only when nonLinear is set, so the null check also guards icon; the
            // visibility test makes ICON_VIEW fire only on the tick that reveals it.
            if (adData.nonLinear != null && position >= adData.nonLinear.offset
                    && icon.getVisibility() != View.VISIBLE) {
                icon.setVisibility(View.VISIBLE);
                fire(ICON_VIEW);
            }
            // Reschedules itself; pause, completion, failure and destroy each remove it.
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The rest of onCreate dereferences adData, so the launching intent must carry
        // EXTRA_AD_DATA.
        adData = getIntent().getParcelableExtra(EXTRA_AD_DATA);
        final FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        final SurfaceView surface = new SurfaceView(this);
        // Fixed ids let onClick tell the views apart; a tap on the surface falls through to the
        // click-through branch.
        surface.setId(R.id.vast_surface);
        // The player is attached when the surface exists and detached when it is destroyed.
        surface.getHolder().addCallback(this);
        surface.setOnClickListener(this);
        root.addView(surface, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Starts with the pause image because playback begins as soon as the player is prepared.
        playPause = addButton(root, R.id.vast_play_pause, R.drawable.ic_pause_circle_outline_black_24dp, Gravity.BOTTOM | Gravity.START);
        // Added only with a click-through URL, since its tap goes to the final branch of onClick,
        // which needs that URL.
        if (adData.clickThroughUrl != null) {
            addButton(root, R.id.vast_info, R.drawable.ic_error_outline_black_24dp, Gravity.BOTTOM | Gravity.END);
        }
        if (adData.nonLinear != null) {
            icon = addImage(root, R.id.vast_icon, adData.nonLinear.width, adData.nonLinear.height, Gravity.TOP | Gravity.START);
            // INVISIBLE keeps its layout space; the progress runnable shows it once the position
            // reaches nonLinear.offset.
            icon.setVisibility(View.INVISIBLE);
            load(icon, adData.nonLinear.creativeUrl);
        }
        if (adData.companion != null) {
            companion = addImage(root, R.id.vast_companion, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            // GONE until completion, when it covers the video as the end card.
            companion.setVisibility(View.GONE);
            load(companion, adData.companion.resourceUrl);
        }
        // Added last, so it sits above the companion in the FrameLayout and stays tappable over
        // the end card.
        close = addButton(root, R.id.vast_close, R.drawable.ic_highlight_off_black_24dp, Gravity.TOP | Gravity.END);
        // Without the extra, close stays hidden until completion shows it, and back presses are
        // ignored meanwhile.
        close.setVisibility(getIntent().getBooleanExtra(EXTRA_CLOSE_BUTTON, false) ? View.VISIBLE : View.GONE);
        setContentView(root);

        // Listeners are set before prepareAsync, so onPrepared or onError cannot be missed.
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        try {
            player.setDataSource(adData.mediaUrl);
            // prepareAsync returns at once; onPrepared or onError follows later on the main
            // thread.
            player.prepareAsync();
        } catch (IOException e) {
            VASTLog.e("Cannot play <" + adData.mediaUrl + ">", e);
            // fail broadcasts the error and finishes; onDestroy still fires its close events and
            // sends ACTION_CLOSE.
            fail();
        }
    }

    /**
     * Adds a clickable image; sizes are in dp unless they are MATCH_PARENT.
     */
    @NonNull
    private ImageView addImage(@NonNull FrameLayout root, int id, int width, int height, int gravity) {
        final float density = getResources().getDisplayMetrics().density;
        final ImageView view = new ImageView(this);
        view.setId(id);
        view.setOnClickListener(this);
        // Positive sizes are scaled from dp to px, while MATCH_PARENT and WRAP_CONTENT are
        // negative and pass through; 48 dp at density 2.0 becomes 96 px.
        root.addView(view, new FrameLayout.LayoutParams(width > 0 ? Math.round(width * density) : width,
                height > 0 ? Math.round(height * density) : height, gravity));
        return view;
    }

    @NonNull
    private ImageView addButton(@NonNull FrameLayout root, int id, int drawable, int gravity) {
        final ImageView view = addImage(root, id, 48, 48, gravity);
        view.setImageResource(drawable);
        view.setColorFilter(Color.WHITE);
        return view;
    }

    private void load(@NonNull final ImageView view, @NonNull final String url) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // try-with-resources closes the stream on the executor thread; only setting the
                // bitmap runs on the UI thread, and if decoding fails, null is set and the view
                // stays empty.
                try (InputStream stream = HttpClient.openStream(url)) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(stream);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                } catch (IOException e) {
                    VASTLog.e("Cannot load <" + url + ">", e);
                }
            }
        });
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // Detaching keeps the player from drawing to a surface that no longer exists.
        player.setDisplay(null);
    }

    @Override
    public void onPrepared(@NonNull MediaPlayer mediaPlayer) {
        // Read once here; the quartile math and fire use it from now on.
        duration = mediaPlayer.getDuration();
        started = true;
        // position is still 0 during the following fires, because the progress runnable posted by
        // resumePlayback has not run yet.
        resumePlayback();
        fire(IMPRESSION);
        fire(EXTRA_IMPRESSION);
        fire(CREATIVE_VIEW);
        fire(START);
        // ACTION_SHOW goes out only after a successful prepare; a failure sends ACTION_ERROR
        // instead.
        send(VASTPlayer.ACTION_SHOW);
    }

    @Override
    public void onCompletion(@NonNull MediaPlayer mediaPlayer) {
        handler.removeCallbacks(progress);
        playing = false;
        // Pinned to duration, so COMPLETE and any later events see the full playhead rather than
        // the last tick's value.
        position = duration;
        completed = true;
        fire(COMPLETE);
        send(VASTPlayer.ACTION_COMPLETE);
        // Without a companion the activity closes at once; otherwise the end card appears, the
        // play button is removed and close is shown.
        if (companion == null) {
            finish();
        } else {
            companion.setVisibility(View.VISIBLE);
            playPause.setVisibility(View.GONE);
            close.setVisibility(View.VISIBLE);
            fire(COMPANION_VIEW);
        }
    }

    @Override
    public boolean onError(@NonNull MediaPlayer mediaPlayer, int what, int extra) {
        VASTLog.d("Playback error " + what + "/" + extra);
        fail();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    private void fail() {
        handler.removeCallbacks(progress);
        playing = false;
        // Always reports ERROR_PLAYBACK, whether preparing or playing failed.
        final Intent intent = new Intent(VASTPlayer.ACTION_ERROR).putExtra(VASTPlayer.EXTRA_ERROR, VASTPlayer.ERROR_PLAYBACK);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // finish leads to onDestroy, which fires SKIP because completed is false, then
        // CLOSE_LINEAR and CLOSE, and sends ACTION_CLOSE after the error.
        finish();
    }

    @Override
    public void onClick(@NonNull View view) {
        final int id = view.getId();
        if (id == R.id.vast_close) {
            finish();
        } else if (id == R.id.vast_play_pause) {
            // Resume works only after preparation; taps before that do nothing.
            if (playing) {
                pausePlayback();
            } else if (started) {
                resumePlayback();
                fire(RESUME);
            }
        } else if (id == R.id.vast_icon) {
            fire(ICON_CLICK);
            // Fires its own click event but sends no ACTION_CLICK broadcast, unlike the companion
            // and video branches.
            open(adData.nonLinear.clickThroughUrl);
        } else if (id == R.id.vast_companion) {
            fire(COMPANION_CLICK);
            send(VASTPlayer.ACTION_CLICK);
            // The events and broadcast go out even when the companion has no click-through URL;
            // open then does nothing.
            open(adData.companion.clickThroughUrl);
        } else if (adData.clickThroughUrl != null) {
            // The video itself or the info button
            fire(CLICK);
            send(VASTPlayer.ACTION_CLICK);
            open(adData.clickThroughUrl);
        }
    }

    private void open(@Nullable String url) {
        if (url != null) {
            // No callbacks; tracking has already fired whether or not an app can open the URL.
            BrowserLauncher.openUrl(this, url, null, null);
        }
    }

    private void resumePlayback() {
        player.start();
        playing = true;
        playPause.setImageResource(R.drawable.ic_pause_circle_outline_black_24dp);
        // post rather than postDelayed, so the first tick runs right after the current UI work.
        handler.post(progress);
    }

    private void pausePlayback() {
        player.pause();
        playing = false;
        playPause.setImageResource(R.drawable.ic_play_circle_outline_black_24dp);
        handler.removeCallbacks(progress);
        // Fired both for a tap on pause and when the activity goes into the background.
        fire(PAUSE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses playback; the activity has no onResume, so playback restarts
        // only when the user taps play.
        if (playing) {
            pausePlayback();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while close is hidden, so the ad cannot be left before the close
        // button appears.
        if (close.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(progress);
        // A close before the end counts as a skip, fired at the last sampled position.
        if (!completed) {
            fire(SKIP);
        }
        fire(CLOSE_LINEAR);
        fire(CLOSE);
        // Released only after the final events are fired; nothing here uses the player afterwards.
        player.release();
        // Sent on every exit, including after ACTION_ERROR or ACTION_COMPLETE.
        send(VASTPlayer.ACTION_CLOSE);
    }

    private void send(@NonNull String action) {
        // Local broadcasts stay inside this app's process, which is where VASTPlayer receives
        // these actions.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
    }

    /**
     * Fires each not yet fired, enabled event of the type whose offset the playback has reached.
     */
    private void fire(int type) {
        for (TrackingEventUrl event : adData.events) {
            // fired is set before the hit is queued, so a later call skips the event even if the
            // request fails.
            if (event.type == type && event.shouldFire() && event.matchesOffset(position, duration)) {
                event.fired = true;
                // The playhead and asset macros are filled from position and mediaUrl when the
                // event fires.
                hit(MacroUrlBuilder.create(event.url)
                        .setContentPlayhead(position)
                        .setAssetUri(adData.mediaUrl)
                        .build());
            }
        }
    }

    private static void hit(@NonNull final String url) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The reply is closed at once because only reaching the endpoint matters;
                    // failures are logged at debug level and not retried.
                    HttpClient.execute(url).close();
                } catch (IOException e) {
                    VASTLog.d("Failed to hit tracking endpoint <" + url + ">");
                }
            }
        });
    }
}
