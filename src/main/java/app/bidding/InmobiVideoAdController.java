/*
 * Drives an InMobi full-screen ad, built on InMobiInterstitial, through a bid, load and show
 * cycle. preLoadAd creates it and starts a preload; the fetch callbacks store the bid and release
 * the caller's latch, so getPrice is read after the latch opens. loadAd and showAd then load and
 * show that same instance. Unlike the plain interstitial controller, this one also forwards
 * display failures and the rewards unlock, which it reports as onAdCompleted. All SDK calls are
 * posted to the UI thread, so context must be an Activity.
 */
package app.bidding;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import config.AdConfig2;

import ads.AdEventListener;
import ads.BidAdapter;

import bids.AdRequest2;

import logging.Logger2;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class InmobiVideoAdController extends BidAdapter {

    private static String TAG = "DAU-Bidding-InmobiVideoAdController";
    private AdConfig2 adConfig;
    private Context context;
    private AdEventListener listener;

    /**
     * Bid times 100 from the last successful fetch, so 2.0 is stored as 200.0; preLoadAd resets it
     * to 0.
     */
    private double bidPrice;

    InMobiInterstitial interstitial;

    public InmobiVideoAdController(Context context, AdConfig2 adConfig) {
        this.context = context;
        this.adConfig = adConfig;

    }

    /**
     * Does nothing for this format.
     */
    @Override
    public void destroy() {
    }

    @Override
    public double getPrice() {
        return bidPrice;
    }

    @Override
    public void loadAd(AdRequest2 auctionResult) {
        Log.d(TAG, " loadAd ");
        // Sent before and regardless of the load below, which is skipped while interstitial is
        // still null.
        if (listener != null) {
            listener.onAdRequest();
        }
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if( interstitial != null ){
                    interstitial.getPreloadManager().load();
                }


            }
        });
    }

    @Override
    public void preLoadAd(final CountDownLatch latch) {
        // Taken from the second comma-separated field of adIdVals: "x,555" yields 555. A short or
        // non-numeric value throws here, on the calling thread, before any callback could count
        // down the latch.
        Long placementId = Long.parseLong(adConfig.adIdVals.split(",")[1]);
        bidPrice = 0;

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Replaced on every preLoadAd; the listener field is read when each callback
                // fires, so a later setListener still takes effect.
                interstitial = new InMobiInterstitial(context,  placementId, new InterstitialAdEventListener() {


                    @Override
                    public void onAdDismissed(@NonNull InMobiInterstitial inMobiInterstitial) {
                        Logger2.log(TAG , " onAdDismissed ");
                        if (listener != null) {
                            listener.onAdClosed();
                        }
                    }

                    @Override
                    public void onAdDisplayFailed(@NonNull InMobiInterstitial inMobiInterstitial) {
                        Logger2.log(TAG , " onAdDisplayFailed ");
                        if (listener != null) {
                            // The reason string is always empty, as this callback carries no
                            // request status to pass on.
                            listener.onAdShowFailed("");
                        }
                    }


                    /**
                     * Notifies the ad fetch failure status
                     */
                    @Override
                    public void onAdFetchFailed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {

                        Logger2.log(TAG , " onAdFetchFailed inMobiAdRequestStatus " + inMobiAdRequestStatus.getMessage());
                        // Failure counts down as well, releasing the waiting caller with bidPrice
                        // at 0.
                        latch.countDown();
                    }

                    @Override
                    public void onRewardsUnlocked(@NonNull InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                        Logger2.log(TAG , " onRewardsUnlocked ");
                        if (listener != null) {
                            // The rewards map is ignored; only the fact that rewards unlocked
                            // reaches the listener, as onAdCompleted.
                            listener.onAdCompleted();
                        }
                    }

                    @Override
                    public void onAdDisplayed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
                        Logger2.log(TAG , " onAdDisplayed ");
                        if (listener != null) {
                            listener.onAdShow();
                        }
                    }

                    @Override
                    public void onAdFetchSuccessful(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {

                        Logger2.log(TAG , " onAdFetchSuccessful ");
                        double price = adMetaInfo.getBid();
                        Logger2.log(TAG , "inmobi auction success price " + price );
                        bidPrice = price * 100;
                        // The price is written before countDown, so a thread back from
                        // latch.await() reads it.
                        latch.countDown();
                    }

                    @Override
                    public void onAdClicked(@NonNull InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                        Logger2.log(TAG , " onAdClicked ");
                        if (listener != null) {
                            listener.onAdClick();
                        }
                    }

                    @Override
                    public void onAdLoadFailed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {

                        Logger2.log(TAG , " onAdLoadFailed ");

                        if (listener != null) {
                            listener.onAdLoadFailed();
                        }
                    }

                    @Override
                    public void onAdLoadSucceeded(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
                        Logger2.log(TAG , " onAdLoadSucceeded ");
                        if (listener != null) {
                            listener.onAdLoaded();
                        }
                    }
                });
                // Starts the fetch; either fetch callback above counts the latch down.
                interstitial.getPreloadManager().preload();
            }
        });

    }


    @Override
    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void setRootView(final ViewGroup container) {

    }

    @Override
    public void showAd() {
        Log.d(TAG, " showAd ");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Show only when the SDK reports the ad ready; otherwise the call is dropped and
                // neither onAdShow nor onAdShowFailed is sent.
                if( interstitial != null && interstitial.isReady() ){
                    interstitial.show();
                }
            }
        });

    }

}
