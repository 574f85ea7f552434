/*
 * Loads one AppLovin interstitial for the zone named by the first comma-separated entry of the
 * platform config, and reports its load, show, click and close events through the base adapter's
 * notify methods. startRequestAd initialises the shared ApplovinManager if needed, then loadAd on
 * the UI thread registers show callbacks with the manager for that zone and asks the SDK's ad
 * service for the next ad. The loaded flag, the stored ad and the mIsCallBack guard together
 * decide what isLoaded reports, and make sure only the first load callback of a request is
 * forwarded. startShowAd renders the stored ad through the manager's dialog, and onResume reports
 * a close itself if the ad still counts as shown two seconds later.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.jh.utils.LogUtil;

import config.AdPlatConfig;
import config.InterstitialAdConfig;
import listener.InterstitialAdListener2;

public class ApplovinInterstitialAdapter extends BaseInterstitialAdapter {

    public static final int ADPLAT_ID = 657;
    public static final int ADPLAT_ID2 = 658;
    public static final int ADPLAT_ID3 = 659;
    /**
     * Set true only in adReceived and reset by startRequestAd and onFinishClearCache; isLoaded
     * also needs interstitialAd to be non-null.
     */
    private boolean loaded;

    private AppLovinAd interstitialAd;
    /**
     * Cleared at the start of each loadAd and after each show; the first load callback sets it, so
     * any later adReceived or failedToReceiveAd is ignored until the next reset.
     */
    private boolean mIsCallBack = false;
    /**
     * True from adDisplayed until adHidden; onResume relies on it to emit a close when adHidden
     * did not clear it.
     */
    private boolean isShow = false;


    public ApplovinInterstitialAdapter(Context context,
                                      InterstitialAdConfig providerConfig,
                                      AdPlatConfig adPlatConfig,
                                      InterstitialAdListener2 listener) {

        super(context, providerConfig, adPlatConfig, listener);
    }

    /**
     * 加载广告结构
     * Ad structure
     *
     */
    private void loadAd(final String adId) {

        log("loadAd");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                mIsCallBack = false;

                // Display, hide and click events come through the manager keyed by zone id, so the
                // listener is registered before the load starts; it is registered again on every
                // loadAd.
                ApplovinManager.getInstance().addShowListener(adId, new ApplovinManager.ShowListener() {
                    @Override
                    public void adDisplayed(AppLovinAd ad) {

                        isShow = true;

                        log("adDisplayed:" + ad.getZoneId());
                        notifyShowAd();
                    }

                    @Override
                    public void adHidden(AppLovinAd ad) {
                        isShow = false;

                        log("adHidden:" + ad.getZoneId());
                        notifyCloseAd();
                    }

                    @Override
                    public void adClicked(AppLovinAd ad) {

                        log("adClicked:" + ad.getZoneId());
                        notifyClickAd();
                    }
                });

                AppLovinSdk.getInstance(ctx).getAdService().loadNextAdForZoneId(adId, new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd ad) {

                        // Whichever load callback arrives first wins: a success after a failure,
                        // or a second success, is dropped.
                        if (mIsCallBack) {
                            return;
                        }
                        mIsCallBack = true;

                        loaded = true;
                        log("加载成功:" + ad.getZoneId());
                        interstitialAd = ad;

                        log("interstitialAd : " + interstitialAd);

                        notifyRequestAdSuccess();
                    }

                    @Override
                    public void failedToReceiveAd(int code) {
                        if (mIsCallBack) {
                            return;
                        }
                        mIsCallBack = true;

                        log("加载失败");
                        notifyRequestAdFail(String.valueOf(code));
                    }
                });


            }
        });


    }

    private void log(String msg) {

        String tag = adPlatConfig.platId + "------Applovin Interstitial ";

        LogUtil.LogDByDebug(tag + msg);
    }

    @Override
    public boolean isLoaded() {
        if (null != interstitialAd) {
            return loaded;
        }
        return false;
    }

    @Override
    public boolean startRequestAd() {

        // Below Android 6 the request is refused with false before any SDK call.
        if (AdRevenueReporter.getInstance().isUnderAndroid6()){
            return false;
        }

        loaded = false;
        isShow = false;

        String adIds = adPlatConfig.adIdVals;
        final String[] ids = adIds.split(",");
        if (ids.length < 1) {
            return false;
        }
        // Entries after the first are ignored, so "zoneA,zoneB" loads only zoneA.
        final String adId = ids[0];
        log("广告开始 pid : " + adId);
        if (TextUtils.isEmpty(adId)) {
            return false;
        }
        // ctx must be an Activity, since both loading and showing post work to its UI thread.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // When the manager is not yet initialised, loading waits for the init success callback;
        // only a success callback is supplied here, so this method reports nothing if init does
        // not succeed.
        if (ApplovinManager.getInstance().isInit()) {
            loadAd(adId);
        } else {
            ApplovinManager.getInstance().initSDK(ctx, new ApplovinManager.InitListener() {
                @Override
                public void onInitSucceed() {
                    log("onInitSucceed");
                    loadAd(adId);
                }
            });
        }

        // True only means the request was started; the outcome arrives later through
        // notifyRequestAdSuccess or notifyRequestAdFail.
        return true;

    }


    @Override
    public void onFinishClearCache() {

        log("onFinishClearCache");
        // After this, isLoaded returns false until a new adReceived.
        if (null != interstitialAd) {
            interstitialAd = null;
        }
        loaded = false;
        isShow = false;
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }


    @Override
    public void onPause() {
        super.onPause();
        log(" onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        log(" onResume");

        // Two seconds after resuming, an ad still marked shown is reported closed; because
        // adHidden clears isShow, the close is not reported twice when adHidden came first.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isShow){
                    isShow = false;
                    log(" 插屏在onResume中关闭");
                    notifyCloseAd();
                }
            }
        }, 2000);
    }

    @Override
    public void onShowDelay() {
        log(" onShowDelay");

    }


    /**
     * 展示插屏
     * Display insert screen
     */
    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Without a loaded ad nothing is shown and no error is reported.
                if (interstitialAd != null && loaded) {

                    log("startShowAd interstitialAd : " + interstitialAd);
                    ApplovinManager.getInstance().getDialog(ctx).showAndRender(interstitialAd);
                    mIsCallBack = false;
                }
            }
        });
    }


}
