/*
 * Runs a Pangle rewarded video as one bidder in an auction. preLoadAd requests an ad, stores it
 * with its price and counts down the caller's latch, and getPrice and notifyBid serve the auction.
 * loadAd reports the stored result to the listener and attaches the show, click, reward and close
 * callbacks, and showAd plays the ad on the UI thread. destroy and setRootView are empty.
 */
package app.pangle;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
import com.jh.utils.LogUtil;
import com.weltaria.common.utils.TypeUtil;

import config.AdConfig2;
import ads.AdEventListener;
import ads.BidAdapter;
import bids.AdRequest2;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Bid adapter for rewarded video. preLoadAd fetches an ad and its price, loadAd reports the
 * outcome, and showAd() presents the ad.
 */
public class PangleRewardedAdapter extends BidAdapter{
    /**
     * Cast to Activity in loadAd and showAd and passed to show(), so it must be an Activity
     * instance.
     */
    private Context context;
    private AdEventListener listener;
    private AdConfig2 config;

    public PangleRewardedAdapter(Context context, AdConfig2 adConfig){
        this.context = context;
        this.config = adConfig;
    }

    private void log(String log){
        LogUtil.LogDByDebug( config.platformId + "------Pangle Video " + "-" +  log);
    }

    private PAGRewardedAd rewardedAd;
    /**
     * Bid reported by getPrice: the SDK price times 100, or 0 when the latest load failed.
     */
    private double price;

    @Override
    public void destroy() {

    }

    @Override
    public double getPrice() {
        return price;
    }

    @Override
    public void loadAd(AdRequest2 adRequest2) {
        log(" loadAd ");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(listener != null){
                    listener.onAdRequest();
                }

                // Whether the last preLoadAd kept an ad decides between the loaded and failed
                // events.
                if(rewardedAd != null) {
                    if(listener != null){
                        listener.onAdLoaded();
                    }

                    rewardedAd.setAdInteractionListener(new PAGRewardedAdInteractionListener() {
                        @Override
                        public void onAdShowed() {
                            log(" onAdShow ");
                            if (listener != null) {
                                listener.onAdShow();
                            }
                        }

                        @Override
                        public void onAdClicked() {
                            log(" onAdVideoBarClick ");
                            if (listener != null) {
                                listener.onAdClick();
                            }
                        }

                        @Override
                        public void onUserEarnedReward(PAGRewardItem pagRewardItem) {
                            log(" onVideoComplete ");
                            if (listener != null) {
                                listener.onAdCompleted();
                                listener.onAdRewarded("");
                            }
                        }

                        @Override
                        public void onUserEarnedRewardFail(int code, String message) {

                        }
                        @Override
                        public void onAdDismissed() {
                            log(" onAdClose ");
                            if (listener != null) {
                                listener.onAdClosed();
                            }
                        }
                    });
                } else {
                    if(listener != null){
                        listener.onAdLoadFailed();
                    }
                }
            }
        });
    }

    @Override
    public void preLoadAd(CountDownLatch countDownLatch) {
        // The config holds comma-separated ids and the second one is the Pangle placement. Fewer
        // than two entries throws ArrayIndexOutOfBoundsException.
        String[] adIds = config.adIdVals.split(",");

        String adId = adIds[1];
        // Reset before the request so that a failed load leaves a bid of 0 and no earlier ad for
        // loadAd or notifyBid to use.
        price = 0;
        rewardedAd = null;

        PAGRewardedRequest request = new PAGRewardedRequest();

        PAGRewardedAd.loadAd(adId, request, new PAGRewardedAdLoadListener() {
            @Override
            public void onError(int code, String message) {
                log(" onError code " + code +" msg " + message);
                // Each callback path counts down once, so the waiting thread is released on error
                // too.
                countDownLatch.countDown();
            }

            @Override
            public void onAdLoaded(PAGRewardedAd pagRewardedAd) {
                // Assigned before the media info check. An ad without media info has no price, so
                // it is cleared again and treated as a failed load.
                rewardedAd = pagRewardedAd;

                log(" onRewardVideoAdLoad ");

                if (rewardedAd == null || rewardedAd.getMediaExtraInfo() == null) {
                    rewardedAd = null;
                    countDownLatch.countDown();
                    return;
                }
                double tempPrice = TypeUtil.ObjectToDouble(rewardedAd.getMediaExtraInfo().get("price"));
                log("pangle auction success price " + tempPrice);
                // A price of 0.8 from the SDK becomes a bid of 80.
                price = tempPrice * 100;

                countDownLatch.countDown();
            }
        });
    }

    @Override
    public void notifyBid(boolean isWin, double lossPrice, int lossNotifyReason, Map<String, Object> winInfo) {
        // Without a loaded ad there is nothing to notify. Otherwise a win reports 0.0 and a loss
        // forwards lossPrice with a fixed reason.
        if(rewardedAd == null ){
            return;
        }

        if (isWin) {
            rewardedAd.win(0.0);
        } else {
            rewardedAd.loss(lossPrice, "The bid lost the auction because the bid price was not high enough.", "");
        }
    }

    @Override
    public void setListener(AdEventListener adEventListener) {
        listener = adEventListener;
    }

    @Override
    public void setRootView(ViewGroup container) {

    }

    @Override
    public void showAd() {
        log(" showAd ");
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                // If no ad was loaded, the call does nothing and no show, reward or close event
                // follows.
                if(rewardedAd != null) {
                    rewardedAd.show((Activity) context);
                }
            }
        });
    }
}
