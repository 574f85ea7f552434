/* Stand-in for the AppLovin MAX class MaxInterstitialAd: only the members this project calls; plain local behaviour. */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

/**
 * loadAd reports onAdLoaded, or onAdLoadFailed for an empty unit id (posted on the main looper).
 * showAd opens a full-screen window and reports onAdDisplayed and the impression's revenue; the ad
 * stays open until the user closes the window (back key, or dismiss() on the shown Dialog), which
 * reports onAdHidden. A tap on the window reports onAdClicked. A shown ad is used up. The network
 * name follows the unit id (see LocalMaxAd).
 */
public class MaxInterstitialAd {

    private final String adUnitId;
    private final Activity activity;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd readyAd;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    if (listener != null) {
                        listener.onAdLoadFailed(adUnitId, LocalMaxError.NO_FILL);
                    }
                    return;
                }
                readyAd = new LocalMaxAd(adUnitId);
                if (listener != null) {
                    listener.onAdLoaded(readyAd);
                }
            }
        });
    }

    public boolean isReady() {
        return readyAd != null;
    }

    public void destroy() {
        readyAd = null;
        listener = null;
        revenueListener = null;
    }

    public void showAd() {
        final MaxAd ad = readyAd;
        if (ad == null) {
            return;
        }
        readyAd = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                StandInScreen.open(activity, new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAdClicked(ad);
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAdHidden(ad);
                        }
                    }
                });
                if (listener != null) {
                    listener.onAdDisplayed(ad);
                }
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(ad);
                }
            }
        });
    }
}
