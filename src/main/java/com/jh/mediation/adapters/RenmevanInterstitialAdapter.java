/*
 * Loads and shows a HyBid interstitial for the Renmevan platform, using an app id and a zone id
 * from adPlatConfig.adIdVals. While HyBid is not initialized, startRequestAd starts its
 * initialization and returns false. Otherwise it destroys any earlier ad and loads a new one on
 * the UI thread. isLoaded reports readiness and startShowAd shows a ready ad on the UI thread.
 * interstitialListener maps load, impression, click and dismiss events to the base adapter's
 * notify calls, and onFinishClearCache destroys the ad and drops it.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import config.AdPlatConfig;
import config.InterstitialAdConfig;
import listener.InterstitialAdListener2;

import com.jh.utils.LogUtil;

import net.pubnative.lite.sdk.HyBid;
import net.pubnative.lite.sdk.interstitial.HyBidInterstitialAd;

public class RenmevanInterstitialAdapter extends BaseInterstitialAdapter {

    private HyBidInterstitialAd interstitialAd;
    /**
     * Same platform id as RenmevanBannerAdapter, so both formats are configured under one platform
     * entry.
     */
    public final static int ADPLAT_ID = 814;

    public RenmevanInterstitialAdapter(Context context, InterstitialAdConfig interstitialAdRequestConfig, AdPlatConfig adPlatConfig, InterstitialAdListener2 interstitialAdListener2) {
        super(context, interstitialAdRequestConfig, adPlatConfig, interstitialAdListener2);
    }

    @Override
    public boolean startRequestAd() {
        log(" startRequestAd 广告开始");
        boolean isUnderAndroid6 = AdRevenueReporter.getInstance().isUnderAndroid6();
        if(isUnderAndroid6){
            return false;
        }
        String[] keys = adPlatConfig.adIdVals.split(",");
        if(keys.length >= 2){
            String appId = keys[0];
            String zoneId = keys[1];
            log("zoneId : " + zoneId);
            if(!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(zoneId)){
                if(ctx != null && !((Activity)ctx).isFinishing()){
                    if (!HyBid.isInitialized()) {
                        log("renmevan 未初始化");
                        HyBid.initialize(appId, ((Activity)ctx).getApplication());
                        return false;
                    }
                    log("start request");

                    ((Activity)ctx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The earlier ad is destroyed before it is replaced, so at most one
                            // HyBidInterstitialAd is held at a time.
                            if (interstitialAd != null){
                                interstitialAd.destroy();
                                interstitialAd = null;
                            }
                            interstitialAd = new HyBidInterstitialAd(ctx,zoneId,interstitialListener);
                            interstitialAd.load();
                        }
                    });


                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if(ctx != null && !((Activity)ctx).isFinishing()){

            ((Activity)ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // If the ad is missing or not ready, nothing is shown and nothing is reported.
                    if (interstitialAd != null && interstitialAd.isReady()){
                        interstitialAd.show();
                    }
                }
            });

        }
    }

    HyBidInterstitialAd.Listener interstitialListener = new HyBidInterstitialAd.Listener() {
        @Override
        public void onInterstitialLoaded() {
            // These callbacks report results without checking isTimeOut or whether the Activity is
            // finishing.
            log("onInterstitialLoaded");
            notifyRequestAdSuccess();
        }

        @Override
        public void onInterstitialLoadFailed(Throwable throwable) {
            log("onInterstitialLoadFailed error: " + throwable.getMessage());
            // The reason passed on is fixed text; the throwable's message goes only to the log.
            notifyRequestAdFail(" onInterstitialLoadFailed");
        }

        @Override
        public void onInterstitialImpression() {
            log("onInterstitialImpression");
            // The show is reported on the SDK's impression event rather than when show() is
            // called.
            notifyShowAd();
        }

        @Override
        public void onInterstitialClick() {
            log("onInterstitialClick");
            notifyClickAd();
        }

        @Override
        public void onInterstitialDismissed() {
            log("onInterstitialDismissed");
            notifyCloseAd();
        }
    };

    @Override
    public boolean isLoaded() {
        log("interstitialAd isReady " + (interstitialAd != null && interstitialAd.isReady()));
        // False before the first load completes and after onFinishClearCache has cleared the ad.
        return interstitialAd != null && interstitialAd.isReady();
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();

    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Runs on the caller's thread, unlike load and show, which are posted to the UI thread.
        if (interstitialAd != null){
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    private void log(String msg){
        LogUtil.LogDByDebug( adPlatConfig.platId+"------Renmevan Interstitial " + msg);
    }
}
