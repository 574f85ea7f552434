/*
 * Connects an InMobi interstitial object, used as a rewarded video, to VideoAdapter.
 * startRequestAd parses the app id and a numeric placement id and asks InmobiInitManager to
 * initialize. On success, it creates and loads the ad on the UI thread. The adListener field then
 * turns load, display, dismiss, click and reward events into base-class notifications. isShow is
 * set on display and cleared on dismiss or leaving the app, and stops startShowAd from showing
 * again while an ad is up. Load results are ignored once the base-class isTimeOut flag is set.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.jh.utils.LogUtil;

import java.util.Map;

import config.AdConfigApplovin;
import config.AdPlatConfig;
import listener.AdListener2;

/**
 * InMobi rewarded video adapter.
 */
public class InMobiVideoAdapter extends VideoAdapter {

    /**
     * Parsed with Long.parseLong from the second config value.
     */
    private Long mPid;//插页广告位id

    /**
     * Stays null until init succeeds and the UI-thread runnable creates it, and onFinishClearCache
     * sets it back to null.
     */
    private InMobiInterstitial mVideoAd = null;//视频广告

    /**
     * Set in onAdDisplayed, and cleared by onAdDismissed, onUserLeftApplication and each new
     * request.
     */
    private boolean isShow = false;//是否开始展示

    public static final int ADPLAT_ID = 106;

    public InMobiVideoAdapter(Context ctx, AdConfigApplovin adConfigApplovin, AdPlatConfig adPlatConfig, AdListener2 adListener) {
        super(ctx, adConfigApplovin, adPlatConfig, adListener);
    }


    @Override
    public void onPause() {
    }


    @Override
    public boolean isLoaded() {

        // Needs both an ad object and a finished load, so it is false before init succeeds and
        // after a cache clear.
        if((mVideoAd != null) && (mVideoAd.isReady())){
            return true;
        }
        return false;
    }


    @Override
    public void onResume() {

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Once the reference is dropped, isLoaded stays false until the next request loads a new
        // ad.
        if (mVideoAd != null){
            mVideoAd = null;
        }
    }

    @Override
    public boolean startRequestAd() {
        isShow = false;
        log("广告开始");
        // Expects "appId,placementId". For example, "x,123" gives appId "x" and mPid 123. A
        // non-numeric second value makes Long.parseLong throw NumberFormatException out of this
        // method.
        String[] adIdVals = adPlatConfig.adIdVals.split(",");
        if (adIdVals.length < 2) {
            return false;
        }
        String appId = adIdVals[0];
        mPid = Long.parseLong(adIdVals[1]);
        log("pid : " + mPid);

        // Returns true once init has been requested. The ad is only created and loaded in
        // onInitSucceed, and onInitFail reports the request failed.
        InmobiInitManager.getInstance().initSDK(ctx, appId, new AppInitManager.InitCallback2() {
            @Override
            public void onInitSucceed(Object result) {
                log("start request");
                ((Activity) ctx).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // adListener here resolves to this class's InMobi event listener field
                        // declared below.
                        mVideoAd = new InMobiInterstitial(ctx,mPid,adListener);
                        mVideoAd.load();
                    }
                });
            }

            @Override
            public void onInitFail(Object result) {
                notifyRequestAdFail("init fail");
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx != null && !((Activity)ctx).isFinishing()){
            // Skips the call while an ad is already on screen.
            if (isShow){
                return;
            }

            ((Activity)ctx).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // isLoaded is checked again on the UI thread, so show runs only on a non-null,
                    // ready ad.
                    if (isLoaded()){
                        mVideoAd.show();
                    }
                }
            });
        }
    }

    private void log(String msg){
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Inmobi Video " + msg);
    }

    private InterstitialAdEventListener adListener = new InterstitialAdEventListener() {
        @Override
        public void onAdLoadSucceeded(@NonNull  InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
            // Results that arrive after a timeout, or while the Activity is finishing, are
            // dropped.
            if (!isTimeOut){
                if (ctx != null && !((Activity)ctx).isFinishing()) {
                    log("onAdLoadSucceeded");
                    notifyRequestAdSuccess();
                }
            }
        }

        @Override
        public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
            if (!isTimeOut){
                if (ctx != null && !((Activity)ctx).isFinishing()) {
                    log("onAdLoadFailed");
                    notifyRequestAdFail(inMobiAdRequestStatus.getMessage());
                }
            }
        }

        @Override
        public void onAdDisplayed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
            isShow = true;
            log("onAdDisplayed");
            notifyVideoStarted();
        }

        @Override
        public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
            log("onAdDisplayFailed");
            notifyRequestAdFail("onAdDisplayFailed");
        }

        @Override
        public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
            // Clearing isShow lets the next startShowAd display again.
            isShow = false;
            log("onAdDismissed");
            notifyCloseVideoAd();
        }

        @Override
        public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            log("onAdClickeds");
            notifyClickAd();
        }

        @Override
        public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
            log("onAdWillDisplay");
        }

        @Override
        public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
            isShow = false;
            log("onUserLeftApplication");
        }

        @Override
        public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            log("onRewardsUnlocked");
            // Every unlock event reports completion and then the reward, with an empty string
            // argument.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }
    };
}
