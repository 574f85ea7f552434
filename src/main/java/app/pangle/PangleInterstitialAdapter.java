/*
 * Runs a Pangle interstitial as one bidder in an auction. preLoadAd requests an ad, stores it with
 * its price and counts down the caller's latch, and getPrice and notifyBid serve the auction.
 * loadAd then reports the stored result to the listener and wires the show, click and close
 * callbacks, and showAd presents the ad on the UI thread. destroy and setRootView do nothing.
 */
package app.pangle;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.jh.utils.LogUtil;
import com.weltaria.common.utils.TypeUtil;

import config.AdConfig2;
import ads.AdEventListener;
import ads.BidAdapter;
import bids.AdRequest2;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Bid adapter for interstitials. preLoadAd fetches an ad and its price, loadAd reports the
 * outcome, and showAd() presents the ad.
 */
public class PangleInterstitialAdapter extends BidAdapter{
    /**
     * Cast to Activity in loadAd and showAd and passed to show(), so it must be an Activity
     * instance.
     */
    private Context context;
    private AdEventListener listener;
    private AdConfig2 config;

    public PangleInterstitialAdapter(Context context, AdConfig2 adConfig){
        this.context = context;
        this.config = adConfig;
    }

    private void log(String log){
        LogUtil.LogDByDebug( config.platformId + "------Pangle Inter " + "-" +  log);
    }

    private PAGInterstitialAd interstitialAd;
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
                // The ad stored by the last preLoadAd decides between loaded and failed. Show,
                // click and close callbacks are attached only on the loaded path.
                if(interstitialAd != null) {

                    if(listener != null){
                        listener.onAdLoaded();
                    }

                    interstitialAd.setAdInteractionListener(new PAGInterstitialAdInteractionListener() {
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
                        public void onAdDismissed() {
                            log(" onAdClose ");
                            if (listener != null) {
                                // Dismissal maps to onAdClosed, unlike the banner adapter, which
                                // ignores it.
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

        interstitialAd = null;

        PAGInterstitialRequest request=new PAGInterstitialRequest();

        PAGInterstitialAd.loadAd(adId, request, new PAGInterstitialAdLoadListener(){
            @Override
            public void onError(int code, String message) {
                log(" onError code " + code +" msg " + message);
                // Each callback path counts down once, so the waiting thread is released on error
                // too.
                countDownLatch.countDown();
            }

            @Override
            public void onAdLoaded(PAGInterstitialAd pagInterstitialAd) {
                if (pagInterstitialAd == null || pagInterstitialAd.getMediaExtraInfo() == null) {
                    log(" onError ad null ");
                    countDownLatch.countDown();
                    return;
                }

                interstitialAd = pagInterstitialAd;

                double tempPrice = TypeUtil.ObjectToDouble(interstitialAd.getMediaExtraInfo().get("price"));
                log("pangle auction success price " + tempPrice);
                // A price of 1.2 from the SDK becomes a bid of 120.
                price = tempPrice * 100;

                countDownLatch.countDown();
            }
        });
    }

    @Override
    public void notifyBid(boolean isWin, double lossPrice, int lossNotifyReason, Map<String, Object> winInfo) {
        // Without a loaded ad there is nothing to notify. Otherwise a win reports 0.0 and a loss
        // forwards lossPrice with a fixed reason.
        if(interstitialAd == null ){
            return;
        }

        if (isWin) {
            interstitialAd.win(0.0);
        } else {
            interstitialAd.loss(lossPrice, "The bid lost the auction because the bid price was not high enough.", "");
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
                // If no ad was loaded, the call does nothing and the listener hears no show event.
                if(interstitialAd != null) {
                    interstitialAd.show((Activity) context);
                }
            }
        });
    }
}
