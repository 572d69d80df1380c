/*
 * Plays a Baidu video ad full screen in a layout built entirely in code: a VideoView filling the
 * screen and a call-to-action button at the bottom end. The caller starts it with the Intent from
 * buildIntent, which carries the video URL and whether the ad installs an app. Playback is
 * reported through BaiduPlayer.EventReceiver: start and impression once the video is prepared, and
 * complete or error at the end. Back sends close with the position, and the button sends click
 * with the position. Completion and error finish the activity themselves, and Back finishes it
 * through the default handling.
 */
package com.privito.sdk.mediation.baidu.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.privito.sdk.mediation.baidu.R;

/**
 * Plays a Baidu video ad full screen and reports playback through BaiduPlayer.EventReceiver. The
 * screen closes itself when the video completes or fails.
 */
public class VideoActivity extends Activity implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final String EXTRA_VIDEO_URL = "video_url";
    private static final String EXTRA_DOWNLOAD_APP = "download_app";

    /**
     * Set in onCreate, and read afterwards by the player callbacks and the click handler, so they
     * rely on onCreate having run.
     */
    private VideoView videoView;

    @NonNull
    public static Intent buildIntent(@NonNull Context context, String videoUrl, boolean isDownloadApp) {
        return new Intent(context, VideoActivity.class)
                .putExtra(EXTRA_VIDEO_URL, videoUrl)
                .putExtra(EXTRA_DOWNLOAD_APP, isDownloadApp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FrameLayout root = new FrameLayout(this);
        videoView = new VideoView(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        // Setting the URI starts preparation, and playback begins only in onPrepared, so nothing
        // plays before the player is ready.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra(EXTRA_VIDEO_URL)));
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // The call to action hands the click to Baidu, which installs the app or opens its page.
        final Button callToAction = new Button(this);
        // The flag only picks the button label. Without the extra it defaults to false and the
        // show text is used.
        callToAction.setText(getIntent().getBooleanExtra(EXTRA_DOWNLOAD_APP, false)
                ? R.string.call_to_action_load : R.string.call_to_action_show);
        callToAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click carries the current playback position in milliseconds.
                BaiduPlayer.EventReceiver.sendHandleClick(VideoActivity.this, videoView.getCurrentPosition());
            }
        });
        root.addView(callToAction, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        setContentView(root);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        videoView.start();
        // Start is sent before impression, and both are sent only after preparation succeeds. A
        // video that fails to prepare reports an error instead.
        BaiduPlayer.EventReceiver.sendStart(this);
        BaiduPlayer.EventReceiver.sendImpression(this);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        BaiduPlayer.EventReceiver.sendComplete(this);
        // Complete is sent before finish, while the activity still exists as the context for the
        // broadcast.
        finish();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        BaiduPlayer.EventReceiver.sendError(this, what, extra);
        finish();
        // Returning true marks the error as handled, so VideoView shows no error dialog of its own
        // and onCompletion is not called as well.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Close is sent with the position before super finishes the activity.
        BaiduPlayer.EventReceiver.sendClose(this, videoView.getCurrentPosition());
        super.onBackPressed();
    }
}
