/*
 * Wraps one Helium rewarded ad per bidding round. preLoadAd discards the earlier ad, attaches a
 * listener to a new one and starts its load. That listener writes the winning price to ecpm and
 * any cache error to loadError, and it counts down the caller's latch on either. loadAd reports
 * the stored result, getPrice returns ecpm, and showAd plays the current ad on the UI thread.
 * Every callback checks the listener field when it fires, so events are dropped while no listener
 * is set.
 */
package ad.chartboost;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.AdEventListener;
import ads.BidAdapter;
import bids.AdRequest2;
import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.ad.HeliumRewardedAd;
import com.chartboost.heliumsdk.ad.HeliumRewardedAdListener;
import com.weltaria.common.utils.TypeUtil;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Bid adapter for a Helium rewarded ad. preLoadAd bids and loads, and loadAd reports the load
 * result. The context must be an Activity for runOnUiThread.
 */
public class RewardedVideoAdController extends BidAdapter {
    private static String TAG = "DAU-Bidding-ChartboostRewardedVideoAdController";
    private Context context;
    /**
     * Set only by didReceiveWinningBid; it is 0 from the start of each preLoadAd until a winning
     * bid arrives.
     */
    private double ecpm;
    private String placementId;
    private AdEventListener listener;
    private HeliumRewardedAd rewardedAd;
    /**
     * Written only by didCache, and reset to null by preLoadAd.
     */
    private HeliumAdError loadError;

    public RewardedVideoAdController(Context context) {
        this.context = context;
    }

    /**
     * This method has nothing to do.
     */
    @Override
    public void destroy() {
    }

    @Override
    public double getPrice() {
        return ecpm;
    }

    @Override
    public void loadAd(AdRequest2 request) {
        // The request is ignored. The result comes from loadError, which is still null if didCache
        // has not fired yet, and in that case onAdLoaded is sent.
        Log.d(TAG, " loadAd ");
        if (listener != null) {
            listener.onAdRequest();
        }
        if (loadError == null) {
            if (listener != null) {
                Log.d(TAG, " onAdCache success ");
                listener.onAdLoaded();
            }
        } else {
            // The code and message are logged even when no listener is set; the listener only
            // learns that the load failed.
            Log.d(TAG, " onAdCache failed errCode: " + loadError.getCode() + " errorMsg: " + loadError.getMessage());
            if (listener != null) {
                listener.onAdLoadFailed();
            }
        }
    }

    @Override
    public void preLoadAd(CountDownLatch latch) {
        Log.d(TAG, " preLoadAd");
        // Reset so a round without a winning bid reports 0 instead of a stale price, and so
        // loadAd does not read the previous round's cache error.
        ecpm = 0;
        loadError = null;
        // The previous ad is cleared and destroyed before it is replaced, so a stale ad from an
        // earlier round can no longer be shown.
        if (rewardedAd != null) {
            rewardedAd.clearLoaded();
            rewardedAd.destroy();
            rewardedAd = null;
        }

        // The listener closes over this call's latch, so callbacks from this ad count down the
        // latch that belongs to this round.
        rewardedAd = new HeliumRewardedAd(placementId, new HeliumRewardedAdListener() {
            @Override
            public void didCache(@NonNull String placementName, @Nullable HeliumAdError heliumAdError) {
                Log.d(TAG, "onAdCache placementName: " + placementName + " heliumAdError: " + heliumAdError);
                // Null means the cache succeeded and is what loadAd reads. Only an error
                // releases the latch here; a winning bid releases it otherwise.
                loadError = heliumAdError;
                if (heliumAdError != null) {
                    latch.countDown();
                }
            }

            @Override
            public void didClick(@NonNull String placementName, @Nullable HeliumAdError heliumAdError) {
                Log.d(TAG, "onAdClick placementName: " + placementName + " heliumAdError: " + heliumAdError);
                if (listener != null) {
                    // A click that carries an error is not forwarded.
                    if (heliumAdError == null) {
                        listener.onAdClick();
                    }
                }
            }

            @Override
            public void didClose(@NonNull String placementName, @Nullable HeliumAdError heliumAdError) {
                Log.d(TAG, "onAdClose placementName: " + placementName + " heliumAdError: " + heliumAdError);
                if (listener != null) {
                    // A close is forwarded even when an error accompanies it.
                    listener.onAdClosed();
                }
            }

            @Override
            public void didReceiveReward(@NonNull String placementName, @NonNull String reward) {
                Log.d(TAG, "onAdReward placementName: " + placementName + " reward: " + reward);
                if (listener != null) {
                    // Any reward is reported as onAdCompleted; the reward string itself is only
                    // logged.
                    listener.onAdCompleted();
                }
            }

            @Override
            public void didReceiveWinningBid(@NonNull String placementName, @NonNull HashMap<String, String> bidInfo) {
                // The "price" value from the bid info, converted by TypeUtil.ObjectToDouble, is
                // what getPrice will report. A round with neither a winning bid nor a cache error
                // never counts the latch down.
                ecpm = TypeUtil.ObjectToDouble(bidInfo.get("price"));
                Log.d(TAG, "didReceiveWinningBid ecpm: " + ecpm);
                latch.countDown();
            }

            @Override
            public void didRecordImpression(@NonNull String placementName) {
                // Impressions are logged and not forwarded to the listener.
                Log.d(TAG, " onImpressionRecorded");
            }

            @Override
            public void didShow(@NonNull String placementName, @Nullable HeliumAdError heliumAdError) {
                // Show success and show failure go to onAdLoaded and onAdLoadFailed, the same
                // callbacks that loadAd uses. The error details reach only the log.
                if (heliumAdError == null) {
                    if (listener != null) {
                        Log.d(TAG, " onShow success ");
                        listener.onAdLoaded();
                    }
                } else {
                    Log.d(TAG, " onShow failed errCode: " + heliumAdError.getCode() + " errorMsg: " + heliumAdError.getMessage());
                    if (listener != null) {
                        listener.onAdLoadFailed();
                    }
                }
            }
        });
        // load is called after the listener is attached, so every callback of this round writes
        // into the fields reset above.
        rewardedAd.load();
    }

    @Override
    public void setListener(AdEventListener listener) {
        this.listener = listener;

    }

    /**
     * A rewarded ad needs no container, so the view is ignored.
     */
    @Override
    public void setRootView(ViewGroup container) {

    }

    // Shows the loaded rewarded video on the UI thread.
    @Override
    public void showAd() {
        Log.d(TAG, " showAd ");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The ad is read when the runnable executes. Before any preLoadAd it is null, and
                // showAd does nothing.
                if (rewardedAd != null) {
                    rewardedAd.show();
                }
            }
        });
    }

    /**
     * Must be set before preLoadAd, because the new Helium ad is built with the value the field
     * holds at that point.
     */
    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }
}
