/*
 * Serves Facebook Audience Network interstitials by rotating among placement ids. The ids come
 * from the first comma-separated entry of adIdVals, split on "/". startRequestAd picks the next id
 * and waits for FacebookAdsManager initialization. It then destroys any previous ad and loads a
 * new one, whose listener forwards load, show, click and close events to the base adapter's notify
 * methods. isLoaded and startShowAd both require the current ad to be loaded and not invalidated.
 * ctx is cast to Activity, so it must be one.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.jh.utils.LogUtil;

import java.util.Random;

import config.AdPlatConfig;
import config.InterstitialAdConfig;
import listener.InterstitialAdListener2;

public class FacebookInterstitialAdapter extends BaseInterstitialAdapter {
    private String[] mInterIds;
    private String mPid;
    private InterstitialAd interstitialAd;
    public final static int ADPLAT_ID = 664;

    public FacebookInterstitialAdapter(Context ctx, InterstitialAdConfig config,
                                       AdPlatConfig adPlatConfig, InterstitialAdListener2 baseListener) {
        super(ctx, config, adPlatConfig, baseListener);
        log("FacebookInterstitialAdapter adPlatConfig.adIdVals : " + adPlatConfig.adIdVals);

        // Only ids[0] is used; for example, "a/b/c,x" yields placements a, b and c.
        String[] ids = adPlatConfig.adIdVals.split(",");
        String placementIds = ids[0];

        mInterIds = placementIds.split("/");
    }

    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Facebook Interstitial ";
        LogUtil.LogDByDebug(tag + msg);
    }

    @Override
    public boolean isLoaded() {
        if (interstitialAd == null) {
            return false;
        }
        log("interstitialAd.isAdInvalidated  " + interstitialAd.isAdInvalidated());
        return interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated();
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {

        // Below Android 6 no request is made, and false tells the caller this platform cannot
        // serve.
        if (AdRevenueReporter.getInstance().isUnderAndroid6()) {
            return false;
        }

        String[] ids = adPlatConfig.adIdVals.split(",");
        int length = ids.length;

        // String.split drops trailing empty strings, so an adIdVals made only of commas gives an
        // empty array, which is rejected here.
        if (length < 1) {
            return false;
        }

        // Round-robin: each later request moves to the id after the one last used and wraps from
        // last to first; with "a/b/c", mPid c becomes a.
        if (!TextUtils.isEmpty(mPid)) {
            for (int i = 0; i < mInterIds.length; i++) {
                if (TextUtils.equals(mPid, mInterIds[i])) {

                    if (i == mInterIds.length - 1) {
                        mPid = mInterIds[0];
                    } else {
                        mPid = mInterIds[i + 1];
                    }
                    break;
                }

            }
        } else {
            // The first request starts at a uniformly random index in [0, length).
            Random random = new Random();
            //列表范围内，随机生成一个数值
            int index = random.nextInt(mInterIds.length);
            log("startRequestAd d : " + index);
            mPid = mInterIds[index];
        }
        log("startRequestAd mPid : " + mPid);

        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        if (ctx != null && !((Activity) ctx).isFinishing()) {
        } else {
            return false;
        }
        // Returning true only means the request started. The result arrives later through
        // interstitialAdListener, and nothing is loaded if initialization reports failure.
        FacebookAdsManager.getInstance(ctx).setInitBack(new FacebookAdsManager.InitCallback2() {
            @Override
            public void callBack(boolean success) {
                if (success) {
                } else {
                    return;
                }
                log("startRequestAd callBack  loadAd ");
                // 重新加载广告
                if (interstitialAd != null) {
                    interstitialAd.destroy();
                }
                interstitialAd = new InterstitialAd(ctx, mPid);
                InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build();
                interstitialAd.loadAd(loadAdConfig);
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
        } else {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This is checked again inside the runnable, because the ad may have been replaced
                // or invalidated before the UI thread runs it.
                if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
                    interstitialAd.show();
                }
            }
        });
    }

    private InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            log("onInterstitialDisplayed");
            notifyShowAd();
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            log("onInterstitialDismissed");
            notifyCloseAd();
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            log("onError:" + adError.getErrorMessage());
            notifyRequestAdFail(adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            log("onAdLoaded");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdClicked(Ad ad) {
            log("onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // Impressions are only logged; the show event comes from onInterstitialDisplayed.
            log("onLoggingImpression");
        }
    };
}
