/*
 * Connects a Chartboost interstitial to the mediation base class. startRequestAd splits the
 * platform config into app id, signature and placement, and starts SDK init if it has not run yet.
 * Once the SDK is ready, it creates and caches an Interstitial whose callback turns load, show,
 * click and dismiss events into base-class notifications. Two flags shared by the request path and
 * the callback stop duplicate load-success and close reports, and both are reset when a request
 * starts and in onFinishClearCache. Every context check casts ctx to Activity, so the adapter must
 * be built with an Activity.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chartboost.sdk.ads.Interstitial;
import com.chartboost.sdk.callbacks.InterstitialCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.ClickError;
import com.chartboost.sdk.events.ClickEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;
import com.jh.utils.LogUtil;

import config.AdPlatConfig;
import config.InterstitialAdConfig;
import listener.InterstitialAdListener2;

/**
 * Chartboost interstitial adapter.
 */
public class ChartboostInterstitialAdapter extends BaseInterstitialAdapter {

    private String pid;
    /**
     * Set by the first dismiss so later dismiss events do not report a second close. Cleared by
     * startRequestAd and onFinishClearCache.
     */
    private boolean isNotifyClose = false;
    /**
     * Set by the first successful cache callback so repeated onAdLoaded calls do not report
     * success twice.
     */
    private boolean isRequest = false;
    /**
     * Assigned only after the SDK is initialized. It stays null before that, which isLoaded and
     * startShowAd both check.
     */
    private Interstitial chartboostInterstitial;

    public static final int ADPLAT_ID = 709;
    /**
     * Static and rewritten by log from adPlatConfig.platId, so the ADPLAT_ID prefix only holds
     * until the first log call.
     */
    private static String TAG = ADPLAT_ID + "------ChartBoost Inters ";

    public ChartboostInterstitialAdapter(Context ctx, InterstitialAdConfig adRequestConfig, AdPlatConfig adPlatConfig, InterstitialAdListener2 adListener){
        super(ctx, adRequestConfig, adPlatConfig, adListener );
    }

    /**
     * Receives Chartboost events for the cached interstitial and maps them onto the base-class
     * notify methods.
     */
    private InterstitialCallback interstitialCallback = new InterstitialCallback() {
        @Override
        public void onAdClicked(@NonNull ClickEvent clickEvent, @Nullable ClickError clickError) {

            log("点击广告");
            notifyClickAd();
        }

        @Override
        public void onAdDismiss(@NonNull DismissEvent dismissEvent) {

            if (isNotifyClose){
                return;
            }
            log("关闭广告");
            isNotifyClose = true;
            notifyCloseAd();
        }

        @Override
        public void onAdLoaded(@NonNull CacheEvent cacheEvent, @Nullable CacheError cacheError) {

            log("onAdLoaded " + cacheEvent + " " + cacheError);
            // Drops load results once the Activity is finishing, so no success or failure is
            // reported to a closing screen.
            if (ctx == null || ((Activity)ctx).isFinishing()) {
                return;
            }

            // A null cacheError means the ad cached successfully; any non-null error goes to the
            // failure branch.
            if (cacheError == null) {
                if (isRequest){
                    log("请求成功 重复触发");
                    return;
                }
                isRequest = true;
                log("请求成功");
                notifyRequestAdSuccess();
            }else {
                if (ctx == null || ((Activity)ctx).isFinishing()) {
                    return;
                }
                // Falls back to an empty message when the error carries no exception, so the
                // reported reason becomes just "location:0 ".
                String errorMessage = "";
                if (cacheError.getException() != null) {
                    errorMessage = cacheError.getException().getMessage();
                }
                log("请求失败 load error code:0 " + errorMessage);
                notifyRequestAdFail("location:0 " + errorMessage);

            }
        }

        @Override
        public void onAdRequestedToShow(@NonNull ShowEvent showEvent) {

        }

        @Override
        public void onAdShown(@NonNull ShowEvent showEvent, @Nullable ShowError showError) {
            log("onAdShown :" + showEvent + " " + showError);
            // A non-null showError means the display failed. It is reported with code 0 and the
            // exception message, or an empty string if there is none.
            if (showError != null) {
                String error = "";
                if (showError.getException() != null) {
                    error = showError.getException().getMessage();
                }
                notifyShowAdError(0, error);
            } else {
                notifyShowAd();
            }
        }

        @Override
        public void onImpressionRecorded(@NonNull ImpressionEvent impressionEvent) {
            log(" onImpressionRecorded");
        }
    };


    @Override
    public void onResume() {

    }

    @Override
    public boolean isLoaded() {
        // Returns false before any ad object exists, for example when the first request only
        // started SDK init.
        if (chartboostInterstitial == null){
            return false;
        }
        log("isLoad: " + chartboostInterstitial.isCached());
        return chartboostInterstitial.isCached();
    }

    @Override
    public void requestTimeOut() {

        log(" 请求超时");
        finish();
    }

    @Override
    public void onFinishClearCache() {

        // While the Activity is finishing, the flags are left as they are.
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return;
        }
        log(" onFinishClearCache");
        isNotifyClose = false;
        isRequest = false;
    }

    @Override
    public boolean startRequestAd() {

        log(" 广告开始");
        // adIdVals: appid,appSignature,pid
        String[] adIdVals = adPlatConfig.adIdVals.split(",");
        // Flags are reset before validation, so every new cycle starts clear even if the config is
        // then rejected.
        isNotifyClose = false;
        isRequest = false;

        if (adIdVals.length < 3) {
            return false;
        }
        String appid = adIdVals[0];
        String appSignature = adIdVals[1];
        pid = adIdVals[2];

        log("appid : " + appid + "");
        // Only whether a signature is present is logged; its value is masked.
        log("appSignature : " + (TextUtils.isEmpty(appSignature) ? "" : "******"));
        log(" pid : " + pid + "");

        if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(appSignature) && !TextUtils.isEmpty(pid)) {
            if (ctx != null && !((Activity)ctx).isFinishing()){

                // If the SDK is not initialized yet, this starts init and reports the request as
                // not started. No ad is created, so a later request is needed to load one.
                if (!ChartboostInitManager.getInstance().isInit()){
                    ChartboostInitManager.getInstance().initSDK(ctx, appid, appSignature, null);
                    return false;
                }

                // Replaces any earlier interstitial. cache() starts loading, and the result
                // arrives in onAdLoaded.
                chartboostInterstitial = new Interstitial(pid, interstitialCallback, null);
                chartboostInterstitial.cache();

                // True means loading has started, not that an ad is ready.
                return true;
            }
        }

        return false;
    }

    @Override
    public void startShowAd() {

        log(" showAd");
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (chartboostInterstitial != null){
                    chartboostInterstitial.show();
                }
            }
        });
    }

    private void log(String msg){
        // Rebuilds TAG from the configured platform id on every call.
        TAG = adPlatConfig.platId + " ------ChartBoost Inters ";
        LogUtil.LogDByDebug(TAG + msg);
    }
}
