// Stand-in for the AppLovin SDK, which can't be had here: only what the applovin adapters call.
package com.applovin.adview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;

/** Shows the ad as a dialog: a tap on its view reports a click, dismissing it reports the close. */
public class AppLovinInterstitialAdDialog extends Dialog {
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;

    AppLovinInterstitialAdDialog(Context context) {
        super(context);
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    /**
     * Unlike the real dialog, nothing is rendered: the ad shows as an empty view and the placement
     * is ignored.
     */
    public void showAndRender(final AppLovinAd ad, String placement) {
        final View view = new View(getContext());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.adClicked(ad);
            }
        });
        setContentView(view);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                displayListener.adHidden(ad);
            }
        });
        show();
        displayListener.adDisplayed(ad);
    }
}
