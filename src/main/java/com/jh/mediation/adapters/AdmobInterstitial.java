/*
 * Loads a Google Mobile Ads interstitial for the first configured placement id, keeps it until it
 * is shown or cleared, and forwards load, show, click, close and paid events to the base adapter's
 * notify methods. startRequestAd resets the per-request flags and posts InterstitialAd.load to the
 * UI thread. When the load succeeds, mInterAdLoadListener stores the ad, records its load time and
 * attaches the paid-event and full-screen callbacks. isLoaded combines the loaded flag with a
 * one-hour age check, startShowAd shows the stored ad on the UI thread, and onFinishClearCache
 * drops it. isShow and isClick are shared between a request and its callbacks, so each show and
 * each click is notified at most once per request.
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
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jh.utils.AdReportManager;
import com.jh.utils.LogUtil;
import com.weltaria.common.utils.TypeUtil;

import config.AdPlatConfig;
import config.InterstitialAdConfig;
import listener.InterstitialAdListener2;

public class AdmobInterstitial extends BaseInterstitialAdapter {

    public static final int ADPLAT_ID = 108;


    /**
     * Set true only by the first onAdLoaded after a request, and also used there to ignore a
     * second load callback. It is reset by startRequestAd, onAdFailedToLoad and
     * onFinishClearCache.
     */
    private boolean interstialLoaded = false;

    private String mPid;

    // 插屏广告
    private InterstitialAd mInterstitialAd;

    private boolean isShow = false;

    private boolean isClick = false;

    private String mIntersLoadName = ""; // 广告商名称
    /**
     * Load time in whole seconds since the epoch, or 0 when the ad was served through a mediation
     * adapter other than the Admob one; 0 turns off the expiry check in isReadyShow.
     */
    private long mInterLoadedTime = 0;
    /**
     * Measured in seconds, so it must be compared against currentTimeMillis divided by 1000, as
     * isReadyShow does.
     */
    private static long ONE_HOUR_TIME = 3600;

    public AdmobInterstitial(Context context, InterstitialAdConfig adzConfig, AdPlatConfig platConfig,
            InterstitialAdListener2 listener) {
        super(context, adzConfig, platConfig, listener);
    }

    private AdRequest getRequest() {
        return AdRevenueReporter.getInstance().getRequest(ctx);
    }

    // 加载超过一小时的 Admob 广告不再展示
    private boolean isReadyShow() {
        // Example: loaded at 1000 s and now 4700 s gives 3700 elapsed, which is over 3600, so the
        // ad is reported as not ready. With mInterLoadedTime at 0 the result is always true.
        long currentTime = System.currentTimeMillis() / 1000;
        long elapsedTime = currentTime - mInterLoadedTime;
        LogUtil.LogE("showInterstitial time : " + elapsedTime);
        if (mInterLoadedTime != 0 && elapsedTime > ONE_HOUR_TIME) {
            LogUtil.LogE("showInterstitial over time  ");
            return false;
        }
        return true;
    }

    private void log(String msg) {
        String moudle = "";

        if (TextUtils.equals("INTERSTITAL3", adzConfig.adzCode)) {
            moudle = "Home Interstitial";
        } else {
            moudle = "Interstitial";
        }
        String tag = adPlatConfig.platId + "------Admob " +moudle;
        LogUtil.LogDByDebug(tag + msg);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // The flags are cleared before any early return, so a rejected request still leaves the
        // adapter in the not-loaded, not-shown, not-clicked state.
        interstialLoaded = false;
        isShow = false;
        isClick = false;
        if (AdRevenueReporter.getInstance().isUnderAndroid6()) {
            return false;
        }
        String adId = adPlatConfig.adIdVals;
        // Only the first comma-separated value is used. For "a,b" the pid is "a". For ",,," split
        // drops trailing empty strings and returns length 0, which the length check catches; for
        // "" it returns one empty string, which the isEmpty check catches.
        String[] ids = adId.split(",");
        if(ids.length < 1) {
            return false;
        }
        mPid = ids[0];
        log("pid : " + mPid);

        if (TextUtils.isEmpty(mPid)) {
            return false;
        }

        // ctx is cast to Activity here and in startShowAd, so this adapter needs an Activity
        // context.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 加载插屏广告
                log("loadInters mInterstitialAd : " + mInterstitialAd);
                // The result arrives asynchronously in mInterAdLoadListener, which is where the ad
                // is stored and success or failure is notified.
                InterstitialAd.load(ctx, mPid, getRequest(), mInterAdLoadListener);
            }


        });

        log("return true");
        return true;
    }

    @Override
    public void startShowAd() {
        // 展示广告
        log(" startShowAd  ");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Without a stored ad (never loaded or already cleared) the call does nothing
                    // and no show or error is notified.
                    if (mInterstitialAd != null) {
                        mInterstitialAd.show((Activity) ctx);
                    }

                }
            });
        }

    }

    // 屏蔽默认的缓存请求
    @Override
    public boolean isCacheRequest() {
        return false;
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
        log(" onFinishClearCache");

        // After this, isLoaded returns false until a new request loads an ad.
        interstialLoaded = false;
        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }
    }

    @Override
    public boolean isLoaded() {
        // Example: a loaded Admob-served ad that is 2 hours old returns false, while one served
        // through another mediation adapter never expires here.
        return interstialLoaded && isReadyShow();
    }

    private InterstitialAdLoadCallback mInterAdLoadListener = new InterstitialAdLoadCallback() {

        @Override
        public void onAdLoaded(@NonNull InterstitialAd ad) {
            // A repeated load callback for the same request is ignored, so success is notified and
            // callbacks are attached only once.
            if (interstialLoaded) {
                return;
            }
            interstialLoaded = true;
            log(" Loaded");
            mInterstitialAd = ad;
            if (mInterstitialAd.getResponseInfo() != null) {
                mIntersLoadName = mInterstitialAd.getResponseInfo().getMediationAdapterClassName();
            }
            log("  Loaded name : " + mIntersLoadName);
            // For ads served through another mediation adapter, canReportData is turned off and
            // expiry disabled. Only ads served by the Admob adapter itself get a load timestamp
            // and the request reports.
            if (!TextUtils.equals(mIntersLoadName, AdRevenueReporter.ADMOB_ADAPTER_NAME)) {
                canReportData = false;
                mInterLoadedTime = 0;
            } else {
                canReportData = true;
                mInterLoadedTime = System.currentTimeMillis() / 1000;
                reportRequestAd();
                reportRequest();
            }
            notifyRequestAdSuccess();
            AdReportManager.getInstance().reportAdSuccess();
            mInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {
                    LogUtil.LogE(" onPaidEvent mInterstitialAd adValue.getValueMicros() : " + adValue.getValueMicros());
                    // Only positive amounts are reported. The price string is the raw micros
                    // value. needUpRevenue decides whether it is passed on: through reportPrice
                    // for the Admob adapter, or into ReportManager for any other mediation
                    // adapter.
                    if(adValue.getValueMicros() > 0) {
                        AdRevenueReporter.getInstance().reportAdmobAppPurchase(adValue, adPlatConfig.platId, adzConfig, mIntersLoadName);
                        String price = TypeUtil.ObjectToString(adValue.getValueMicros());
                        if(AdmobAdRevenueUtil.needUpRevenue(adValue, mIntersLoadName)) {
                            if(TextUtils.equals(mIntersLoadName, AdRevenueReporter.ADMOB_ADAPTER_NAME)) {
                                reportPrice(price,  1);
                            } else {
                                ReportManager.getInstance().putPriceValues(1, price);
                            }

                        }
                    }
                }
            });

            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    // Called when a click is recorded for an ad.
                    log(" onAdClicked");
                    // isClick limits click notification to one per request, even if the SDK
                    // reports several clicks.
                    if (!isClick) {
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
                    notifyShowAdError(adError.getCode(), adError.getMessage());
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
                    // isShow limits show notification to one per request, even if the SDK reports
                    // the full-screen content opening more than once.
                    if (!isShow) {
                        notifyShowAd();
                        isShow = true;
                    }
                }
            });

        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError e) {
            interstialLoaded = false;
            // A failed load is still recorded as a request before the failure is notified and the
            // error code and message are reported.
            reportRequestAd();
            log("FailedToLoad = " + e.getCode());
            notifyRequestAdFail("FailedToLoad = " + e.getCode());
            AdReportManager.getInstance().reportErrorMsg(new AdReportManager.ErrorInfo(e.getCode(), e.getMessage()));
        }
    };
}
