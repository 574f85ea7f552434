/*
 * Adapts a Google Mobile Ads rewarded ad to the VideoAdapter lifecycle. startRequestAd takes the
 * first id from the plat config and starts RewardedAd.load on the UI thread.
 * mRewardedAdLoadCallback then stores the ad, its mediation adapter name and a load time, and
 * attaches the paid-event and full-screen callbacks. isLoaded combines the loaded flag, which a
 * successful load sets and the showed callback clears, with a one-hour age check. startShowAd
 * shows the stored ad and turns the earned-reward callback into rewarded and completed
 * notifications.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.ads.AdmobAdRevenueUtil;
import com.google.ads.ReportManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.jh.utils.AdReportManager;
import com.jh.utils.LogUtil;
import com.weltaria.common.utils.TypeUtil;

import config.AdConfigApplovin;
import config.AdPlatConfig;
import listener.AdListener2;

public class AdmobVideoAdapter extends VideoAdapter{

    public final static int ADPLAT_ID = 108;//admob 激励视频

    private RewardedAd mVideoAd = null;

    private String mPid;
    private boolean loaded = false;
    /**
     * Age limit in seconds, compared against the second-resolution timestamps used in isReadyShow.
     */
    private static long ONE_HOUR_TIME = 3600;
    /**
     * Load time in epoch seconds. Zero means no age check applies, which is the case before any
     * load and when the ad came through a mediation adapter other than
     * AdRevenueReporter.ADMOB_ADAPTER_NAME.
     */
    private long mVideoLoadedTime = 0;
    /**
     * Mediation adapter class name of the last loaded ad; it decides which revenue path
     * onPaidEvent takes.
     */
    private String mVideoLoadName = "";

    public AdmobVideoAdapter(Context context, AdConfigApplovin adzConfig, AdPlatConfig adPlatConfig, AdListener2 listener) {
        super(context, adzConfig, adPlatConfig, listener);
    }

    private AdRequest getRequest(){
       return AdRevenueReporter.getInstance().getRequest(ctx);
    }

    //admob 加载的广告超过一小时视为过期
    private boolean isReadyShow(){
        // Both values are whole seconds: for example, a load at 1000 and a current time of 4700
        // give 3700, which is over the 3600 limit, so the ad counts as expired.
        long currentTime = System.currentTimeMillis()/1000;
        long time = (currentTime - mVideoLoadedTime);
        LogUtil.LogE("isLoaded time : " + time);
        // A zero load time skips the check, so ads without a recorded time always pass.
        if (mVideoLoadedTime != 0 && time > ONE_HOUR_TIME){
            LogUtil.LogE("isLoaded over time  ");
            return false;
        }
        return true;
    }

    private void log(String msg){
        String log = adPlatConfig.platId + "------Admob Video ";
        LogUtil.LogDByDebug(log + msg);
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public boolean isLoaded() {
        // True only when a load has succeeded since the last request or show, and that ad is no
        // older than an hour.
        return loaded && isReadyShow() ;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (mVideoAd != null){
            // Dropping the reference makes startShowAd find null and show nothing.
            mVideoAd = null;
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
        log("requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Requests are refused when AdRevenueReporter reports a device below Android 6.
        if (AdRevenueReporter.getInstance().isUnderAndroid6()) {
            return false;
        }

        // Only the first comma-separated value is used. An input of "," gives an empty array,
        // because trailing empty strings are dropped, while "" gives one empty element that the
        // isEmpty check rejects.
        String[] pidStr = adPlatConfig.adIdVals.split(",");
        if (pidStr.length < 1) {
            return false;
        }
        // The flags are reset before the id checks, so even a rejected request leaves isLoaded
        // false.
        loaded = false;
        isClick = false;
        mPid = pidStr[0];
        log("pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        // ctx is cast to Activity. The load is posted to the UI thread, and the method returns
        // true before it finishes; the result arrives through mRewardedAdLoadCallback.
        if(ctx != null && !((Activity) ctx).isFinishing()){
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    log("RewardedVideo:初始化Video");
                    RewardedAd.load(ctx, mPid,
                            getRequest(), mRewardedAdLoadCallback);
                }
            });
        } else {
            return false;
        }


        return true;
    }

    /**
     * Keeps notifyClickAd to at most once per request; startRequestAd resets it.
     */
    private boolean isClick = false;
    private RewardedAdLoadCallback mRewardedAdLoadCallback = new RewardedAdLoadCallback(){
        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            loaded = false;
            reportRequestAd();
            log("RewardedVideoAdFailedToLoad = " + loadAdError.getCode());
            notifyRequestAdFail("RewardedVideoAdFailedToLoad = " + loadAdError.getCode());
            AdReportManager.getInstance().reportErrorMsg(new AdReportManager.ErrorInfo(loadAdError.getCode(), loadAdError.getMessage()));
        }

        @Override
        public void onAdLoaded(RewardedAd rewardedAd) {
            log("RewardedVideoLoaded");
            loaded = true;
            mVideoAd = rewardedAd;
            if (mVideoAd.getResponseInfo() != null){
                mVideoLoadName = mVideoAd.getResponseInfo().getMediationAdapterClassName();
            }
            log(" Loaded name : " + mVideoLoadName);
            // Only ads served by the adapter named in AdRevenueReporter.ADMOB_ADAPTER_NAME enable
            // canReportData, get a load time for the expiry check and send the request reports.
            // Mediated ads get a zero time and so never expire here.
            if (TextUtils.equals(mVideoLoadName, AdRevenueReporter.ADMOB_ADAPTER_NAME)){
                canReportData = true;
                mVideoLoadedTime = System.currentTimeMillis()/1000;
                reportRequestAd();
                reportRequest();
            } else {
                canReportData = false;
                mVideoLoadedTime = 0;
            }

            // Success is notified for every loaded ad, whichever adapter served it.
            notifyRequestAdSuccess();
            AdReportManager.getInstance().reportAdSuccess();
            mVideoAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(@NonNull AdValue adValue) {
                    LogUtil.LogE(" onPaidEvent mVideoAd adValue.getValueMicros() : " + adValue.getValueMicros());
                    // Zero-value events are ignored. The price is the micros value as a string.
                    // When AdmobAdRevenueUtil.needUpRevenue agrees, it goes to reportPrice for
                    // direct ads, or to ReportManager.putPriceValues under key 4 for mediated
                    // ones.
                    if(adValue.getValueMicros() > 0){
                        AdRevenueReporter.getInstance().reportAdmobAppPurchase(adValue,adPlatConfig.platId,adzConfig,mVideoLoadName);
                        String price = TypeUtil.ObjectToString(adValue.getValueMicros());
                        if(AdmobAdRevenueUtil.needUpRevenue(adValue, mVideoLoadName)){
                            if (TextUtils.equals(mVideoLoadName, AdRevenueReporter.ADMOB_ADAPTER_NAME)){
                                reportPrice(price, 1);
                            } else {
                                ReportManager.getInstance().putPriceValues(4, price);
                            }

                        }
                    }
                }
            });
            item = mVideoAd.getRewardItem();
            mVideoAd.setFullScreenContentCallback(new FullScreenContentCallback(){

                @Override
                public void onAdClicked() {
                    log("onAdClicked");
                    if (!isClick) {
                        notifyClickAd();
                        isClick = true;
                    }
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    log("onRewardedAdClosed");
                    notifyCloseVideoAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    log("onRewardedAdFailedToShow:" + adError.getCode());
                    // A show failure notifies a close first and then the show error.
                    notifyCloseVideoAd();
                    notifyShowAdError(adError.getCode(), adError.getMessage());

                }

                @Override
                public void onAdImpression() {
                    log("onAdImpression");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    log("onRewardedAdOpened");
                    // Clearing the flag once the ad is shown makes isLoaded false, so the same ad
                    // is not offered again.
                    loaded = false;
                    notifyVideoStarted();

                }
            });
        }
    };
    private RewardItem item;

    @Override
    public void startShowAd() {
        if(ctx != null && !((Activity) ctx).isFinishing()){
            log("startShowAd");
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With no stored ad, nothing is shown and no failure is notified.
                    if(mVideoAd != null) {
                        mVideoAd.show(((Activity) ctx), new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                log("onUserEarnedReward:" + rewardItem.getType()
                                        + rewardItem.getAmount());
                                // The reward notice is sent before the completion notice.
                                notifyVideoRewarded("");
                                notifyVideoCompleted();
                            }
                        });
                    }
                }
            });
        }

    }
}
