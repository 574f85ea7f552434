/*
 * Loads and plays a Vungle interstitial for one placement. startRequestAd refuses below Android 6
 * or when the IDs are bad. Otherwise, on the UI thread, it asks VungleSdkManager to start the SDK
 * and calls Vungle.loadAd once that reports ready. Load and play callbacks are matched against
 * placementId because they name their placement. allowShow is set by a successful load and cleared
 * when playback starts, so notifyShowAd fires once per load. startShowAd adds a full-screen close
 * overlay and plays the ad, and each way the ad can end leads to customCloseAd.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;
import com.jh.utils.FullScreenManager;
import com.jh.utils.LogUtil;

import config.AdPlatConfig;
import config.InterstitialAdConfig;
import listener.InterstitialAdListener2;

public class VungleInterstitialAdapter extends BaseInterstitialAdapter {
    /**
     * Set from the second part of adIdVals on each request; every SDK call and callback filter
     * uses it.
     */
    private String placementId = null;
    /**
     * True from a successful load until the first onAdStart of the next play.
     */
    private boolean allowShow = false;
    /**
     * VungleSdkManager.initAppPlatID compares platform IDs with this one to start the SDK at app
     * start.
     */
    public final static int ADPLAT_ID = 111;

    public VungleInterstitialAdapter(Context context, InterstitialAdConfig interstitialAdConfig,
            AdPlatConfig adPlatConfig,
            InterstitialAdListener2 adCoreListener) {
        super(context, interstitialAdConfig, adPlatConfig, adCoreListener);

    }

    // 打印日志信息，可以根据渠道ID，区分不同渠道的广告
    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Vungle Interstitial " + msg);
    }

    @Override
    public boolean isLoaded() {
        return Vungle.canPlayAd(placementId);
    }

    // 开发者回调接口集中清除广告缓存时被调用
    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    // adapter 超时调用
    @Override
    public void requestTimeOut() {
        log(" requestTimeOut 超时");

    }

    // 开始请求广告
    @Override
    public boolean startRequestAd() {
        // 需要版本6.0以上的手机
        if(AdRevenueReporter.getInstance().isUnderAndroid6()){
            return false;
        }

        // Example: "app1,place1" gives appId "app1" and placementId "place1"; a value with a
        // single part refuses the request.
        String[] adIdVals = adPlatConfig.adIdVals.split(",");
        if (adIdVals.length < 2) {
            return false;
        }
        String appId = adIdVals[0];
        placementId = adIdVals[1];
        log("广告开始 appId：" + appId + " placementId:" + placementId);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId) || ctx == null || ((Activity) ctx).isFinishing()) {
            // Only bad IDs are logged; a null or finishing activity refuses the request without a
            // log line.
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
                log("ID 填写异常");
            }
            return false;
        }

        // Cleared before the new load so that a flag left over from an earlier load cannot count
        // this load as shown.
        allowShow = false;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If Vungle is already initialised, the listener runs at once; otherwise
                // VungleSdkManager holds it until the pending init ends.
                VungleSdkManager.getInstance().initSDK(appId, new DAUAdsAppManager.InitListener() {
                    @Override
                    public void onInitSucceed() {
                        Vungle.loadAd(placementId, new LoadAdCallback() {
                            public void onAdLoad(String id) {
                                // Results for other placements are ignored, so they never reach
                                // this adapter's notify calls.
                                if (placementId.equals(id)) {
                                    log("onAdLoad 广告加载成功:" + id);
                                    allowShow = true;
                                    notifyRequestAdSuccess();
                                }

                            }

                            public void onError(String id, VungleException exception) {

                                if (placementId.equals(id)) {
                                    log("onError 广告加载失败:" + id + " " + exception.getLocalizedMessage());
                                    notifyRequestAdFail(exception.getLocalizedMessage());
                                }

                            }

                        });

                    }
                });
            }
        });

        return true;
    }

    // 接口成功后返回广告view 调用此方法展示
    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        isInterClose = false;

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The overlay's close touch ends the ad through customCloseAd, the same path that
                // playback end and errors use.
                FullScreenManager.getInstance(ctx).addFullScreenView(new FullScreenManager.FullScreenCloseListener() {
                    @Override
                    public void onTouchCloseAd() {
                        customCloseAd();
                    }
                });
                // Playability is checked again on the UI thread; if it is false, playAd is not
                // called.
                if (Vungle.canPlayAd(placementId)) {
                    Vungle.playAd(placementId, null, new PlayAdCallback() {
                        @Override
                        public void onAdStart(String id) {
                            if (placementId.equals(id)) {
                                // The allowShow guard limits notifyShowAd to once per successful
                                // load, even if onAdStart arrives again.
                                if (allowShow) {
                                    log("onAdStart 展示广告:" + id);
                                    notifyShowAd();
                                    allowShow = false;
                                }

                            }

                        }

                        // This variant only logs; closing is handled by the one-argument onAdEnd
                        // below.
                        public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
                            log("onAdEnd:" + id + " wasSuccessfulView:" + completed + " wasCallToActionClicked:" + isCTAClicked);
                        }

                        @Override
                        public void onAdEnd(String id) {
                            // The end of playback for this placement closes the ad through
                            // customCloseAd.
                            if (placementId.equals(id)) {
                                log("onAdEnd 关闭广告:" + id);
                                customCloseAd();
                            }
                        }

                        @Override
                        public void onAdClick(String id) {
                            if (placementId.equals(id)) {
                                log("onAdClick 点击广告:" + id);
                                // Clicks count only for this placement.
                                notifyClickAd();
                            }

                        }

                        @Override
                        public void onError(String id, VungleException e) {
                            // A playback error for this placement closes the ad just as a normal
                            // end does.
                            if (placementId.equals(id)) {
                                log("onError:" + id);
                                customCloseAd();
                            }

                        }

                        public void creativeId(String creativeId) {
                        }

                        // The viewed, reward and leave-application callbacks below only write a
                        // log line.
                        public void onAdViewed(String id) {
                            log("onAdViewed:" + id);
                        }

                        @Override
                        public void onAdRewarded(String id) {
                            log("onAdRewarded:" + id);
                        }

                        @Override
                        public void onAdLeftApplication(String id) {
                            log("onAdLeftApplication:" + id);
                        }
                    });
                }
            }
        });
    }
}
