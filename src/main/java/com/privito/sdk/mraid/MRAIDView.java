package com.privito.sdk.mraid;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.privito.sdk.mraid.internal.MRAIDLog;

/**
 * Renders an MRAID creative in a WebView. The bridge script gives the creative its mraid object;
 * the creative's calls come back as mraid:// navigations and go to the listeners.
 */
public class MRAIDView extends FrameLayout {
    /** The mraid object. The native side feeds it through mraid._update(values). */
    private static final String BRIDGE = "(function() {"
            + "var mraid = window.mraid = {}, listeners = {}, p = {state: 'loading', placementType: 'inline',"
            + " viewable: false, size: {width: 0, height: 0}, screenSize: {width: 0, height: 0}};"
            + "var expandProperties = {width: -1, height: -1, useCustomClose: false, isModal: true};"
            + "var resizeProperties = {width: 0, height: 0, offsetX: 0, offsetY: 0, customClosePosition: 'top-right', allowOffscreen: true};"
            + "var orientationProperties = {allowOrientationChange: true, forceOrientation: 'none'};"
            + "function fire(event, a, b) { var l = (listeners[event] || []).slice();"
            + " for (var i = 0; i < l.length; i++) l[i](a, b); }"
            + "function call(command, params) { var q = [];"
            + " for (var k in params) q.push(k + '=' + encodeURIComponent(params[k]));"
            + " window.location = 'mraid://' + command + (q.length ? '?' + q.join('&') : ''); }"
            + "function copy(from, to) { for (var k in from) to[k] = from[k]; }"
            + "function position() { return {x: 0, y: 0, width: p.size.width, height: p.size.height}; }"
            + "mraid.getVersion = function() { return '2.0'; };"
            + "mraid.addEventListener = function(e, f) { (listeners[e] = listeners[e] || []).push(f); };"
            + "mraid.removeEventListener = function(e, f) { var l = listeners[e] || [];"
            + " for (var i = l.length - 1; i >= 0; i--) if (!f || l[i] === f) l.splice(i, 1); };"
            + "mraid.getState = function() { return p.state; };"
            + "mraid.getPlacementType = function() { return p.placementType; };"
            + "mraid.isViewable = function() { return p.viewable; };"
            + "mraid.supports = function(feature) { return false; };"
            + "mraid.getCurrentPosition = position;"
            + "mraid.getDefaultPosition = position;"
            + "mraid.getMaxSize = function() { return p.screenSize; };"
            + "mraid.getScreenSize = function() { return p.screenSize; };"
            + "mraid.getExpandProperties = function() { return expandProperties; };"
            + "mraid.setExpandProperties = function(v) { copy(v, expandProperties); };"
            + "mraid.getResizeProperties = function() { return resizeProperties; };"
            + "mraid.setResizeProperties = function(v) { copy(v, resizeProperties); };"
            + "mraid.getOrientationProperties = function() { return orientationProperties; };"
            + "mraid.setOrientationProperties = function(v) { copy(v, orientationProperties); };"
            + "mraid.useCustomClose = function(v) { expandProperties.useCustomClose = v; };"
            + "mraid.open = function(url) { call('open', {url: url}); };"
            + "mraid.close = function() { call('close'); };"
            + "mraid.expand = function() { call('expand'); };"
            + "mraid.resize = function() { call('resize', resizeProperties); };"
            + "mraid.createCalendarEvent = function(e) { call('createCalendarEvent', {eventJSON: JSON.stringify(e)}); };"
            + "mraid.playVideo = function(url) { call('playVideo', {url: url}); };"
            + "mraid.storePicture = function(url) { call('storePicture', {url: url}); };"
            + "mraid._update = function(v) {"
            + " if (v.placementType) p.placementType = v.placementType;"
            + " if (v.screenSize) p.screenSize = v.screenSize;"
            + " if (v.size) { p.size = v.size; fire('sizeChange', v.size.width, v.size.height); }"
            + " if ('viewable' in v && v.viewable !== p.viewable) { p.viewable = v.viewable; fire('viewableChange', v.viewable); }"
            + " if (v.state) { var ready = p.state === 'loading'; p.state = v.state; fire(ready ? 'ready' : 'stateChange', v.state); }"
            + "};"
            + "})();";

    /**
     * Every navigation inside it is taken by shouldOverrideUrlLoading, so the creative never
     * leaves its initial page.
     */
    @NonNull
    private final WebView webView;

    @NonNull
    private final MRAIDNativeFeatureListener nativeFeatureListener;

    @NonNull
    private final MRAIDViewListener viewListener;

    /**
     * The native copy of the bridge's state. onPageFinished, close and update all read it to
     * choose what to do.
     */
    @NonNull
    private String state = "loading";

    public MRAIDView(@NonNull Context context, @Nullable String baseUrl, @NonNull String html,
                     @NonNull MRAIDNativeFeatureListener nativeFeatureListener,
                     @NonNull MRAIDViewListener viewListener, final boolean isInterstitial) {
        super(context);
        this.nativeFeatureListener = nativeFeatureListener;
        this.viewListener = viewListener;

        webView = new WebView(context);
        // JavaScript must be on for the bridge to run; without it the creative never gets its
        // mraid object.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Later page loads (frames, reloads) do not make the ad ready again.
                if (state.equals("loading")) {
                    // The state changes before update is called because update ignores values
                    // while the state is loading. Switching first is what lets this first update
                    // through.
                    state = "default";
                    final DisplayMetrics metrics = getResources().getDisplayMetrics();
                    // One update sets placement, viewability, both sizes and the default state.
                    // The bridge still held 'loading', so _update fires 'ready' rather than
                    // 'stateChange'. For example, a 1080x1920 screen at density 3.0 becomes
                    // screenSize {width: 360, height: 640}.
                    update("{placementType: '" + (isInterstitial ? "interstitial" : "inline") + "', viewable: true,"
                            + " screenSize: " + size(metrics.widthPixels, metrics.heightPixels) + ","
                            + " size: " + size(getWidth(), getHeight()) + ", state: 'default'}");
                    // The listener hears of the load only after the creative already has its
                    // values.
                    MRAIDView.this.viewListener.mraidViewLoaded(MRAIDView.this);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                handle(url);
                return true;
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Only interstitials get the native close button. It is added after the WebView, so it
        // draws on top of it at the top end.
        if (isInterstitial) {
            final ImageButton closeButton = new ImageButton(context);
            closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            closeButton.setBackgroundColor(Color.TRANSPARENT);
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
            addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }

        // The script tag goes before the creative's markup so the bridge has run by the time the
        // creative looks for mraid.
        webView.loadDataWithBaseURL(baseUrl, "<script>" + BRIDGE + "</script>" + html, "text/html", "UTF-8", null);
    }

    public void onResume() {
        webView.onResume();
        // Resume and pause report visibility to the creative. The bridge fires viewableChange only
        // when the value actually differs from the last one.
        update("{viewable: true}");
    }

    public void onPause() {
        webView.onPause();
        update("{viewable: false}");
    }

    public void destroy() {
        // The WebView is detached from this layout before destroy is called on it.
        removeView(webView);
        webView.destroy();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every layout change is sent in dp and makes the bridge fire sizeChange. Changes before
        // the page loads are dropped, and onPageFinished sends the current size instead.
        update("{size: " + size(w, h) + "}");
    }

    /** Links, tel: and sms: go to the native feature listener; mraid:// URLs are the creative's commands. */
    private void handle(@NonNull String url) {
        final Uri uri = Uri.parse(url);
        final String scheme = uri.getScheme();
        // tel: and sms: are tested first. Any other scheme that is not mraid, including http,
        // https and a missing scheme, goes to the browser call.
        if ("tel".equals(scheme)) {
            nativeFeatureListener.mraidNativeFeatureCallTel(url);
        } else if ("sms".equals(scheme)) {
            nativeFeatureListener.mraidNativeFeatureSendSms(url);
        } else if (!"mraid".equals(scheme)) {
            nativeFeatureListener.mraidNativeFeatureOpenBrowser(url);
        } else {
            switch (uri.getHost()) {
                case "open":
                    // open unwraps its url parameter and routes it again, so mraid.open("tel:...")
                    // reaches the phone handler.
                    handle(uri.getQueryParameter("url"));
                    break;
                case "close":
                    close();
                    break;
                case "expand":
                    // Expand only records the new state and tells the listener; sizing the view is
                    // left to the listener.
                    setState("expanded");
                    viewListener.mraidViewExpand(this);
                    break;
                case "resize":
                    // The bridge's resize call sends every field of resizeProperties, so all four
                    // parameters arrive, in dp.
                    resize(readInt(uri, "width"), readInt(uri, "height"), readInt(uri, "offsetX"), readInt(uri, "offsetY"));
                    break;
                case "createCalendarEvent":
                    nativeFeatureListener.mraidNativeFeatureCreateCalendarEvent(uri.getQueryParameter("eventJSON"));
                    break;
                case "playVideo":
                    nativeFeatureListener.mraidNativeFeaturePlayVideo(uri.getQueryParameter("url"));
                    break;
                case "storePicture":
                    nativeFeatureListener.mraidNativeFeatureStorePicture(uri.getQueryParameter("url"));
                    break;
                default:
                    // Unknown commands are logged and otherwise ignored.
                    MRAIDLog.d("Unknown MRAID command: " + url);
            }
        }
    }

    private int readInt(@NonNull Uri uri, @NonNull String name) {
        // The parameter must be a decimal integer, because Integer.parseInt throws
        // NumberFormatException for null or any other text.
        return Integer.parseInt(uri.getQueryParameter(name));
    }

    private void resize(int width, int height, int offsetX, int offsetY) {
        // The listener decides. When it answers false, neither the layout nor the state changes.
        if (viewListener.mraidViewResize(this, width, height, offsetX, offsetY)) {
            final float density = getResources().getDisplayMetrics().density;
            // The creative's dp values become pixels. For example, width 320 at density 2.0 gives
            // 640 px, and offsetX 10 gives a 20 px left margin. Only the WebView moves inside this
            // view.
            final LayoutParams params = new LayoutParams(Math.round(width * density), Math.round(height * density));
            params.setMargins(Math.round(offsetX * density), Math.round(offsetY * density), 0, 0);
            webView.setLayoutParams(params);
            setState("resized");
        }
    }

    /** Closing an expanded or resized ad returns it to its default state; otherwise it is hidden. */
    private void close() {
        if (state.equals("expanded") || state.equals("resized")) {
            // Fresh full-size params undo both expand and resize, and they also clear the margins
            // that resize set.
            webView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            setState("default");
        } else {
            setState("hidden");
        }
        // The listener hears every close, whichever branch ran.
        viewListener.mraidViewClose(this);
    }

    private void setState(@NonNull String state) {
        // The field is set first so that update's loading check sees the new state.
        this.state = state;
        update("{state: '" + state + "'}");
    }

    /** Sizes go to the creative in density-independent pixels. */
    @NonNull
    private String size(int widthPixels, int heightPixels) {
        final float density = getResources().getDisplayMetrics().density;
        // Values are rounded to whole dp. For example, 1080 px at density 3.0 gives 360, and 1081
        // px also gives 360, since 360.33 rounds down.
        return "{width: " + Math.round(widthPixels / density) + ", height: " + Math.round(heightPixels / density) + "}";
    }

    /** Hands values to the bridge; before the page has loaded there is no bridge to take them. */
    private void update(@NonNull String values) {
        if (!state.equals("loading")) {
            // The values are pasted into the script as a JavaScript object literal, so callers
            // must pass valid script text.
            webView.loadUrl("javascript:mraid._update(" + values + ")");
        }
    }
}
