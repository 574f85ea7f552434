/*
 * Shows one AppLovin banner in the mediation root view, using the first comma-separated entry of
 * adPlatConfig.adIdVals as its zone id. startRequestAd checks its preconditions. It then calls
 * loadAd at once, or waits for ApplovinManager to report the SDK initialized and calls loadAd from
 * that callback. loadAd builds the view on the UI thread, attaches it to rootView and starts the
 * load, turning load and click callbacks into the base adapter's notify calls. Once requestTimeOut
 * sets isTimeOut, late load results are dropped; onFinishClearCache detaches and destroys the
 * view, and onPause and onResume forward to it.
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

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.jh.utils.LogUtil;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.CommonUtil;

public class ApplovinBannerAdapter extends BannerAdapter {

    private AppLovinAdView bannerView;
    /**
     * Platform ids this adapter is registered under; ApplovinManager.initAppPlatID starts the SDK
     * at app start-up only for ADPLAT_ID.
     */
    public final static int ADPLAT_ID = 657;
    public final static int ADPLAT_ID2 = 658;
    public final static int ADPLAT_ID3 = 659;

    /**
     * Zone id kept in a field because loadAd may run later, from the SDK init callback, after
     * startRequestAd has returned.
     */
    private String mPid;

    public ApplovinBannerAdapter(ViewGroup viewGroup, Context context, AdRequestConfig adRequestConfig, AdPlatConfig adPlatConfig, BannerAdListener2 listener) {
        super(viewGroup, context, adRequestConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        // Returning false reports the request as not started, and no view or SDK call is made on
        // devices the reporter flags.
        boolean isUnderAndroid6 = AdRevenueReporter.getInstance().isUnderAndroid6();
        if(isUnderAndroid6){
            return false;
        }
        // For "abc,def" mPid becomes "abc". An empty adIdVals yields one empty entry, which the
        // isEmpty check rejects, and a value made only of commas yields no entries at all.
        String[] keys = adPlatConfig.adIdVals.split(",");
        if(keys.length >= 1){


            mPid = keys[0];
            log("广告开始 pid : " + mPid);
            if(!TextUtils.isEmpty(mPid)){
                // The casts here and in loadAd require ctx to be an Activity; a finishing Activity
                // gets no request.
                if(ctx == null || ((Activity)ctx).isFinishing()){
                    return false;
                }

                // True is returned on both branches: either the load starts now, or the listener
                // is queued in ApplovinManager and loadAd runs once initialization succeeds.
                if (ApplovinManager.getInstance().isInit()){
                    loadAd();
                }else {
                    ApplovinManager.getInstance().initSDK(ctx, new ApplovinManager.InitListener() {
                        @Override
                        public void onInitSucceed() {
                            log( " onInitSucceed");
                            loadAd();
                        }
                    });
                }
                return true;
            }
        }
        return false;
    }

    /**
     * View creation and rootView changes are done on the UI thread because this may be reached
     * from the SDK init callback.
     */
    private void loadAd(){
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppLovinAdSize appLovinAdSize = AppLovinAdSize.BANNER;

                bannerView = new AppLovinAdView(appLovinAdSize, mPid, ctx);


                bannerView.setAdClickListener(new AppLovinAdClickListener() {
                    @Override
                    public void adClicked(AppLovinAd appLovinAd) {
                        log( "adClicked");
                        notifyClickAd();
                    }
                });

                bannerView.setAdLoadListener(new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd appLovinAd) {
                        // After requestTimeOut has set isTimeOut, a late result is neither
                        // reported nor shown.
                        if(isTimeOut){
                            return;
                        }

                        if(ctx == null || ((Activity)ctx).isFinishing()){
                            return;
                        }

                        log( "adReceived");

                        hideCloseBtn();

                        notifyRequestAdSuccess();

                        notifyShowAd();
                    }

                    @Override
                    public void failedToReceiveAd(int errorCode) {
                        if(isTimeOut){
                            return;
                        }

                        if(ctx == null || ((Activity)ctx).isFinishing()){
                            return;
                        }

                        log( "failedToReceiveAd:" + errorCode);

                        // After reporting failure, the empty view is detached from rootView on the
                        // UI thread, so no blank slot is left in the layout.
                        notifyRequestAdFail(String.valueOf(errorCode));

                        ((Activity)ctx).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(bannerView != null && bannerView.getParent() != null){
                                    ((ViewGroup)bannerView.getParent()).removeView(bannerView);
                                }
                            }
                        });
                    }
                });

                // Checked after the listeners are set but before attaching; with no rootView the
                // load is never started and a failure is reported instead.
                if(rootView == null){
                    notifyRequestAdFail("rootView为空了");
                    return;
                }

                // Width is fixed at 320 dp, and the banner size's height is treated as dp and
                // converted to pixels the same way.
                RelativeLayout.LayoutParams lP = new RelativeLayout.LayoutParams(CommonUtil.dip2px( UserAppHelper.curApp(), 320), CommonUtil.dip2px( UserAppHelper.curApp(), appLovinAdSize.getHeight()));
                lP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // Any earlier banner or other child is removed, so only this view stays in
                // rootView.
                rootView.removeAllViews();
                rootView.addView(bannerView, lP);

                // The load starts only after the view is attached, so the success callback finds
                // it already in place.
                bannerView.loadNextAd();

            }
        });
    }

    @Override
    public void requestTimeOut() {
        log( "requestTimeOut");
        // Only the flag is set; the view stays attached until onFinishClearCache removes it.
        isTimeOut = true;
    }

    @Override
    public void onFinishClearCache() {
        if(ctx == null){
            return;
        }

        log("onFinishClearCache");
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view is removed from its parent first, if still attached, then destroyed.
                if(bannerView != null){
                    if(bannerView.getParent() != null){
                        ((ViewGroup)bannerView.getParent()).removeView(bannerView);
                    }
                    bannerView.destroy();
                }
            }
        });
    }

    @Override
    public void onPause() {
        // bannerView is null until loadAd has run, so pause and resume before that do nothing.
        if(bannerView != null){
            bannerView.pause();
        }
    }

    @Override
    public void onResume() {
        if(bannerView != null){
            bannerView.resume();
        }
    }

    private void log(String msg){
        LogUtil.LogDByDebug( adPlatConfig.platId+"------Applovin Banner " + msg);
    }
}
