/*
 * Wraps an InMobi interstitial in BaseInterstitialAdapter. startRequestAd parses an app id and a
 * numeric placement id from adIdVals and initializes the SDK through InmobiInitManager. After a
 * successful init it creates the interstitial once on the UI thread and loads it. adListener turns
 * SDK events into notify calls and drops load results after a timeout or once the activity is
 * finishing. isShow marks an ad on screen so that startShowAd ignores repeat show requests.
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

import config.AdPlatConfig;
import config.InterstitialAdConfig;
import listener.InterstitialAdListener2;

import java.util.Map;

public class InmobiInterstitialAdapter  extends BaseInterstitialAdapter {
    public InmobiInterstitialAdapter(Context context, InterstitialAdConfig interstitialAdConfig, AdPlatConfig platConfig, InterstitialAdListener2 adListener) {
        super(context, interstitialAdConfig, platConfig, adListener);
    }

    private InMobiInterstitial mInterstitial;
    private Long mPid;
    public static final int ADPLAT_ID = 106;
    /**
     * Set on display, and cleared on dismiss, on leaving the app and at each new request.
     */
    private boolean isShow=false;
    @Override
    public boolean startRequestAd() {
        isShow=false;
        log("广告开始");
        // Expects "appId,placementId": "abc,123" gives appId "abc" and mPid 123.
        String[] idValues = adPlatConfig.adIdVals.split(",");
        if (idValues.length < 2) {
            return false;
        }
        String appId = idValues[0];
        // The second value must parse as a long; "abc,x" throws NumberFormatException here.
        mPid = Long.parseLong(idValues[1]);
        log("pid : " + mPid );
        InmobiInitManager.getInstance().initSDK(ctx, appId, new AppInitManager.InitCallback2() {
            @Override
            public void onInitSucceed(Object value) {
                log("start request");
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The interstitial is reused across requests until onFinishClearCache
                        // clears it, and it always reports to the same adListener.
                        if (null == mInterstitial) {
                            mInterstitial = new InMobiInterstitial(ctx, mPid, adListener);
                        }
                        mInterstitial.load();
                    }
                });
            }

            @Override
            public void onInitFail(Object msg) {
                notifyRequestAdFail("init fail");
            }
        });
        // True means only that init was started; success or failure comes later through adListener
        // or onInitFail.
        return true;
    }

    private InterstitialAdEventListener adListener = new InterstitialAdEventListener() {
        @Override
        public void onAdLoadSucceeded(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
            // isTimeOut comes from the base class; once a request has timed out, late load results
            // are dropped so they do not reach the base class.
            if(isTimeOut){
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onAdLoadSucceeded");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
            if(isTimeOut){
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onAdLoadFailed");
            notifyRequestAdFail(inMobiAdRequestStatus.getMessage());

        }

        @Override
        public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
            log("onAdWillDisplay");
        }

        @Override
        public void onAdDisplayed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
            isShow=true;
            log("onAdDisplayed");
            notifyShowAd();
        }

        @Override
        public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
            log("onAdDisplayFailed");
            // A display failure is reported through the request-failure path, with a fixed
            // message.
            notifyRequestAdFail("onAdDisplayFailed");
        }

        @Override
        public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
            isShow=false;
            log("onAdDismissed");
            notifyCloseAd();
        }

        @Override
        public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            // The interface's own onAdClicked is called first, then the click is forwarded.
            super.onAdClicked(inMobiInterstitial, map);
            log("onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {

            log("onRewardsUnlocked");
        }

        @Override
        public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
            isShow=false;
            log("onUserLeftApplication");
        }
    };


    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Inmobi Interstitial " + msg);
    }


    @Override
    public boolean isLoaded() {
        return mInterstitial != null && mInterstitial.isReady();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // adListener stays, so the interstitial that the next load creates reports to it.
        if (mInterstitial != null) {
            mInterstitial = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // While an ad is on screen, a second show request does nothing.
        if(isShow) return;
        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // isLoaded is checked again on the UI thread, so a cleared or unready interstitial
                // is not shown.
                if (isLoaded()) {
                    mInterstitial.show();
                }
            }
        });
    }
}
