/*
 * Loads and shows one Google Mobile Ads interstitial for a platform config and forwards its
 * lifecycle events to the base adapter's notify methods. startRequestAd resets the per-request
 * flags, reads the unit id and posts InterstitialAd.load to the UI thread. mInterAdLoadListener
 * then keeps the ad, stamps its load time and attaches the full-screen callback. isLoaded combines
 * the loaded flag with a one-hour freshness check, startShowAd shows the kept ad on the UI thread,
 * and onFinishClearCache drops it.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jh.utils.AdReportManager;
import com.jh.utils.LogUtil;

import config.AdPlatConfig;
import config.InterstitialAdConfig;
import listener.InterstitialAdListener2;

/*
 * 插页
 */
public class AdmobInterstitialAdapter extends BaseInterstitialAdapter {
    public static final int ADPLAT_ID = 807;
    public static final int ADPLAT_ID2 = 881;
    private String mPid;

    private InterstitialAd mInterstitialAd;

    /**
     * Set by onAdLoaded; cleared by startRequestAd, onAdFailedToLoad and onFinishClearCache.
     * isLoaded requires it.
     */
    private boolean interstialLoaded = false;
    /**
     * isShow and isClick let the show and click notifications fire at most once per request;
     * startRequestAd clears both.
     */
    private boolean isShow = false;
    private boolean isClick = false;

    /**
     * Measured in seconds, to match mInterLoadedTime, which holds System.currentTimeMillis()/1000.
     */
    private static long ONE_HOUR_TIME = 3600;
    // 插页广告加载的时间
    private long mInterLoadedTime = 0;
    /**
     * Mediation adapter class name from the loaded ad's response info, compared with
     * AdRevenueReporter.ADMOB_ADAPTER_NAME to choose reporting and expiry.
     */
    private String mIntersLoadName = "";
    public AdmobInterstitialAdapter(Context context, InterstitialAdConfig adzConfig, AdPlatConfig adPlatConfig, InterstitialAdListener2 adListener){
        super(context, adzConfig, adPlatConfig, adListener);
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public boolean isLoaded() {
        // Both conditions must hold: a successful load and, when a load time was stamped, an age
        // of at most one hour.
        return interstialLoaded && isReadyShow();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        interstialLoaded = false;

        if(mInterstitialAd != null){
            // With the reference gone, a later startShowAd does nothing until a new load succeeds.
            mInterstitialAd = null;
        }

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // The flags are reset before any early return, so a stale loaded state or a used one-shot
        // guard never carries into the new request.
        interstialLoaded = false;
        isShow = false;
        isClick = false;

        // Returning false means no request was started on devices that AdRevenueReporter reports
        // as below Android 6.
        if (AdRevenueReporter.getInstance().isUnderAndroid6()) {
            return false;
        }

        // adIdVals needs at least two comma-separated parts, "appId,unitId": the second is the ad
        // unit id, so "a,b,c" gives mPid "b".
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if(adIds.length < 2){
            return false;
        }
        String appId = adIds[0];
        mPid = adIds[1];
        log("pid : " + mPid);
        // ctx is cast to Activity here and below, so the adapter must be built with an Activity
        // context or a ClassCastException follows.
        if(TextUtils.isEmpty(mPid) || ctx == null || ((Activity)ctx).isFinishing()){
            return false;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("loadInters mInterstitialAd : " + mInterstitialAd);
                // The load is posted to the UI thread and its result arrives later through
                // mInterAdLoadListener, so returning true only means the request was issued.
                InterstitialAd.load(ctx, mPid, getRequest(), mInterAdLoadListener);
            }
        });
        log("return true");
        return true;
    }

    private AdRequest getRequest() {
        return AdRevenueReporter.getInstance().getRequest(ctx);
    }

    @Override
    public void startShowAd() {
        log(" startShowAd  ");
        if(ctx != null && !((Activity)ctx).isFinishing()){
            ((Activity)ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Null before any successful load or after onFinishClearCache; nothing is
                    // shown then and no callback fires.
                    if (mInterstitialAd != null) {
                        mInterstitialAd.show((Activity)ctx);
                    }
                }
            });
        }
    }

    private boolean isReadyShow(){
        long nowShowTime = System.currentTimeMillis()/1000;
        // Example: an ad loaded at 1000 s and checked at 4601 s gives 3601, which is above 3600,
        // so the ad counts as stale and isLoaded returns false.
        long timeOut = nowShowTime - mInterLoadedTime;
        LogUtil.LogE("showInterstitial time : " + timeOut);
        // A zero load time, set for ads filled by other mediation adapters, turns the expiry check
        // off.
        if(mInterLoadedTime != 0 && timeOut > ONE_HOUR_TIME){
            // 超过一个小时
            LogUtil.LogE("showInterstitial over time  ");
            return false;
        }
        return true;
    }

    private InterstitialAdLoadCallback mInterAdLoadListener = new InterstitialAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            // Handle the error
            interstialLoaded = false;
            // reportRequestAd runs on every failure, but on success only for ads filled by the
            // AdMob adapter itself.
            reportRequestAd();
            log("FailedToLoad = " + loadAdError.getCode()+" "+loadAdError.getMessage());
            notifyRequestAdFail("FailedToLoad = " + loadAdError.getCode());

            AdReportManager.getInstance().reportErrorMsg(
                    new AdReportManager.ErrorInfo(loadAdError.getCode(),loadAdError.getMessage()));
        }

        @Override
        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
            // A second load callback while an ad is held is ignored, which keeps the first ad and
            // avoids a duplicate success notification.
            if( interstialLoaded) {
                return;
            }
            interstialLoaded = true;
            log(" Loaded");
            mInterstitialAd = interstitialAd;
            if (mInterstitialAd.getResponseInfo() != null) {
                mIntersLoadName = mInterstitialAd.getResponseInfo().getMediationAdapterClassName();
            }
            log("  Loaded name : " + mIntersLoadName);
            // Only AdMob-filled ads enable data reporting and the one-hour expiry. Mediated fills
            // get canReportData false and a zero timestamp.
            if(!TextUtils.equals(mIntersLoadName, AdRevenueReporter.ADMOB_ADAPTER_NAME)){
                canReportData = false;
                mInterLoadedTime = 0;
            }else {
                canReportData = true;
                mInterLoadedTime = System.currentTimeMillis()/1000;
                // 预处理上报
                reportRequestAd();
                // 请求上报
                reportRequest();

            }

            notifyRequestAdSuccess();
            AdReportManager.getInstance().reportAdSuccess();
            // The callback is attached to each newly loaded ad, so that ad's show, click and close
            // events pass through the one-shot flags.
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                @Override
                public void onAdClicked() {
                    // Called when a click is recorded for an ad.
                    log(" onAdClicked");
                    if(!isClick){
                        notifyClickAd();
                        isClick = true;
                    }
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    log(" Closed");
                    notifyCloseAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    // Called when ad fails to show.
                    log(" onAdFailedToShowFullScreenContent");
                    notifyShowAdError(adError.getCode(),adError.getMessage());
                }

                @Override
                public void onAdImpression() {
                    // Called when an impression is recorded for an ad.
                    log(" onAdImpression");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    log(" Opened");
                    if(!isShow){
                        notifyShowAd();
                        isShow = true;
                    }
                }
            });
        }
    };

    private void log(String msg) {
        String tag = "Interstitial";
        // Zone code INTERSTITAL3 gets its own tag so that its logs can be told apart from other
        // interstitial zones.
        if (TextUtils.equals("INTERSTITAL3", adzConfig.adzCode)) {
            tag = "Home Interstitial";
        }
        tag = adPlatConfig.platId + "------A4g " + tag;
        LogUtil.LogDByDebug(tag+msg);
    }
}
