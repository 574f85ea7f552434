/*
 * Unity Ads interstitial adapter. startRequestAd skips devices below Android 6, reads
 * "gameId,placementId", initializes through UnityAdsManager, clears adLoaded and calls
 * UnityAds.load. The load callback sets adLoaded, which isLoaded reports. startShowAd adds a
 * full-screen close overlay through FullScreenManager and shows the ad on the UI thread. Show
 * completion, show failure or a touch on the overlay all end in customCloseAd. adLoaded is cleared
 * after a show, on timeout and on cache clearing.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;

import com.jh.utils.FullScreenManager;
import com.jh.utils.LogUtil;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import config.AdPlatConfig;
import config.InterstitialAdConfig;
import listener.InterstitialAdListener2;

public class UnityInterstitialAdapter extends BaseInterstitialAdapter {
    /**
     * adapter Id
     */
    public final static int ADPLAT_ID = 642;

    /**
     * 视频是否完全缓存成功
     */
    private boolean adLoaded = false;
    private String placementId = null;
    /**
     * The adLoaded guard makes repeated load callbacks report success once per request;
     * startRequestAd resets the guard before each load.
     */
    private IUnityAdsLoadListener mUnityLoadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placement) {
            log("onUnityAdsAdLoaded s " + placement);
            if (!adLoaded) {
                adLoaded = true;
                notifyRequestAdSuccess();
            }
        }

        // A failed load leaves adLoaded unchanged and forwards Unity's message.
        @Override
        public void onUnityAdsFailedToLoad(String placement, UnityAds.UnityAdsLoadError unityAdsLoadError, String message) {
            log("onUnityAdsFailedToLoad 广告 error :" + unityAdsLoadError.name());
            notifyRequestAdFail(message);
        }
    };
    private IUnityAdsShowListener mUnityShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowStart(String placement) {
            log("onUnityAdsShowStart  ");
            notifyShowAd();
        }

        @Override
        public void onUnityAdsShowClick(String placement) {
            log("onUnityAdsShowClick  ");
            notifyClickAd();
        }

        // The completion state is not inspected: skipped and completed shows both close the ad.
        @Override
        public void onUnityAdsShowComplete(String placement, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
            log("onUnityAdsShowComplete  ");
            customCloseAd();
        }

        @Override
        public void onUnityAdsShowFailure(String placement, UnityAds.UnityAdsShowError unityAdsShowError, String message) {
            log("onUnityAdsShowFailure error: " + message);
            customCloseAd();
        }
    };

    public UnityInterstitialAdapter(Context context, InterstitialAdConfig requestConfig, AdPlatConfig platConfig, InterstitialAdListener2 listener) {
        super(context, requestConfig, platConfig, listener);
    }

    private void log(String text) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Unity Interstitial " + text);
    }

    @Override
    public boolean isLoaded() {
        log("isLoaded " + adLoaded);
        return adLoaded;
    }

    /**
     * adLoaded is left as it is when ctx is null or the Activity is finishing.
     */
    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        adLoaded = false;
    }

    /**
     * Clearing adLoaded makes isLoaded report false after a timeout.
     */
    @Override
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
        adLoaded = false;
        finish();
    }

    @Override
    public boolean startRequestAd() {
        // 低于Android 6.0 不融合
        if (AdRevenueReporter.getInstance().isUnderAndroid6()) {
            return false;
        }

        String adIdVal = adPlatConfig.adIdVals;
        String[] adIdConfigs = adIdVal.split(",");
        if (adIdConfigs.length < 2) {
            return false;
        }

        String gameId = adIdConfigs[0]; // gameId
        placementId = adIdConfigs[1]; // placementId;
        boolean isSuc = UnityAdsManager.getInstance().initialize(((Activity) ctx), gameId, placementId);
        if (!isSuc) {
            return false;
        }
        log("广告开始请求 placementId:" + placementId);
        // Reset before loading so this request's load callback can report success.
        adLoaded = false;
        UnityAds.load(placementId, mUnityLoadListener);
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd 展示广告");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        isInterClose = false;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A touch on the overlay's close control also ends the ad through customCloseAd.
                FullScreenManager.getInstance(ctx).addFullScreenView(new FullScreenManager.FullScreenCloseListener() {
                    @Override
                    public void onTouchCloseAd() {
                        customCloseAd();
                    }
                });
                log("startShowAd:" + placementId);
                UnityAds.show(((Activity) ctx), placementId, mUnityShowListener);
            }
        });

        // Cleared right after the show is scheduled, before the Runnable runs, so isLoaded is
        // false as soon as a show is requested and a new load is needed.
        adLoaded = false;
    }
}
