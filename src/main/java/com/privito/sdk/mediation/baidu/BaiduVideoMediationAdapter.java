/*
 * Hands video ads to BaiduPlayer, giving it the place id and the listener so it reports events
 * itself. The constructor sets the birthday and registers the app sid through BaiduNative. loadAd
 * and showAd forward to the player. invalidateAd and clear have empty bodies, so interruption and
 * activity destruction leave the player untouched, and interruption reports no failure.
 */
package com.privito.sdk.mediation.baidu;

import android.content.Context;
import android.support.annotation.NonNull;

import com.privito.sdk.banner.NativeAdView;
import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.mediation.ImpressionOptions;
import com.privito.sdk.mediation.MediationListener;
import com.privito.sdk.mediation.VideoMediationAdapter;
import com.privito.sdk.mediation.VisibilityChecker;
import com.privito.sdk.mediation.baidu.video.BaiduPlayer;
import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobads.AdSettings;

public class BaiduVideoMediationAdapter implements VideoMediationAdapter {

    @NonNull
    private final BaiduPlayer player;

    public BaiduVideoMediationAdapter(@NonNull Args args,
                                      @NonNull Context context,
                                      @NonNull MediationListener mediationListener) {
        AdSettings.setBirthday(args.birthday);
        // The app sid is registered through BaiduNative, as in the native adapter.
        BaiduNative.setAppSid(context, args.appId);
        // The player gets the listener directly; events for the video come from it, not from this
        // adapter.
        player = new BaiduPlayer(context, args.adPlaceId, mediationListener);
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
        player.loadAd();
    }

    @Override
    public void interruptLoadAd(AdapterStatus adapterStatus) {
        invalidateAd();
    }

    @Override
    public void showAd() {
        player.playAd();
    }

    @Override
    public void renderAdView(@NonNull NativeAdView nativeAdView, @NonNull VisibilityChecker viewVisibilityChecker, @NonNull ImpressionOptions impressionOptions) {
        // Video ads have no native view, so calling this always throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public void invalidateAd() {

    }

    @Override
    public void clear() {

    }

}
