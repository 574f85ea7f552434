/*
 * Loads and plays one IronSource demand-only rewarded video. It follows the same request path as
 * the interstitial adapter: adIdVals gives the app key and instance ID, IronSourceManager starts
 * the SDK, and the load runs only after init succeeds. rewardedVideoListener maps SDK events to
 * VideoAdapter's video notify calls, and startShowAd plays the instance on the UI thread. The host
 * activity's pause and resume are also forwarded to IronSource.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.jh.utils.LogUtil;

import config.AdConfigApplovin;
import config.AdPlatConfig;
import listener.AdListener2;

/**
 * 广告adapter
 *
 */
public class IronSourceRewardedAdapter extends VideoAdapter {

    public static final int ADPLAT_ID = 647;
    /**
     * Set by startRequestAd and read by isLoaded and by the show runnable.
     */
    private String mInstanceID;
    /**
     * Events are not filtered by instance ID; each one this listener receives is reported for this
     * adapter.
     */
    IronSourceManager.RewardedVideoListener rewardedVideoListener = new IronSourceManager.RewardedVideoListener() {
        @Override
        public void onAdFailedToLoad(int adError, String errorMessage) {

        }

        @Override
        public void onAdFailedToShow(int adError, String errorMessage) {

        }

        @Override
        public void onRewardedVideoAdClicked(String instanceId) {
            log("onRewardedVideoAdClicked:" + instanceId);
            notifyClickAd();
        }

        @Override
        public void onRewardedVideoAdClosed(String instanceId) {
            log("onRewardedVideoAdClosed:" + instanceId);
            notifyCloseVideoAd();
        }

        @Override
        public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError adError) {
            log("onRewardedVideoAdLoadFailed:" + instanceId + " error:" + adError.getErrorMessage());
            notifyRequestAdFail(adError.getErrorMessage());
        }

        @Override
        public void onRewardedVideoAdLoadSuccess(String instanceId) {
            log("onRewardedVideoAdLoadSuccess:" + instanceId);
            notifyRequestAdSuccess();
        }

        @Override
        public void onRewardedVideoAdOpened(String instanceId) {
            log("onRewardedVideoAdOpened:" + instanceId);
            // Opening the video is reported as the video start, not as a generic show.
            notifyVideoStarted();
        }

        @Override
        public void onRewardedVideoAdRewarded(String instanceId) {
            // A reward is reported as completion followed by a reward with an empty string, so no
            // reward name or amount is passed on.
            log("onRewardedVideoAdRewarded:" + instanceId);
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError adError) {
            log("onRewardedVideoAdShowFailed：:" + instanceId + " error:" + adError.getErrorMessage());
            // A failed show is reported as a video close, so it ends through the same path as a
            // normal dismissal.
            notifyCloseVideoAd();
        }

    };

    public IronSourceRewardedAdapter(Context context, AdConfigApplovin adConfigApplovin,
                                     AdPlatConfig adPlatConfig,
                                     AdListener2 adCoreListener) {
        super(context, adConfigApplovin, adPlatConfig, adCoreListener);

    }

    /**
     * 打印日志信息，可以根据渠道ID，区分不同渠道的广告
     */
    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Ironsource Video " + msg);
    }

    @Override
    public boolean isLoaded() {
        return IronSource.isISDemandOnlyRewardedVideoAvailable(mInstanceID);
    }

    /**
     * 开发者回调接口集中清除广告缓存时被调用
     */
    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    @Override
    public void onPause() {
        // Passes the host activity's pause to IronSource, taking ctx as an Activity.
        IronSource.onPause((Activity) ctx);
    }

    @Override
    public void onResume() {
        // Passes the host activity's resume to IronSource, taking ctx as an Activity.
        IronSource.onResume((Activity) ctx);
    }

    /**
     * adapter 超时调用
     */
    @Override
    public void requestTimeOut() {
        // Unlike the interstitial adapter, a timeout here only logs and does not call finish.
        log("requestTimeOut");
    }

    /**
     * 开始请求广告
     */
    @Override
    public boolean startRequestAd() {
        // Example: "abc,123" gives app key "abc" and instance "123"; a value with fewer than two
        // parts refuses the request.
        String[] videoIDs = adPlatConfig.adIdVals.split(",");
        if (videoIDs.length < 2) {
            return false;
        }
        String appKey = videoIDs[0];
        mInstanceID = videoIDs[1];
        log("广告开始 pid : " + mInstanceID);
        // The null test on ctx runs before the Activity cast because || short-circuits; a
        // finishing activity also refuses the request.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(mInstanceID) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // The load starts only inside the init success callback. Returning true means the request
        // has started, and the result comes later through rewardedVideoListener.
        IronSourceManager.getInstance().initSDK(ctx, appKey, new AppInitManager.InitCallback2() {
            @Override
            public void onInitSucceed(Object o) {
                IronSourceManager.getInstance().loadRewardedVideo(mInstanceID, rewardedVideoListener);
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
                // Availability is checked again on the UI thread; if the video is not available,
                // nothing plays and no callback is sent.
                if (IronSource.isISDemandOnlyRewardedVideoAvailable(mInstanceID)) {
                    try {
                        IronSource.showISDemandOnlyRewardedVideo(mInstanceID);
                    } catch (Exception e) {
                        log("show error:" + e.toString());
                    }
                }
            }
        });
    }
}
