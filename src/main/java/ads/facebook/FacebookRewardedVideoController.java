/*
 * Wraps a Facebook RewardedVideoAd as a bid adapter in the same shape as the interstitial one.
 * loadAd replaces any earlier ad with a new one for the request's placement id and loads it with
 * the bid payload, and showAd plays it once loaded. SDK callbacks are relayed to the
 * AdEventListener, and all calls run on the caller's thread.
 */
package ads.facebook;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import ads.AdEventListener;
import ads.BidAdapter;

import bids.AdRequest2;

/**
 * Rewarded video bid adapter. destroy and setRootView do nothing.
 */
public class FacebookRewardedVideoController extends BidAdapter implements RewardedVideoAdListener {


    private static String TAG = "DAU-Bidding-FBRVideoController";
    /**
     * Null before the first load and after the video closes or is replaced.
     */
    @Nullable
    private RewardedVideoAd rewardedVideoAd;
    private AdEventListener listener;

    private Context context;


    public FacebookRewardedVideoController(Context context) {
        this.context = context;
    }

    /**
     * Destroys and clears the ad; with no ad it does nothing.
     */
    private void destroyRewardedVideoAd() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public void loadAd(final AdRequest2 adRequest) {
        Log.d(TAG, " loadAd");
        if (listener != null) {
            listener.onAdRequest();
        }
        // Releasing the old ad first keeps a single live instance per controller.
        destroyRewardedVideoAd();

        rewardedVideoAd = new RewardedVideoAd(context, adRequest.getPlacementId());
        RewardedVideoAd.RewardedVideoLoadAdConfig loadAdConfig = rewardedVideoAd
                .buildLoadAdConfig()
                .withAdListener(FacebookRewardedVideoController.this)
                .withBid(adRequest.getPayload())
                .build();
        rewardedVideoAd.loadAd(loadAdConfig);



    }

    @Override
    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void setRootView(ViewGroup container) {

    }

    @Override
    public void showAd() {
        Log.d(TAG, " showAd");
        // Does nothing if no ad exists or loading has not finished.
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
            rewardedVideoAd.show();
        }
    }


    @Override
    public void onRewardedVideoClosed() {
        // The closed ad is released, so showing again needs a fresh loadAd.
        destroyRewardedVideoAd();
        Log.d(TAG, "Rewarded Video Closed");
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.d(TAG, "Ad Loaded");
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        Log.d(TAG, "Rewarded Video Clicked");
        if (listener != null) {
            listener.onAdClick();
        }
    }

    /**
     * Here the impression, not a display callback, drives onAdShow.
     */
    @Override
    public void onLoggingImpression(Ad ad) {
        Log.d(TAG, "Rewarded Video impression logged!");
        if (listener != null) {
            listener.onAdShow();
        }
    }

    /**
     * Completion and closing reach the listener as separate events, onAdCompleted and onAdClosed.
     */
    @Override
    public void onRewardedVideoCompleted() {
        Log.d(TAG, "Rewarded Video Completed");
        if (listener != null) {
            listener.onAdCompleted();
        }
    }

    /**
     * Only onAdLoadFailed reaches the listener; the AdError details stay in the log.
     */
    @Override
    public void onError(Ad ad, AdError error) {
        Log.e(TAG, "Rewarded Video failed to load: " + error.getErrorMessage());
        if (listener != null) {
            listener.onAdLoadFailed();
        }
    }


}
