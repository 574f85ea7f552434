/*
 * Runs a Pangle 320x50 banner as one bidder in an auction. preLoadAd requests an ad, stores it
 * with its price and counts down the caller's latch, and getPrice and notifyBid serve the auction.
 * loadAd reports the stored result to the listener, setRootView records a container, and showAd
 * places the banner view in it on the UI thread. Fields written by the load callback are read
 * later by the UI-thread runnables, so loadAd and showAd find an ad only after that callback has
 * stored it.
 */
package app.pangle;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize;
import com.jh.utils.LogUtil;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.TypeUtil;

import config.AdConfig2;
import ads.AdEventListener;
import ads.BidAdapter;
import bids.AdRequest2;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Bid adapter for 320x50 banners. preLoadAd fetches an ad and its price and releases the latch;
 * loadAd reports the outcome to the listener.
 */
public class PangleBannerAdapter extends BidAdapter{
    /**
     * Used both as a Context and, cast to Activity, to reach the UI thread, so it must be an
     * Activity instance.
     */
    private Context context;
    private AdEventListener listener;
    private AdConfig2 config;

    public PangleBannerAdapter(Context context, AdConfig2 adConfig){
        this.context = context;
        this.config = adConfig;
    }

    private void log(String log){
        LogUtil.LogDByDebug( config.platformId + "------Pangle Banner " + "-" + log);
    }

    /**
     * Bid reported by getPrice: the SDK price times 100, or 0 when the latest load failed.
     */
    private double price;
    private View bannerView;
    private ViewGroup container;
    private PAGBannerAd bannerAd;

    @Override
    public void destroy() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(bannerView != null){
                    if(container != null) {
                        container.removeView(bannerView);
                    }
                    if(bannerAd != null) {
                        bannerAd.destroy();
                    }
                }
            }
        });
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
                // Reports the request first, then loaded or failed depending on whether the last
                // preLoadAd stored an ad.
                if(listener != null){
                    listener.onAdRequest();
                }
                if(bannerAd != null) {
                    // Interaction callbacks are attached only here, so show and click events reach
                    // the listener only after loadAd has run.
                    bannerAd.setAdInteractionListener(new PAGBannerAdInteractionListener() {
                        @Override
                        public void onAdShowed() {
                            log(" onAdShow ");
                            // Reports onAdShow at most once per display. showAd() resets the
                            // flag.
                            if (shown) {
                                return;
                            }
                            shown = true;
                            if (listener != null) {
                                listener.onAdShow();
                            }
                        }

                        @Override
                        public void onAdClicked() {
                            log(" onAdClicked ");
                            if (listener != null) {
                                listener.onAdClick();
                            }
                        }

                        @Override
                        public void onAdDismissed() {
                        }
                    });

                    if(listener != null){
                        listener.onAdLoaded();
                    }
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

        // Reset first so a failed load bids 0 and an earlier round's ad is not reported as loaded.
        price = 0;
        bannerAd = null;
        PAGBannerRequest request = new PAGBannerRequest(PAGBannerSize.BANNER_W_320_H_50);

        PAGBannerAd.loadAd(adId, request, new PAGBannerAdLoadListener() {
            @Override
            public void onError(int code, String message) {
                log(" onError code " + code +" msg " + message);
                // Every callback path counts down once, so a thread awaiting the latch is released
                // on error as well as on success.
                countDownLatch.countDown();
            }

            @Override
            public void onAdLoaded(PAGBannerAd ad) {
                // Without media info there is no price, so the ad is not kept and price stays 0.
                if (ad == null || ad.getMediaExtraInfo() == null) {
                    log(" onError ad null ");
                    countDownLatch.countDown();
                    return;
                }
                bannerAd = ad;
                bannerView = bannerAd.getBannerView();
                double tempPrice = TypeUtil.ObjectToDouble(bannerAd.getMediaExtraInfo().get("price"));
                log("pangle auction success price " + tempPrice);
                // Scaled by 100, so a reported price of 0.35 bids 35.
                price = tempPrice * 100;

                countDownLatch.countDown();
            }
        });
    }

    @Override
    public void notifyBid(boolean isWin, double lossPrice, int lossNotifyReason, Map<String, Object> winInfo) {
        if(bannerAd == null ){
            return;
        }

        // A win reports 0.0 as the price. A loss passes lossPrice through with a fixed reason.
        // Nothing is sent when no ad was loaded.
        if (isWin) {
            bannerAd.win(0.0);
        } else {
            bannerAd.loss(lossPrice, "The bid lost the auction because the bid price was not high enough.", "");
        }
    }

    @Override
    public void setListener(AdEventListener adEventListener) {
        listener = adEventListener;
    }

    @Override
    public void setRootView(ViewGroup container) {
        // Only records the container. showAd() attaches the banner view to it.
        this.container = container;

    }

    @Override
    public void showAd() {
        shown = false;
        log(" showAdView ");

        ((Activity) context).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                log(" showAdView rootView：" + container + " bannerRenderView:" + bannerView);

                // Skips quietly when no container was set or no banner was loaded.
                if (container != null && bannerView != null)
                {
                    // Clears the container first so that only this banner occupies it.
                    container.removeAllViews();

                    // Content width and 50dp tall, centred in the RelativeLayout parent, matching
                    // the 320x50 request size.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            CommonUtil.dip2px(context, 50));
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                    container.addView(bannerView, layoutParams);

                }
            }
        });
    }

    /**
     * Shared between showAd and the interaction listener. It starts false, so the first display is
     * reported even if showAd was never called.
     */
    private boolean shown = false;

}
