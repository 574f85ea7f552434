/*
 * Pangle interstitial adapter that parses "appId,pid", initialises the SDK and loads a full-screen
 * interstitial once init succeeds. The load listener stores the ad and sets isloaded, which is
 * what isLoaded reports. startShowAd attaches interstitialInteractionListener on the UI thread and
 * shows the stored ad, and that listener forwards show, close and click events. onFinishClearCache
 * drops the ad and the flag.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.jh.utils.LogUtil;

import config.AdPlatConfig;
import config.InterstitialAdConfig;
import listener.InterstitialAdListener2;

public class TTInterstitialAd extends BaseAdapter2 {
    public static final int ADPLAT_C2S_ID = 818;
    public static final int ADPLAT_ID = 716;

    // 日志输出标志
    private static String TAG = "716------TTAd Express Full Screen Video Inters ";

    /**
     * True only after onAdLoaded stores a non-null ad; reset when a request starts and when the
     * cache is cleared.
     */
    private boolean isloaded;

    // 插屏广告对象
    private PAGInterstitialAd mTTFullVideoAd;

    public TTInterstitialAd(Context context, InterstitialAdConfig adzConfig, AdPlatConfig platConfig,
            InterstitialAdListener2 listener) {
        super(context, adzConfig, platConfig, listener);
        isloaded = false;
    }

    private void log(String msg) {
        TAG = adPlatConfig.platId + "------TTAd Express Full Screen Video Inters ";
        LogUtil.LogDByDebug(TAG + msg);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        isloaded = false;
        // 当前广告的配置id
        String adId = adPlatConfig.adIdVals;
        // 平台要自己解析的id：appid,pid
        String[] ids = adId.split(",");
        log("ids.length : " +ids.length);
        if(ids.length < 2) {
            return false;
        }

       // Example: "123,456" gives appId "123" and pid "456"; fewer than two values returns false
       // before any init starts.
       final String appId = ids[0];
       final String pid = ids[1];

        log("appid : " + appId);
        log("pid : " + pid);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid)) {
            return false;
        }
        // Loading starts only inside the init-success callback, so true here means the request was
        // started, not that an ad is loaded. A failed init fails the request.
        PangleInitManager.getInstance().initSDK(ctx, appId, new AppInitManager.InitCallback2() {
            @Override
            public void onInitSucceed(Object val) {
                PAGInterstitialAd.loadAd(pid, new PAGInterstitialRequest(), interstitialLoadListener);

            }

            @Override
            public void onInitFail(Object errMsg) {
                notifyRequestAdFail(" init failed " + errMsg);
            }
        });

        return true;
    }

    @Override
    public void startShowAd() {
        // 展示广告
        log(" ==startShowAd==");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (mTTFullVideoAd != null) {
                        // The interaction listener is attached just before showing, so show, close
                        // and click events reach this adapter's notify methods.
                        mTTFullVideoAd.setAdInteractionListener(interstitialInteractionListener);
                        mTTFullVideoAd.show((Activity) ctx);
                    }

                }
            });
        }

    }

    @Override
    public void requestTimeOut() {
        // 请求超时
        log(" requestTimeOut");
        finish();
    }

    @Override
    public void onFinishClearCache() {
        // 结束清除缓存
        isloaded = false;
        // After this, isLoaded is false and startShowAd does nothing until a new load succeeds.
        if (mTTFullVideoAd != null) {
            mTTFullVideoAd = null;
        }
    }

    @Override
    public boolean isLoaded() {
        return isloaded;
    }

    // 穿山甲广告回调，插屏广告加载是否成功
    PAGInterstitialAdLoadListener interstitialLoadListener = new PAGInterstitialAdLoadListener() {

        @Override
        public void onAdLoaded(PAGInterstitialAd interstitialAd) {
            // Results that arrive after a timeout or after the activity has finished are dropped.
            if (isTimeOut) { // 用户超时不接受service的返回
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            // A success callback without an ad is treated as a failed request.
            if (interstitialAd == null) {
                log(" ad is null request failed");
                notifyRequestAdFail(" request failed");
                return;
            }
            log(" ==onAdLoaded==  ");
            mTTFullVideoAd = interstitialAd;
            notifyRequestAdSuccess();
            isloaded = true;

        }

        @Override
        public void onError(int code, String message) {
            if (isTimeOut) { // 用户超时不接受service的返回
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            // The message combines the SDK's error code and text, and is passed on as the failure
            // reason.
            String msg = "paramInt : " + code + " paramString : " + message;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }

    };
    PAGInterstitialAdInteractionListener interstitialInteractionListener = new PAGInterstitialAdInteractionListener() {

        @Override
        public void onAdShowed() {
            log(" onAdShowed "+"展示广告" );
            // Each interaction callback only logs and forwards to the matching notify method, with
            // no once-per-request guard.
            notifyShowAd();
        }

        @Override
        public void onAdDismissed() {
            log(" onAdDismissed " +"关闭广告");
            notifyCloseAd();
        }

        @Override
        public void onAdClicked() {
            log(" onAdClicked "+"点击广告");
            notifyClickAd();

        }
    };
}
