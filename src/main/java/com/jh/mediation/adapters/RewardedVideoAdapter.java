/*
 * Requests and shows AppLovin MAX rewarded video ads and passes their lifecycle to the
 * VideoAdapter notify methods. startRequestAd takes the ad unit from the config and sets the
 * device id as the user identifier. It then calls loadAd at once, or after ApplovinManager
 * finishes starting the SDK. loadAd attaches a fresh event listener and revenue listener to the
 * MaxRewardedAd and starts loading; startShowAd later shows the ad on the UI thread if it is
 * ready. The static platId keeps the first platform id, because onAdLoaded may rewrite
 * adPlatConfig.platId and onAdLoadFailed puts it back.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import config.AdConfigApplovin;
import config.AdPlatConfig;
import listener.AdListener2;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.google.ads.MaxAdRevenueUtil;
import com.google.ads.MaxReportManager;
import com.jh.utils.LogUtil;
import com.weltaria.common.utils.DevicesUtils;
import com.weltaria.common.utils.TypeUtil;

public class RewardedVideoAdapter extends VideoAdapter {
    // 广告商 ID
    public static final int ADPLAT_ID = 760;
    /**
     * Platform id written into adPlatConfig when the loaded ad came from the AppLovin exchange
     * network.
     */
    public static final int ADPLAT_ID2 = 805;
    private static final String NETWORKNAME = "AppLovin";
    private static final String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";
    // 激励视频广告对象
    private MaxRewardedAd rewardedAd;

    /**
     * Static, so it is shared by all instances and stored only once, from the first adapter whose
     * startRequestAd runs. It is also the prefix used by log.
     */
    private static int platId = 0;
    /**
     * Network name of the last loaded ad. It picks the reporting path in onAdLoaded and in the
     * revenue listener, and stays "" until a load reports a name.
     */
    private String mVideoLoadName = "";

    public RewardedVideoAdapter(Context context, AdConfigApplovin adzConfig,
                                AdPlatConfig adPlat, AdListener2 listener) {
        super(context, adzConfig, adPlat, listener);

    }

    @Override
    public int getAdPlatId() {
        return ADPLAT_ID;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    /**
     * Readiness comes straight from the SDK object, so this is false before the first request and
     * after onFinishClearCache.
     */
    @Override
    public boolean isLoaded() {
        if (rewardedAd != null && rewardedAd.isReady()) {
            log(" isLoad true : ");
            return true;
        }
        return false;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Detaching the listener stops callbacks from the released ad reaching this adapter; a
        // later request creates the ad again in loadAd.
        if (rewardedAd != null) {
            rewardedAd.setListener(null);
            rewardedAd = null;
        }
    }

    private String mPid;

    @Override
    public void onPause() {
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
    public boolean startRequestAd() {
        String[] pidArr = adPlatConfig.adIdVals.split(",");
        // Splitting "," gives an empty array, which is caught here. An empty adIdVals gives one
        // empty element, which the isEmpty check below catches. For "abc123,x" the unit is
        // "abc123".
        if (pidArr.length < 1) {
            return false;
        }
        mPid = pidArr[0];

        // Only the first call stores the platform id, so the stored value survives after
        // onAdLoaded has replaced adPlatConfig.platId with ADPLAT_ID2.
        if (platId == 0) {
            platId = adPlatConfig.platId;
        }
        log("广告开始 pid : " + mPid);
        log("广告开始 platId : " + platId);
        if (TextUtils.isEmpty(mPid)) {

            return false;
        }
        if (ctx != null && !((Activity) ctx).isFinishing()) {

            AppLovinSdk.getInstance(ctx).setUserIdentifier(DevicesUtils.getDeviceId(false));
            // Returning true below only means the load was scheduled. When the SDK is not yet
            // started, loading waits for the init callback.
            if (ApplovinManager.getInstance().isInit()) {
                loadAd();
            } else {
                ApplovinManager.getInstance().initSDK(ctx, new ApplovinManager.InitListener() {
                    @Override
                    public void onInitSucceed() {
                        log(" onInitSucceed");
                        loadAd();
                    }
                });
            }
            return true;
        } else {
            return false;
        }

    }


    /**
     * 返回上报用的 pid
     */
    private String getReportPid(MaxAd ad, int type) {
        String pid;
        String networkName = ad.getNetworkName();
        String placementId = ad.getNetworkPlacement();
        if ((networkName.equals("Chartboost") || networkName.equals("IronSource") || networkName.equals("Verve") || networkName.equalsIgnoreCase("renmevan"))
                && !TextUtils.isEmpty(placementId)) {

            pid = placementId + type;

        } else {
            pid = placementId;
        }
        return pid;
    }

    private void loadAd() {
        // The SDK object is reused across requests while it exists, but each call attaches a new
        // listener pair, replacing the previous one.
        if (rewardedAd == null) {
            // Rewarded ad
            rewardedAd = MaxRewardedAd.getInstance(mPid, (Activity) ctx);
        }
        MaxRewardedAdListener listener =
                new MaxRewardedAdListener() {
                    @Override
                    public void onRewardedVideoStarted(MaxAd ad) {
                        log("onRewardedVideoStarted");
                        notifyVideoStarted();
                    }

                    @Override
                    public void onRewardedVideoCompleted(MaxAd ad) {
                        log(" onRewardedVideoCompleted");
                        notifyVideoCompleted();
                    }

                    @Override
                    public void onUserRewarded(MaxAd ad, MaxReward reward) {
                        log(" onUserRewarded");
                        notifyVideoRewarded("");
                    }

                    @Override
                    public void onAdLoaded(MaxAd ad) {
                        log(" onAdLoaded");
                        if (ad.getNetworkName() != null)
                            mVideoLoadName = ad.getNetworkName();
                        log(" Video Loaded name : " + mVideoLoadName);
                        // Reporting depends on the source network. "APPLOVIN_EXCHANGE" switches
                        // platId to 805, and "AppLovin" switches it to the stored platId, before
                        // the request is reported. Any other network turns canReportData off and
                        // reports nothing. Success is notified in every case.
                        switch (mVideoLoadName) {
                            case NETWORKNAME_EXCHANGE:
                                canReportData = true;
                                adPlatConfig.platId = ADPLAT_ID2;
                                reportRequestAd();
                                reportRequest();
                                break;
                            case NETWORKNAME:
                                canReportData = true;
                                adPlatConfig.platId = platId;
                                reportRequestAd();
                                reportRequest();
                                break;
                            default:
                                canReportData = false;
                                break;
                        }
                        notifyRequestAdSuccess();
                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {
                        log(" onAdDisplayed");
                    }

                    @Override
                    public void onAdHidden(MaxAd ad) {
                        log(" onAdHidden");

                        notifyCloseVideoAd();
                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {
                        log("  onAdClicked : ");
                        notifyClickAd();
                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {
                        log("onAdLoadFailed: " + error.getMessage());
                        // 还原平台 ID
                        adPlatConfig.platId = platId;
                        // The failed request is still reported, under the original platform id.
                        reportRequestAd();

                        notifyRequestAdFail(error.getMessage());
                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                        log("  onAdDisplayFailed : ");
                        // As a close, then the error, so a caller waiting for the video is released.
                        notifyCloseVideoAd();
                        notifyShowAdError(error.getCode(), error.getMessage());
                    }

                };
        rewardedAd.setListener(listener);

        MaxAdRevenueListener revenueListener = new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                // Null ads and zero or negative revenue are skipped entirely, with no purchase or
                // price report.
                if (ad == null || ad.getRevenue() <= 0) {
                    return;
                }
                AdRevenueReporter.getInstance().reportMaxAppPurchase(ad, ADPLAT_ID, adzConfig, mVideoLoadName);
                // Revenue is scaled by one million before reporting: 0.0025 becomes 2500.
                String revenue = TypeUtil.ObjectToString(ad.getRevenue() * 1E06);
                if (MaxAdRevenueUtil.needUpRevenue(ad)) {
                    // Price reporting happens only when MaxAdRevenueUtil says it is needed. For
                    // AppLovin itself or its exchange, the price goes through the adapter's own
                    // reportPrice. For other networks it goes to MaxReportManager under the pid
                    // MaxAdRevenueUtil derives with type 4.
                    if (TextUtils.equals(mVideoLoadName, NETWORKNAME)
                            || TextUtils.equals(mVideoLoadName, NETWORKNAME_EXCHANGE)) {
                        reportPrice(revenue, 1);
                    } else {
                        String reportPid = MaxAdRevenueUtil.getReportPid(ad, 4);
                        MaxReportManager.getInstance().reportPrice(reportPid, revenue);
                    }
                }
            }
        };
        rewardedAd.setRevenueListener(revenueListener);
        rewardedAd.loadAd();
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx != null && !((Activity) ctx).isFinishing()) {

            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Readiness is checked again on the UI thread, so showing an ad that is not
                    // ready does nothing and notifies nothing.
                    if (rewardedAd != null && rewardedAd.isReady()) {

                        rewardedAd.showAd();
                    }

                }
            });
        }

    }


    private void log(String msg) {
        LogUtil.LogDByDebug(platId + "------Max Video " + msg);
    }


}
