/*
 * Loads and shows one IronSource demand-only interstitial for the adapter's platform config.
 * startRequestAd splits adIdVals into an app key and an instance ID and asks IronSourceManager to
 * start the SDK. The instance is loaded with interstitialListener only inside the init success
 * callback. The listener turns SDK events into the base class's notify calls, and startShowAd
 * later plays the same instance on the UI thread. mInstanceID is the state that the request, the
 * readiness check and the show share.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.jh.utils.LogUtil;

import config.AdPlatConfig;
import config.InterstitialAdConfig;
import listener.InterstitialAdListener2;

/**
 * 广告adapter
 *
 */
public class IronSourceInterstitialAdapter extends BaseInterstitialAdapter {

    public static final int ADPLAT_ID = 647;
    /**
     * Set by startRequestAd and read by isLoaded and by the show runnable.
     */
    private String mInstanceID;
    /**
     * Callbacks log the instance ID but never compare it, so each event this listener receives is
     * reported for this adapter.
     */
    IronSourceManager.InterstitialListener interstitialListener = new IronSourceManager.InterstitialListener() {
        @Override
        public void onAdFailedToLoad(int adError, String errorMessage) {

        }

        @Override
        public void onAdFailedToShow(int adError, String errorMessage) {

        }

        @Override
        public void onInterstitialAdClicked(String instanceId) {
            log("onInterstitialAdClicked:" + instanceId);
            notifyClickAd();
        }

        @Override
        public void onInterstitialAdClosed(String instanceId) {
            log("onInterstitialAdClosed:" + instanceId);
            notifyCloseAd();
        }

        @Override
        public void onInterstitialAdLoadFailed(String instanceId, IronSourceError adError) {
            log("onInterstitialAdLoadFailed:" + instanceId + " error:" + adError.getErrorMessage());
            notifyRequestAdFail(adError.getErrorMessage());
        }

        @Override
        public void onInterstitialAdOpened(String instanceId) {
            log("onInterstitialAdOpened:" + instanceId);
            notifyShowAd();
        }

        @Override
        public void onInterstitialAdReady(String instanceId) {
            log("onInterstitialAdReady:" + instanceId);
            notifyRequestAdSuccess();
        }

        @Override
        public void onInterstitialAdShowFailed(String instanceId, IronSourceError adError) {
            log("onInterstitialAdShowFailed:" + instanceId + " error:" + adError.getErrorMessage());
            notifyCloseAd();
        }

    };

    public IronSourceInterstitialAdapter(Context context, InterstitialAdConfig interstitialAdConfig,
                                         AdPlatConfig adPlatConfig,
                                         InterstitialAdListener2 adCoreListener) {
        super(context, interstitialAdConfig, adPlatConfig, adCoreListener);

    }

    /**
     * 打印日志信息，可以根据渠道ID，区分不同渠道的广告
     */
    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Ironsource interstitial " + msg);
    }

    @Override
    public boolean isLoaded() {
        return IronSource.isISDemandOnlyInterstitialReady(mInstanceID);
    }

    /**
     * 开发者回调接口集中清除广告缓存时被调用
     */
    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    /**
     * adapter 超时调用
     */
    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // Besides logging, a timeout here calls the base class's finish.
        finish();
    }

    /**
     * 开始请求广告
     */
    @Override
    public boolean startRequestAd() {
        // Example: "abc,123" gives app key "abc" and instance "123". Parts after the second are
        // ignored, and a value without a comma yields one part, so the request is refused.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return false;
        }
        String appKey = ids[0];
        mInstanceID = ids[1];
        log("广告开始 pid : " + mInstanceID);
        // The null test on ctx runs before the Activity cast because || short-circuits; a
        // finishing activity also refuses the request.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(mInstanceID) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // Returning true means only that the request has started; success or failure arrives later
        // through interstitialListener, once init has succeeded.
        IronSourceManager.getInstance().initSDK(ctx, appKey, new AppInitManager.InitCallback2() {
            @Override
            public void onInitSucceed(Object o) {
                log("广告开始请求");
                IronSourceManager.getInstance().loadInterstitial(mInstanceID, interstitialListener);
            }

            @Override
            public void onInitFail(Object o) {

            }
        });
        return true;
    }

    /**
     * 接口成功后返回广告view 调用此方法展示
     */
    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread; if the instance is not ready,
                // nothing is shown and no callback is sent.
                if (IronSource.isISDemandOnlyInterstitialReady(mInstanceID)) {
                    try {
                        // Any exception thrown by the show call is logged and not reported to the
                        // listener.
                        IronSource.showISDemandOnlyInterstitial(mInstanceID);
                    } catch (Exception e) {
                        log("show error:" + e.toString());
                    }
                }
            }
        });
    }
}
