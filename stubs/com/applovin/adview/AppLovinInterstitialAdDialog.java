/* Stand-in for the AppLovin SDK type AppLovinInterstitialAdDialog: only the members this project calls; plain local behaviour. */
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;

/**
 * showAndRender opens a full-screen window and reports adDisplayed (posted on the main looper). The
 * ad stays open until the user closes the window (back key, or dismiss() on the shown Dialog),
 * which reports adHidden. A tap on the window reports adClicked.
 */
public class AppLovinInterstitialAdDialog {

    private final Context context;
    private AppLovinAdClickListener clickListener;
    private AppLovinAdDisplayListener displayListener;

    AppLovinInterstitialAdDialog(Context context) {
        this.context = context;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void showAndRender(final AppLovinAd ad) {
        if (ad == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                StandInScreen.open(context, new Runnable() {
                    @Override
                    public void run() {
                        if (clickListener != null) {
                            clickListener.adClicked(ad);
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        if (displayListener != null) {
                            displayListener.adHidden(ad);
                        }
                    }
                });
                if (displayListener != null) {
                    displayListener.adDisplayed(ad);
                }
            }
        });
    }
}
