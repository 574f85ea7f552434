/*
 * Audience Network banner adapter that loads a 50dp-high banner and places it in the shared
 * rootView. startRequestAd checks the Android version, the shared fbBannerRota flag in
 * AdsController, the first configured id, the activity and the SDK init state before it builds an
 * AdView, wraps it in a FrameLayout and starts the load. adListener puts the wrapper into rootView
 * on load and clears fbBannerRota on impression. requestTimeOut sets isTimeOut so late load
 * callbacks are dropped. onFinishClearCache removes the wrapper and destroys the AdView on the UI
 * thread.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.jh.sdk.AdsController;
import com.jh.utils.LogUtil;

import config.AdPlatConfig;
import config.AdRequestConfig;
import listener.BannerAdListener2;

public class FacebookBanner extends BannerAdapter {
    public static final int ADPLAT_ID = 664;

    /**
     * The AdView sits inside this wrapper; the wrapper is what gets added to and removed from
     * rootView.
     */
    private FrameLayout mWrappedAdView;

    private AdView adView;

    private AdListener adListener = new AdListener() {

        // 广告被点击时的事件回调
        @Override
        public void onAdClicked(Ad ad) {
            log("onAdClicked");
            notifyClickAd();
        }

        // 广告加载成功时的事件回调
        @Override
        public void onAdLoaded(Ad ad) {
            // Late results after a timeout or after the activity has finished are dropped without
            // notifying the listener.
            if (isTimeOut) { // 用户超时不接受service的返回
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onAdLoaded");
            notifyRequestAdSuccess();
            if (rootView != null) {
                RelativeLayout.LayoutParams wParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                wParams.addRule(RelativeLayout.CENTER_IN_PARENT,
                        RelativeLayout.TRUE);
                // Existing children are cleared first so that only this banner occupies rootView.
                rootView.removeAllViews();
                rootView.addView(mWrappedAdView, wParams);
            }
        }

        @Override
        public void onError(Ad ad, AdError error) {
            if (isTimeOut) { // 用户超时不接受service的返回
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onError:" + error.getErrorMessage());
            notifyRequestAdFail(error.getErrorMessage());
        }

        // 广告展示时调用
        @Override
        public void onLoggingImpression(Ad ad) {
            log("onLoggingImpression");
            notifyShowAd();
            // Once a banner impression is logged, startRequestAd on any FacebookBanner returns
            // false while this flag stays false.
            AdsController.getInstance().fbBannerRota = false;
        }
    };

    public FacebookBanner(ViewGroup viewGroup, Context context, AdRequestConfig adzConfig, AdPlatConfig platConfig,
            BannerAdListener2 listener) {
        super(viewGroup, context, adzConfig, platConfig, listener);
    }

    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Facebook Banner ";
        LogUtil.LogDByDebug(tag + msg);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");

        if (AdRevenueReporter.getInstance().isUnderAndroid6()) {
            return false;
        }

        if(!AdsController.getInstance().fbBannerRota) {
            log("已经展示过facebook waterfall banner");
            return false;
        }

        String adId = adPlatConfig.adIdVals;
        // Only the first comma-separated value is the placement id. For example, ",,," gives
        // length 0, and "" gives one empty string that the isEmpty check rejects.
        String[] ids = adId.split(",");
        if(ids.length < 1) {
            return false;
        }
        String pid = ids[0];
        if (TextUtils.isEmpty(pid)) {
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // If the SDK is not initialised, nothing is loaded and false lets the waterfall move on.
        if( FacebookAdsManager.getInstance(ctx).isInit()) {
            adView = new AdView(ctx, pid, AdSize.BANNER_HEIGHT_50);
            RelativeLayout.LayoutParams wParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            wParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            mWrappedAdView = new FrameLayout(ctx);
            mWrappedAdView.addView(adView, wParams);
            // The listener is attached through the load config, so every callback for this AdView
            // goes to adListener.
            adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());
        } else {
            log("SDK 未初始化");
            return false;
        }



        return true;
    }

    @Override
    public void requestTimeOut() {
        // 请求超时
        log("requestTimeOut");
        finish();
        // Late onAdLoaded and onError calls check this flag and return early, so a timed-out
        // request notifies nothing further.
        isTimeOut = true;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {
    }

    @Override
    public void onFinishClearCache() {
        // 结束清除缓存
        log("onFinishClearCache");
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rootView != null){
                    rootView.removeView(mWrappedAdView);
                }
                if (adView != null){
                    adView.destroy();
                }
            }
        });
    }
}
