/*
 * Shows a HyBid banner for the Renmevan platform, reading an app id and a zone id from the first
 * two comma-separated entries of adPlatConfig.adIdVals. While HyBid is not initialized,
 * startRequestAd only starts its initialization and returns false. Once it is initialized, the
 * method creates a HyBidAdView on the UI thread and loads the zone with adListener. adListener
 * attaches the loaded view to rootView and maps load, failure and click events to the base
 * adapter's notify calls, dropping results once isTimeOut is set. onFinishClearCache destroys the
 * view.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import config.AdPlatConfig;
import config.AdRequestConfig;
import listener.BannerAdListener2;

import com.jh.utils.LogUtil;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.CommonUtil;

import net.pubnative.lite.sdk.HyBid;
import net.pubnative.lite.sdk.views.HyBidAdView;

public class RenmevanBannerAdapter extends BannerAdapter {

    private HyBidAdView mBannerView;
    public final static int ADPLAT_ID = 814;

    public RenmevanBannerAdapter(ViewGroup viewGroup, Context context, AdRequestConfig adRequestConfig, AdPlatConfig adPlatConfig, BannerAdListener2 bannerAdListener) {
        super(viewGroup, context, adRequestConfig, adPlatConfig, bannerAdListener);
    }

    @Override
    public boolean startRequestAd() {
        log(" startRequestAd 广告开始");
        boolean isUnderAndroid6 = AdRevenueReporter.getInstance().isUnderAndroid6();
        if(isUnderAndroid6){
            return false;
        }
        String[] keys = adPlatConfig.adIdVals.split(",");
        // For "123,abc" appId is "123" and zoneId is "abc"; with fewer than two entries nothing is
        // requested and false is returned.
        if(keys.length >= 2){
            String appId = keys[0];
            String zoneId = keys[1];
            log("zoneId : " + zoneId);
            if(!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(zoneId)){
                if(ctx != null && !((Activity)ctx).isFinishing()){
                    // Nothing waits for this initialization, so this request counts as not
                    // started; only a later call made after HyBid reports itself initialized loads
                    // an ad.
                    if (!HyBid.isInitialized()) {
                        log("renmevan 未初始化");
                        HyBid.initialize(appId, ((Activity)ctx).getApplication());
                        return false;
                    }
                    log("start request");

                    ((Activity)ctx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Each request replaces mBannerView with a fresh view; adListener
                            // reads this field when the load completes.
                            mBannerView = new HyBidAdView(ctx);
                            mBannerView.load(zoneId, adListener);
                        }
                    });

                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A single listener is created with the adapter and used by every request; it reaches the
     * current view through mBannerView.
     */
    HyBidAdView.Listener adListener = new HyBidAdView.Listener() {
        @Override
        public void onAdLoaded() {
            if(isTimeOut){
                return;
            }
            if(ctx != null && !((Activity)ctx).isFinishing()){

                log("onAdLoaded");
                notifyRequestAdSuccess();
                // Success is reported even when rootView or the view is null, but the view is
                // attached and notifyShowAd is called only when both exist.
                if(rootView != null && mBannerView != null ){

                    // Full width, 50 dp high and centered. Existing children are removed so only
                    // this banner is shown.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtil.dip2px( UserAppHelper.curApp(), 50));
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    rootView.removeAllViews();
                    rootView.addView(mBannerView, layoutParams);
                    notifyShowAd();
                }
            }
        }

        @Override
        public void onAdLoadFailed(Throwable throwable) {
            if(isTimeOut){
                return;
            }
            if(ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }

            // The throwable's message is included both in the log and in the failure reason passed
            // to the base adapter.
            String msg = " onAdLoadFailed 请求失败  msg:" + throwable.getMessage();
            log(msg);

            notifyRequestAdFail(msg);
        }

        @Override
        public void onAdImpression() {
            // Impressions are only logged; the show is reported from onAdLoaded once the view is
            // attached.
            log("onAdImpression");
        }

        @Override
        public void onAdClick() {
            log(" onAdClicked 点击广告");
            notifyClickAd();
        }
    };

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut 请求超时");
        // Unlike the AppLovin banner, this adapter does not set isTimeOut here and hands the
        // timeout to the base finish().
        finish();
    }

    @Override
    public void onFinishClearCache() {
        // The view is destroyed only while the Activity is still alive, and it is not removed from
        // rootView here.
        if(ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }
        log(" onFinishClearCache");

        if(mBannerView != null){
            ((Activity)ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBannerView.destroy();
                }
            });
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }



    private void log(String msg){
        LogUtil.LogDByDebug( adPlatConfig.platId+"------Renmevan Banner " + msg);
    }
}
