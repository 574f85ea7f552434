/*
 * Prices one full-screen ad in two phases. preLoadAd replaces any earlier MaxInterstitialAd,
 * starts a load and releases the caller's CountDownLatch when the load succeeds or fails. loadAd
 * later reports, on the UI thread, whether the instance exists and is ready. The SDK callbacks
 * forward display, click, close and display-failure events to the AdEventListener, which may be
 * unset, and showAd presents the ad only when it is ready.
 */
package app.bidding.applovin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import config.AdConfig2;
import config.AdPlatConfig;

import ads.AdEventListener;
import ads.BidAdapter;

import bids.AdRequest2;

import java.util.concurrent.CountDownLatch;

/**
 * Interstitial bid adapter over MaxInterstitialAd. preLoadAd loads and prices the ad, loadAd
 * reports readiness, and showAd() presents it.
 */
public class MaxInterstitialAdController extends BidAdapter {

    private AdEventListener listener;
    private AdConfig2 adConfig;
    private AdPlatConfig adInfo;
    private Context context;
    private MaxInterstitialAd interstitialAd;
    /**
     * Load price times 100000, reset to 0 at each preLoadAd so that a failed load leaves 0.
     */
    private double revenue;

    private static String LOG_TAG = "DAU-Bidding-MaxInterstitialAdController";


    /**
     * context is cast to Activity for every UI call, so it must be an Activity.
     */
    public MaxInterstitialAdController(Context context, AdConfig2 adConfig,
                                       AdPlatConfig adInfo) {
        this.context = context;
        this.adConfig = adConfig;
        this.adInfo = adInfo;

    }

    /**
     * Overwrites platId on the shared adInfo for the two listed names; other names leave it as it
     * was.
     */
    private void resolvePlatId(String networkName) {
        switch (networkName) {
            case "AppLovin":
                adInfo.platId = 859;
                break;
            case "APPLOVIN_EXCHANGE":
                adInfo.platId = 871;
                break;

        }
    }
    /**
     * Does nothing; the ad instance is released only when a load fails or the next preLoadAd
     * replaces it.
     */
    @Override
    public void destroy() {

    }
    @Override
    public double getPrice() {
        return revenue;
    }
    @Override
    public void loadAd(AdRequest2 adRequest) {
        // onAdRequest fires at once on the calling thread. Readiness is checked later on the UI
        // thread, and no new load starts here.
        Log.d(LOG_TAG, " loadAd ");
        if (listener != null) {
            listener.onAdRequest();
        }
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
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
    public void preLoadAd(final CountDownLatch latch) {
        revenue = 0;
        // Only the first comma-separated ID is used; for example "id1,id2" gives "id1".
        String adId = adConfig.adIdVals.split(",")[0];

        // The previous instance is destroyed before a new one is made, so only one interstitial is
        // held at a time.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }

        interstitialAd = new MaxInterstitialAd(adId, (Activity)context);
        MaxAdListener adListener = new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                Log.d(LOG_TAG, " onAdLoaded ");
                if (maxAd != null) {
                    String networkName = maxAd.getNetworkName();
                    String revenuePrecision = maxAd.getRevenuePrecision();
                    double revenue = maxAd.getRevenue();
                    Log.d(LOG_TAG, "Max auction success price " + revenue + " network " + networkName
                            + " getRevenuePrecision " + revenuePrecision );

                    // For example, a revenue of 0.004 becomes 400; the local variable shadows this
                    // field.
                    MaxInterstitialAdController.this.revenue = revenue * 100000;

                    resolvePlatId(networkName);
                    // Every load outcome counts the latch down once, so a caller waiting on it is
                    // released on success, on an empty result and on failure.
                    latch.countDown();
                } else {
                    // With no ad object the price stays 0, but the instance is kept and loadAd
                    // still checks isReady.
                    latch.countDown();
                }
            }

            @Override
            public void onAdLoadFailed(String requestId, MaxError maxError) {
                Log.d(LOG_TAG, " onAdLoadFailed " + maxError.getMessage());
                // Nulling the instance makes loadAd report failure.
                if (interstitialAd != null) {
                    interstitialAd.destroy();
                    interstitialAd = null;
                }

                latch.countDown();
            }



            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                // This callback is where this adapter reports the show to its listener.
                Log.d(LOG_TAG, " onAdShow ");
                if (MaxInterstitialAdController.this.listener != null) {
                    MaxInterstitialAdController.this.listener.onAdShow();
                }
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                Log.d(LOG_TAG, " onAdClicked ");
                if (MaxInterstitialAdController.this.listener != null) {
                    MaxInterstitialAdController.this.listener.onAdClick();
                }
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                Log.d(LOG_TAG, " onAdHidden ");
                if (MaxInterstitialAdController.this.listener != null) {
                    MaxInterstitialAdController.this.listener.onAdClosed();
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                Log.d(LOG_TAG, " onAdDisplayFailed ");
                if (MaxInterstitialAdController.this.listener != null) {
                    // The MAX error message is passed on as the failure reason.
                    MaxInterstitialAdController.this.listener.onAdShowFailed(maxError.getMessage());
                }
            }
        };
        // The listener is attached before the load starts so that the load's result reaches the
        // callbacks above.
        interstitialAd.setListener(adListener);

        // Load the first ad
        interstitialAd.loadAd();

    }
    @Override
    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }
    /**
     * Ignored, because the interstitial is full screen and needs no container.
     */
    @Override
    public void setRootView( ViewGroup bannerContainer ) {
    }


    @Override
    public void showAd() {
        Log.d(LOG_TAG, " showAdView ");
        ((Activity)context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // When the ad is missing or not ready, nothing is shown and the listener gets no
                // callback.
                if (interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.showAd();
                }
            }
        });
    }
}
