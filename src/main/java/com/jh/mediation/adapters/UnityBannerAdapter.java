/*
 * Unity Ads banner adapter. startRequestAd skips devices below Android 6, reads
 * "gameId,placementId" from adIdVals, initializes through UnityAdsManager, then creates and loads
 * a 320x50 BannerView. The shared listener forwards clicks and load failures. On load it reports
 * success and adds the view through addAdView, unless the request timed out or the Activity is
 * finishing. onPause and onResume do nothing.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.jh.utils.LogUtil;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import config.AdPlatConfig;
import config.AdRequestConfig;
import listener.BannerAdListener2;

public class UnityBannerAdapter extends BannerAdapter {
    /**
     * adapter Id
     */
    public final static int ADPLAT_ID = 642;

    private String placementId = null;

    private BannerView mBannerView;
    /**
     * One listener instance is attached to every BannerView this adapter creates.
     */
    private BannerView.IListener mUnityBannerListener = new BannerView.Listener() {
        @Override
        public void onBannerClick(BannerView view) {
            log("onUnityBannerClick :");
            notifyClickAd();
        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo) {
            log("onUnityBannerUnloaded :");
            notifyRequestAdFail(errorInfo.errorMessage);
        }

        @Override
        public void onBannerLeftApplication(BannerView bannerView) {
            log("onBannerLeftApplication :");
        }

        @Override
        public void onBannerLoaded(BannerView view) {
            // A load arriving after timeout is ignored: success is not reported and the view is
            // not added.
            if (isTimeOut) {
                return;
            }

            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            log("onUnityBannerLoaded 请求成功:");
            // Success is reported before the view is added to the layout.
            notifyRequestAdSuccess();
            addAdView(view); // 加入到布局中
        }
    };

    public UnityBannerAdapter(ViewGroup viewGroup, Context context, AdRequestConfig requestConfig, AdPlatConfig adPlatConfig, BannerAdListener2 adListener2) {
        super(viewGroup, context, requestConfig, adPlatConfig, adListener2);
    }

    private void log(String text) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Unity Banner " + text);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // The banner is destroyed even while the Activity is finishing.
        if (mBannerView != null) {
            mBannerView.destroy();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        // 低于Android 6.0 不融合
        if (AdRevenueReporter.getInstance().isUnderAndroid6()) {
            return false;
        }

        // For example, "abc,banner_1" gives gameId "abc" and placementId "banner_1"; fewer than
        // two parts return false.
        String adIdVal = adPlatConfig.adIdVals;
        String[] adIdConfigs = adIdVal.split(",");
        if (adIdConfigs.length < 2) {
            return false;
        }

        String gameId = adIdConfigs[0]; // gameId
        placementId = adIdConfigs[1]; // placementId
        // If UnityAdsManager reports failure, no banner is created and the request returns false.
        boolean isSuc = UnityAdsManager.getInstance().initialize(((Activity) ctx), gameId, placementId);
        if (!isSuc) {
            return false;
        }
        log("广告开始请求 placementId:" + placementId);
        // Each request builds a new BannerView of 320 by 50 and stores it, so onFinishClearCache
        // destroys the most recent one.
        mBannerView = new BannerView(((Activity) ctx), placementId, new UnityBannerSize(320, 50));
        mBannerView.setListener(mUnityBannerListener);
        mBannerView.load();

        return true;
    }
}
