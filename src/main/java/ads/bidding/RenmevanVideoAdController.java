/*
 * Bids for and shows a rewarded ad through HyBidRewardedAd. preLoadAd builds the ad on the UI
 * thread with a listener that sets the bid price and counts down the caller's latch, then starts
 * the load. loadAd tells the listener whether that ad is ready, and showAd shows it only if it is.
 * Open, reward, close and click events are relayed to whatever AdEventListener is held when they
 * fire.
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

import java.util.concurrent.CountDownLatch;

import net.pubnative.lite.sdk.rewarded.HyBidRewardedAd;

public class RenmevanVideoAdController extends BidAdapter {
    private static String logTag = "DAU-Bidding-RenmevanVideoAdController";
    private Context context;
    private AdEventListener listener;
    private AdConfig2 adConfig;
    /**
     * Reset to 0.0 by each preLoadAd. It stays 0.0 unless a load succeeds with positive bid
     * points.
     */
    private double bidPrice;
    private HyBidRewardedAd rewardedAd;

    public RenmevanVideoAdController(Context context, AdConfig2 adConfig) {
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
                if (rewardedAd != null && rewardedAd.isReady()) {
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
        // adIdVals needs at least two comma-separated entries, or this throws
        // ArrayIndexOutOfBoundsException. The second entry is the id given to the ad.
        final String adId = adConfig.adIdVals.split(",")[1];
        bidPrice = 0.0;

        // Get the activity
        Activity activity = (Activity) context;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listener is handed to the constructor, so it is attached before
                // rewardedAd.load() runs in this same UI-thread task.
                rewardedAd = new HyBidRewardedAd(context,adId,new HyBidRewardedAd.Listener() {
                    @Override
                    public void onRewardedLoaded() {
                        Integer point = rewardedAd.getBidPoints();
                        Log.d(logTag, " onAdLoaded point " + point);
                        // Points are divided by 1000 and then multiplied by 100. For example, 500
                        // points give 0.5 and a bidPrice of 50.0; zero or negative points leave
                        // 0.0.
                        if(point > 0){
                            double price = point / 1000.0;
                            Log.d(logTag, "renmevan auction success price " + price);
                            bidPrice = price * 100;
                        }
                        // Counted down on both load outcomes, so a caller awaiting the latch is
                        // never left waiting on a failed load.
                        latch.countDown();
                    }

                    @Override
                    public void onRewardedLoadFailed(Throwable throwable) {
                        Log.d(logTag, " onRewardedLoadFailed " + throwable.getMessage());
                        latch.countDown();
                    }

                    @Override
                    public void onRewardedOpened() {
                        Log.d(logTag, " onRewardedOpened ");
                        if (listener != null) {
                            listener.onAdShow();
                        }
                    }

                    // The reward callback maps to onAdCompleted, separate from onAdClosed, which
                    // fires when the ad closes.
                    @Override
                    public void onReward() {
                        Log.d(logTag, " onReward ");
                        if (listener != null) {
                            listener.onAdCompleted();
                        }
                    }

                    @Override
                    public void onRewardedClosed() {
                        Log.d(logTag, " onRewardedClosed ");
                        if (listener != null) {
                            listener.onAdClosed();
                        }
                    }

                    @Override
                    public void onRewardedClick() {
                        Log.d(logTag, " onRewardedClick ");
                        if (listener != null) {
                            listener.onAdClick();
                        }
                    }
                });
                rewardedAd.load();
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
                if (rewardedAd != null && rewardedAd.isReady()) {
                    rewardedAd.show();
                }
            }
        });
    }
}
