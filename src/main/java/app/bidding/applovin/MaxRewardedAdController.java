/*
 * Prices one rewarded ad in two phases. preLoadAd destroys any earlier MaxRewardedAd, obtains an
 * instance for the first configured ID, starts a load and releases the caller's CountDownLatch
 * when the load succeeds or fails; loadAd later reports readiness on the UI thread. Playback
 * events map onto the AdEventListener: video start becomes onAdShow, video completion
 * onAdCompleted, hide onAdClosed and display failure onAdShowFailed. showAd presents the ad only
 * when it is ready.
 */
package app.bidding.applovin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import config.AdConfig2;
import config.AdPlatConfig;

import ads.AdEventListener;
import ads.BidAdapter;

import bids.AdRequest2;

import java.util.concurrent.CountDownLatch;

/**
 * Rewarded bid adapter over MaxRewardedAd. preLoadAd loads and prices the ad, loadAd reports
 * readiness, and showAd() presents it.
 */
public class MaxRewardedAdController extends BidAdapter {

    private AdEventListener listener;
    private AdConfig2 adConfig;
    private AdPlatConfig adInfo;
    private Context context;
    private MaxRewardedAd rewardedAd;
    /**
     * Load price times 100000, reset to 0 at the start of each preLoadAd so that a failed load
     * leaves 0.
     */
    private double revenue;

    private static String LOG_TAG = "DAU-Bidding-MaxRewardedVideoAdController";


    /**
     * context must be an Activity, since every UI call casts it.
     */
    public MaxRewardedAdController(Context context, AdConfig2 adConfig,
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
    public void preLoadAd(final CountDownLatch latch) {
        revenue = 0;
        // Only the first comma-separated ID is used; for example "id1,id2" gives "id1".
        String adId = adConfig.adIdVals.split(",")[0];

        // Any earlier instance is destroyed before the SDK is asked for one for this ID.
        if (rewardedAd != null) {
            rewardedAd.destroy();
            rewardedAd = null;
        }

        rewardedAd = MaxRewardedAd.getInstance(adId, (Activity)context);
        MaxRewardedAdListener adListener = new MaxRewardedAdListener() {

            @Override
            public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                // Only logged; the reward itself is not forwarded, so the listener learns of
                // completion through onAdCompleted alone.
                Log.d(LOG_TAG, " onUserRewarded ");
            }

            @Override
            public void onRewardedVideoStarted(MaxAd maxAd) {
                // Video start, not onAdDisplayed, is where this adapter reports the show.
                Log.d(LOG_TAG, " onRewardedVideoStarted ");
                if (MaxRewardedAdController.this.listener != null) {
                    MaxRewardedAdController.this.listener.onAdShow();
                }
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd maxAd) {
                Log.d(LOG_TAG, " onRewardedVideoCompleted ");
                if (MaxRewardedAdController.this.listener != null) {
                    MaxRewardedAdController.this.listener.onAdCompleted();
                }
            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                Log.d(LOG_TAG, " onAdLoaded ");
                if (maxAd != null) {
                    String networkName = maxAd.getNetworkName();
                    String revenuePrecision = maxAd.getRevenuePrecision();
                    double revenue = maxAd.getRevenue();
                    Log.d(LOG_TAG, "Max auction success price " + revenue + " network " + networkName
                            + " getRevenuePrecision " + revenuePrecision );

                    // For example, a revenue of 0.01 becomes 1000; the local variable shadows this
                    // field.
                    MaxRewardedAdController.this.revenue = revenue * 100000;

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
                if (rewardedAd != null) {
                    rewardedAd.destroy();
                    rewardedAd = null;
                }

                latch.countDown();
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                // Only logged, since onRewardedVideoStarted already reports the show.
                Log.d(LOG_TAG, " onAdDisplayed ");
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                Log.d(LOG_TAG, " onAdClicked ");
                if (MaxRewardedAdController.this.listener != null) {
                    MaxRewardedAdController.this.listener.onAdClick();
                }
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                Log.d(LOG_TAG, " onAdHidden ");
                if (MaxRewardedAdController.this.listener != null) {
                    MaxRewardedAdController.this.listener.onAdClosed();
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                Log.d(LOG_TAG, " onAdDisplayFailed ");
                if (MaxRewardedAdController.this.listener != null) {
                    // The MAX error message is passed on as the failure reason.
                    MaxRewardedAdController.this.listener.onAdShowFailed(maxError.getMessage());
                }
            }
        };
        // The listener is attached before the load starts so that the load's result reaches the
        // callbacks above.
        rewardedAd.setListener(adListener);

        // Load the first ad
        rewardedAd.loadAd();

    }
    @Override
    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }
    /**
     * Ignored, because the rewarded ad is full screen and needs no container.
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
                if (rewardedAd != null && rewardedAd.isReady()) {
                    rewardedAd.showAd();
                }
            }
        });
    }
}
