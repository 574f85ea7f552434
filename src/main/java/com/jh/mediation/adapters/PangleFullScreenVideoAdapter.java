/*
 * Loads and shows Pangle (PAG) interstitials for a full-screen video slot, and adIdVals must hold
 * "appid,pid". startRequestAd clears the loaded flag, initializes the SDK through
 * PangleInitManager with the app id, and on success loads an interstitial for the placement. Load
 * results are dropped once the base adapter's isTimeOut is set or the Activity is finishing.
 * Otherwise they become notifyRequestAdSuccess or notifyRequestAdFail. startShowAd attaches the
 * interaction listener and shows the stored ad on the UI thread.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.jh.utils.LogUtil;

import config.AdPlatConfig;
import config.InterstitialAdConfig;
import listener.InterstitialAdListener2;

public class PangleFullScreenVideoAdapter extends BaseAdapter2 {

    public final static int ADPLAT_ID = 649;
    public final static int ADPLAT_ID2 = 673;


    // FullScreenVideoAd ad
    private PAGInterstitialAd mTTFullVideoAd;
    // marks this adapter as a video interstitial
    public final static boolean IS_VIDEO_INTERS = true;

    /**
     * Static, so all instances share it; log rebuilds it from the current platId before every
     * message, and the 649 prefix is only the initial value.
     */
    private static String TAG = "649------TTAd Full Screen Video Inters ";
    private boolean isloaded = false;

    public PangleFullScreenVideoAdapter(Context ctx, InterstitialAdConfig config, AdPlatConfig adPlatConfig, InterstitialAdListener2 baseListener) {
        super(ctx, config, adPlatConfig, baseListener);
    }

    private void log(String msg) {
        TAG = adPlatConfig.platId + "------TTAd Full Screen Video Inters ";
        LogUtil.LogDByDebug(TAG + msg);
    }

    @Override
    public boolean isLoaded() {
        return isloaded;
    }

    @Override
    public void onFinishClearCache() {
        // Only clears the flag; the stored ad object stays until the next successful load replaces
        // it.
        isloaded = false;

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        isloaded = false;
        String[] ids = adPlatConfig.adIdVals.split(",");
        log("ids.length : " + ids.length);
        // Both entries are required: "123,456" gives appid 123 and pid 456, while "123" alone is
        // rejected before the SDK is touched.
        if (ids.length < 2) {
            return false;
        }
        final String appid = ids[0];
        final String pid = ids[1];
        log("appid : " + appid);
        log("pid : " + pid);
        if (TextUtils.isEmpty(appid)) {
            return false;
        }
        if (TextUtils.isEmpty(pid)) {
            return false;
        }
        PangleInitManager.getInstance().initSDK(ctx,appid,new AppInitManager.InitCallback2() {
            @Override
            public void onInitSucceed(Object o) {
                PAGInterstitialAd.loadAd(pid, new PAGInterstitialRequest(), interstitialLoadListener);
            }

            @Override
            public void onInitFail(Object o) {
                notifyRequestAdFail(" init failed " + o);
            }
        });

        // True means SDK initialization and loading were started; the outcome is reported later
        // through the listeners below.
        return true;
    }

    @Override
    public void startShowAd() {
        log( " ==startShowAd==");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
        } else {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTTFullVideoAd != null) {

                    // The interaction listener is attached just before showing, so show, click and
                    // dismiss events reach the notify methods.
                    mTTFullVideoAd.setAdInteractionListener(interstitialInteractionListener);
                    //展示穿山甲全屏视频广告
                    mTTFullVideoAd.show((Activity) ctx);

                }
            }
        });
    }

    PAGInterstitialAdLoadListener interstitialLoadListener = new PAGInterstitialAdLoadListener() {
        @Override
        public void onError(int code, String message) {
            // Once isTimeOut is set, a late error is ignored and no failure is notified.
            if (!isTimeOut) {
                if (ctx != null && !((Activity) ctx).isFinishing()) {
                } else {
                    return;
                }
                String msg = "paramInt : " + code + " paramString : " +
                        message;
                log(" 请求失败 msg : " + msg);
                notifyRequestAdFail(msg);
            }
        }

        @Override
        public void onAdLoaded(PAGInterstitialAd ad) {
            if (!isTimeOut) {
                if (ctx != null && !((Activity) ctx).isFinishing()) {
                } else {
                    return;
                }
                // A null ad counts as a failed request, not a success.
                if (ad != null) {

                } else {
                    log(" ad is null request failed");
                    notifyRequestAdFail(" request failed");
                    return;
                }
                log( " ==onAdLoaded==  ");
                // The ad is stored before notifying, so a show triggered from the success callback
                // has an ad to display.
                mTTFullVideoAd = ad;
                notifyRequestAdSuccess();
                isloaded = true;
            }
        }
    };

    PAGInterstitialAdInteractionListener interstitialInteractionListener = new PAGInterstitialAdInteractionListener() {
        @Override
        public void onAdShowed() {
            log( " onAdShowed 展示广告");
            notifyShowAd();
        }

        @Override
        public void onAdClicked() {
            log( " onAdClicked 点击广告");
            notifyClickAd();
        }

        @Override
        public void onAdDismissed() {
            log( " onAdDismissed 关闭广告");
            notifyCloseAd();
        }
    };
}
