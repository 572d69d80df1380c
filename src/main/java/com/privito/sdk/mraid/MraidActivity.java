/*
 * Shows an interstitial MRAIDView full screen, built from the HTML carried by the launching
 * Intent. It passes its own life cycle on to the view. It reports to the launcher only through
 * MRAIDBroadcastReceiver.send: show once the creative has loaded, hide on Back or a close from the
 * creative, and click when a link opens. Only the browser feature acts; expand, resize and the
 * other device features do nothing.
 */
package com.privito.sdk.mraid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.privito.sdk.utils.BrowserLauncher;

/**
 * Shows an interstitial MRAID creative full screen. Show, click and hide go out through
 * MRAIDBroadcastReceiver; a click or a close finishes the activity.
 */
public class MraidActivity extends Activity implements MRAIDViewListener, MRAIDNativeFeatureListener {
    private static final String EXTRA_HTML = "html";

    /**
     * Created in onCreate; the life-cycle methods use it and assume onCreate has run.
     */
    private MRAIDView mraidView;

    @NonNull
    public static Intent buildIntent(@NonNull Context context, @NonNull String html) {
        return new Intent(context, MraidActivity.class).putExtra(EXTRA_HTML, html);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity serves as both listeners. A null base URL is passed, and isInterstitial is
        // true, so the view adds its own close button.
        mraidView = new MRAIDView(this, null, getIntent().getStringExtra(EXTRA_HTML), this, this, true);
        setContentView(mraidView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The view is resumed after the activity's own resume and paused before the activity's own
        // pause.
        mraidView.onResume();
    }

    @Override
    protected void onPause() {
        mraidView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed together with the activity.
        mraidView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called. finishWith sends hide and finishes the activity instead.
        finishWith(MRAIDBroadcastReceiver.ACTION_HIDE);
    }

    /** The adapter takes a click as the end of the ad, so only the first click or close is sent. */
    private void finishWith(@NonNull String action) {
        // isFinishing becomes true once finish has been called, which is what stops a second
        // event. For example, pressing Back after a link opened sends no hide.
        if (!isFinishing()) {
            MRAIDBroadcastReceiver.send(this, action);
            finish();
        }
    }

    @Override
    public void mraidViewLoaded(MRAIDView mraidView) {
        // Show goes out on the first page finish rather than when the activity starts, so the
        // launcher hears it only for a creative that loaded.
        MRAIDBroadcastReceiver.send(this, MRAIDBroadcastReceiver.ACTION_SHOW);
    }

    @Override
    public void mraidViewExpand(MRAIDView mraidView) { }

    @Override
    public void mraidViewClose(MRAIDView mraidView) {
        // Reached both from the native close button and from mraid.close.
        finishWith(MRAIDBroadcastReceiver.ACTION_HIDE);
    }

    @Override
    public boolean mraidViewResize(MRAIDView mraidView, int width, int height, int offsetX, int offsetY) {
        // An interstitial already fills the screen.
        return false;
    }

    @Override
    public void mraidNativeFeatureOpenBrowser(String url) {
        // The browser is opened before the click is sent and the activity finishes.
        BrowserLauncher.openUrl(this, url, null, null);
        finishWith(MRAIDBroadcastReceiver.ACTION_CLICK);
    }

    @Override
    public void mraidNativeFeatureCallTel(String url) { }

    @Override
    public void mraidNativeFeatureCreateCalendarEvent(String eventJSON) { }

    @Override
    public void mraidNativeFeaturePlayVideo(String url) { }

    @Override
    public void mraidNativeFeatureStorePicture(String url) { }

    @Override
    public void mraidNativeFeatureSendSms(String url) { }
}
