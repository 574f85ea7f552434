/*
 * Loads a Yandex 320x50 banner for the mediation layer and hands it to the shared banner
 * container. startRequestAd checks the configured ids and the activity, then builds the
 * BannerAdView on the UI thread. The adListener field receives the SDK callbacks and reports
 * success, failure or clicks through the BannerAdapter notify methods. Load results are dropped
 * once isTimeOut is set or the activity is finishing, and onFinishClearCache destroys the view on
 * the UI thread.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import config.AdPlatConfig;
import config.AdRequestConfig;
import listener.BannerAdListener2;

import com.jh.utils.LogUtil;
import com.yandex.mobile.ads.banner.AdSize;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

public class BannerYandexAdapter extends BannerAdapter {
    // 广告商 ID
    public static final int ADPLAT_ID = 844;
    /**
     * Created anew on each request, on the UI thread, and read by onAdLoaded to place it in the
     * container; it is set back to null after destroy.
     */
    private BannerAdView adView;


    public BannerYandexAdapter(ViewGroup adsContainer, Context context, AdRequestConfig adConfig,
                               AdPlatConfig adPlatConfig, BannerAdListener2 listener) {
        super(adsContainer, context, adConfig, adPlatConfig, listener);
    }



    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Below Android 6, as the reporter decides, the request ends here before any id parsing,
        // and no request starts.
        if (AdRevenueReporter.getInstance().isUnderAndroid6()) return false;
        // adIdVals is comma separated and the ad unit is the second entry: for "x,unitB" the unit
        // is "unitB". A single value, or "x," whose trailing empty part split drops, gives one
        // element, and the request fails.
        String[] appIdArr = adPlatConfig.adIdVals.split(",");
        String adChannelId;
        if (appIdArr.length >= 2) {
            adChannelId = appIdArr[1];
        } else {
            return false;
        }
        if (TextUtils.isEmpty(adChannelId)) {
            return false;
        }
        // ctx is cast to Activity here and in the callbacks, so the adapter expects to be built
        // with an Activity context.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The view is built and loaded on the UI thread. startRequestAd returns true as
                // soon as this is posted, and the outcome arrives later through adListener.
                adView = new BannerAdView(ctx);
                adView.setAdUnitId(adChannelId);
                adView.setAdSize(AdSize.BANNER_320x50);
                adView.setBannerAdEventListener(adListener);
                final AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);

            }
        });

        return true;
    }




    BannerAdEventListener adListener = new BannerAdEventListener() {

        @Override
        public void onAdClicked() {
            log("onClick");
            notifyClickAd();
        }

        @Override
        public void onLeftApplication() {
            log("onLeftApplication");
        }

        @Override
        public void onReturnedToApplication() {

        }

        @Override
        public void onImpression(@Nullable ImpressionData impressionData) {
            log("onImpression");
        }




        @Override
        public void onAdLoaded() {
            // The same guard as in onAdFailedToLoad: once isTimeOut is set or the activity is
            // closing, a late result is ignored. On success the caller is notified first, then
            // addAdView places the view.
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {

                log("onLoad");
                notifyRequestAdSuccess();
                addAdView(adView);

            }
        }

        @Override
        public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                String message = "onError:" + adRequestError.getDescription();

                log(message);
                notifyRequestAdFail(message);

            }
        }
    };

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /**
     * Destruction is posted to the UI thread, where the view was created. The null check makes a
     * second call do nothing.
     */
    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    adView.destroy();
                    adView = null;
                }
            }
        });
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Yandex Banner " + msg);
    }

}
