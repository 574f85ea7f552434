/*
 * Connects a Chartboost rewarded ad to VideoAdapter using the same request path: parse app id,
 * signature and placement, start SDK init if needed, then create and cache a Rewarded object. Its
 * callback turns SDK events into video notifications through four flags shared with the request
 * path. isRequest stops duplicate load successes, isStartVideo records a successful show,
 * isCompleteReward lets the reward fire once, and isNotifyClose lets close fire once. All four are
 * reset when a request starts and in onFinishClearCache, so a reward can only be reported after
 * onAdShown succeeds in the same cycle.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chartboost.sdk.ads.Rewarded;
import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.ClickError;
import com.chartboost.sdk.events.ClickEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.RewardEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;
import com.jh.utils.LogUtil;

import config.AdConfigApplovin;
import config.AdPlatConfig;
import listener.AdListener2;

/**
 * Chartboost rewarded video adapter.
 */
public class ChartboostRewardedAdapter extends VideoAdapter {

    private String pid;
    private boolean isNotifyClose = false;
    /**
     * Set when onAdShown succeeds. It gates the reward and decides whether a later cache error
     * closes the video or fails the request.
     */
    private boolean isStartVideo = false;
    private boolean isRequest = false;
    /**
     * Limits each request cycle to one completion-and-reward report.
     */
    private boolean isCompleteReward = false;
    /**
     * Stays null until a request runs after the SDK is initialized.
     */
    private Rewarded rewarded;


    public static final int ADPLAT_ID = 709;
    /**
     * Static and overwritten by log with the configured platform id.
     */
    private static String TAG = ADPLAT_ID + "------ChartBoost Video ";

    public ChartboostRewardedAdapter(Context ctx, AdConfigApplovin adConfigApplovin, AdPlatConfig platConfig, AdListener2 adListener){
        super(ctx, adConfigApplovin, platConfig, adListener );
    }

    private RewardedCallback rewardedCallback = new RewardedCallback() {
        @Override
        public void onAdClicked(@NonNull ClickEvent clickEvent, @Nullable ClickError clickError) {

            log(" 点击广告");
            notifyClickAd();
        }

        @Override
        public void onAdDismiss(@NonNull DismissEvent dismissEvent) {

            // The first dismiss reports the close; repeats are ignored until the flags are reset.
            if (isNotifyClose){
                return;
            }
            log(" 关闭广告");
            isNotifyClose = true;
            notifyCloseVideoAd();
        }

        @Override
        public void onAdLoaded(@NonNull CacheEvent cacheEvent, @Nullable CacheError cacheError) {

            log("onAdLoaded " + cacheEvent + " " + cacheError);
            if (ctx == null || ((Activity)ctx).isFinishing()) {
                return;
            }

            // A null cacheError is success, and only the first one in a cycle is reported.
            if (cacheError == null) {
                if (isRequest){
                    log("请求成功 重复回调..");
                    return;
                }
                isRequest = true;
                log("请求成功");
                notifyRequestAdSuccess();
            }else {
                log("请求失败 load error:" + cacheError);
                // A cache error after the video has started is reported as a close, not a request
                // failure. isNotifyClose is set so a later dismiss does not close again.
                if (isStartVideo) {
                    isNotifyClose = true;
                    notifyCloseVideoAd();
                    log("播放失败 ... 播放时无网络....");
                }else {
                    // The failure reason uses cacheError's string form.
                    notifyRequestAdFail( "error:" + cacheError);
                }
            }
        }

        @Override
        public void onAdRequestedToShow(@NonNull ShowEvent showEvent) {

        }

        @Override
        public void onAdShown(@NonNull ShowEvent showEvent, @Nullable ShowError showError) {

            log("onAdShown :" + showEvent + " " + showError);
            if (showError != null) {
                String error = "";
                if (showError.getException() != null) {
                    error = showError.getException().getMessage();
                }
                notifyShowAdError(0, error);
            } else {
                // Marked before notifying, so onRewardEarned accepts the reward that follows.
                isStartVideo = true;
                notifyVideoStarted();
            }
        }

        @Override
        public void onImpressionRecorded(@NonNull ImpressionEvent impressionEvent) {
            log(" onImpressionRecorded");
        }

        @Override
        public void onRewardEarned(@NonNull RewardEvent rewardEvent) {

            // Ignores rewards for an ad that never reported a successful show.
            if (!isStartVideo){
                log(" 未开始播放, 不触发奖励！");
                return;
            }


            if (isCompleteReward){
                return;
            }
            isCompleteReward = true;
            log(" 播放完成");
            // Reports completion first, then the reward, with an empty string argument.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }
    };

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean isLoaded() {
        // Returns false until a request has created the ad, then defers to the SDK's cache state.
        if (rewarded == null){
            return false;
        }
        log("isLoad: " + rewarded.isCached());
        return rewarded.isCached();
    }

    @Override
    public void requestTimeOut() {

        log(" 请求超时");
        finish();
    }

    @Override
    public void onFinishClearCache() {

        // While the Activity is finishing, all four flags keep their values.
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return;
        }
        log(" onFinishClearCache");
        isStartVideo = false;
        isRequest = false;
        isNotifyClose = false;
        isCompleteReward = false;
    }

    @Override
    public boolean startRequestAd() {

        log(" 开始请求广告");
        // adIdVals: appid,appSignature,pid
        String[] adIdVals = adPlatConfig.adIdVals.split(",");
        // All flags are cleared before validation so a rejected request still starts a clean
        // cycle.
        isNotifyClose = false;
        isStartVideo = false;
        isRequest = false;
        isCompleteReward = false;

        if (adIdVals.length < 3) {
            return false;
        }
        String appid = adIdVals[0];
        String appSignature = adIdVals[1];
        pid = adIdVals[2];

        log("appid : " + appid + "");
        log("appSignature : " + (TextUtils.isEmpty(appSignature) ? "" : "******"));
        log(" pid : " + pid + "");

        if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(appSignature) && !TextUtils.isEmpty(pid)) {
            if (ctx != null && !((Activity)ctx).isFinishing()){

                // If init is still pending, this starts it and returns false without creating an
                // ad.
                if (!ChartboostInitManager.getInstance().isInit()){
                    ChartboostInitManager.getInstance().initSDK(ctx, appid, appSignature, null);
                    return false;
                }

                // Replaces any earlier ad. The cache result comes back through onAdLoaded.
                rewarded = new Rewarded(pid, rewardedCallback, null);
                rewarded.cache();

                return true;
            }
        }

        return false;
    }

    @Override
    public void startShowAd() {

        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return;
        }
        log(" startShowAd");
        ((Activity)ctx).runOnUiThread(() -> {
            if (rewarded != null){
                rewarded.show();
            }
        });
    }

    private void log(String msg){
        TAG = adPlatConfig.platId + " ------ChartBoost video ";
        LogUtil.LogDByDebug(TAG + msg);
    }
}
