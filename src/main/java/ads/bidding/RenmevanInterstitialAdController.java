/*
 * Bids for and shows an interstitial through HyBidInterstitialAd. preLoadAd builds the ad on the
 * UI thread with a listener that sets the bid price and counts down the caller's latch, then
 * starts the load. loadAd tells the listener whether that ad is ready, and showAd shows it only if
 * it is. Impression, click and dismiss events from the ad are relayed to whatever AdEventListener
 * is held when they fire.
 */
package ads.bidding;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import config.AdConfig2;

import ads.AdEventListener;
import ads.BidAdapter;

import bids.AdRequest2;

import logging.Logger2;

import java.util.concurrent.CountDownLatch;

import net.pubnative.lite.sdk.interstitial.HyBidInterstitialAd;

public class RenmevanInterstitialAdController extends BidAdapter {
    private static String logTag = "DAU-Bidding-RenmevanInterstitialAdController";
    private Context context;
    private AdEventListener listener;
    private AdConfig2 adConfig;
    /**
     * Reset to 0.0 by each preLoadAd. It stays 0.0 unless a load succeeds with positive bid
     * points.
     */
    private double bidPrice;
    private HyBidInterstitialAd interstitialAd;

    public RenmevanInterstitialAdController(Context context, AdConfig2 adConfig) {
        this.context = context;
        this.adConfig = adConfig;
    }

    static String getLogTag() {
        return logTag;
    }

    @Override
    public void destroy() {
    }

    @Override
    public double getPrice(){
        return bidPrice;
    }

    @Override
    public void loadAd(AdRequest2 adRequest) {
        Log.d(logTag, " loadAd ");
        if (listener != null) {
            listener.onAdRequest();
        }

        // Get the activity
        Activity activity = (Activity) context;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Success needs both an ad created by preLoadAd and the ad reporting itself ready.
                // Otherwise the listener gets onAdLoadFailed.
                if (interstitialAd != null && interstitialAd.isReady()) {
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                } else {
                    if (listener != null) {
                        listener.onAdLoadFailed();
                    }
                }
            }
        });
    }

    @Override
    public void preLoadAd(CountDownLatch latch) {
        // adIdVals needs at least two comma-separated entries, or this throws. The second entry is
        // the id given to the ad.
        final String adId = adConfig.adIdVals.split(",")[1];
        bidPrice = 0.0;

        // Get the activity
        Activity activity = (Activity) context;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listener goes in through the constructor, so it is attached before load()
                // below starts. Creation and load happen in this one UI-thread task.
                interstitialAd = new HyBidInterstitialAd(context,adId,new HyBidInterstitialAd.Listener() {
                    @Override
                    public void onInterstitialLoaded() {
                        Integer point = interstitialAd.getBidPoints();
                        Log.d(logTag, " onAdLoaded point " + point);
                        // Points are divided by 1000 and then multiplied by 100. For example, 2000
                        // points give 2.0 and a bidPrice of 200.0; zero or negative points leave
                        // 0.0.
                        if(point > 0){
                            double price = point / 1000.0;
                            Log.d(logTag, "renmevan auction success price " + price);
                            bidPrice = price * 100;
                        }
                        // The latch is counted down here and in the failure callback, so a waiting
                        // caller resumes whether or not the ad loads.
                        latch.countDown();
                    }

                    @Override
                    public void onInterstitialLoadFailed(Throwable throwable) {
                        Logger2.log(logTag, " onAdLoadFailed " + throwable.getMessage());
                        latch.countDown();
                    }

                    @Override
                    public void onInterstitialImpression() {
                        Logger2.log(logTag, " onInterstitialImpression ");
                        if (listener != null) {
                            listener.onAdShow();
                        }
                    }

                    @Override
                    public void onInterstitialClick() {
                        Logger2.log(logTag, " onInterstitialClick ");
                        if (listener != null) {
                            listener.onAdClick();
                        }
                    }

                    @Override
                    public void onInterstitialDismissed() {
                        // Dismissal is reported to the listener as onAdClosed.
                        Logger2.log(logTag, " onInterstitialDismissed ");
                        if (listener != null) {
                            listener.onAdClosed();
                        }
                    }
                });
                interstitialAd.load();
            }
        });
    }

    @Override
    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    /**
     * The container is ignored; showAd uses no view of the caller's.
     */
    @Override
    public void setRootView(ViewGroup container) {

    }

    @Override
    public void showAd() {
        Log.d(logTag, " showAd ");
        // Get the activity
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the ad is missing or not ready, nothing is shown and no listener event is
                // sent.
                if (interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.show();
                }
            }
        });
    }
}
