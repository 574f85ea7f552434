/*
 * Adapts Facebook rewarded video (com.facebook.ads) to the VideoAdapter lifecycle. The constructor
 * splits the first comma-separated config value on "/" into placement ids. Each startRequestAd
 * picks one, rotating after a random first choice, and waits for FacebookAdsManager init before
 * building and loading a new RewardedVideoAd. The shared listener turns load results into one
 * success or failure per request, and maps impression, completion and close into the base
 * notifications. isLoaded and startShowAd both rely on the SDK's loaded and invalidated state.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.jh.utils.LogUtil;

import java.util.Random;

import config.AdConfigApplovin;
import config.AdPlatConfig;
import listener.AdListener2;

public class FacebookVideoAdapter extends VideoAdapter {


    private String[] mVideoIds;
    private String mPid;
    public final static int ADPLAT_ID = 664;//facebook

    public FacebookVideoAdapter(Context context, AdConfigApplovin adzConfig, AdPlatConfig adPlatConfig, AdListener2 listener) {
        super(context, adzConfig, adPlatConfig, listener);
        log("FacebookVideoAdapter adPlatConfig.adIdVals : " + adPlatConfig.adIdVals);
        // For example, "p1/p2/p3,x" gives the ids p1, p2 and p3; everything after the comma is
        // ignored.
        mVideoIds = adPlatConfig.adIdVals.split(",")[0].split("/");
    }

    private void log(String msg){
        String log = adPlatConfig.platId + "------Facebook Video ";
        LogUtil.LogDByDebug(log + msg);
    }

    private RewardedVideoAd rewardedVideoAd;

    /**
     * Set by the first load outcome and reset before each loadAd, so only the first of onAdLoaded
     * or onError per request reaches the base class.
     */
    private boolean isLoadBack = false;
    private RewardedVideoAdListener listener = new RewardedVideoAdListener() {
        @Override
        public void onAdLoaded(Ad ad) {
            log("onAdLoaded");
            if (isLoadBack){
                return;
            }
            isLoadBack = true;
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdClicked(Ad ad) {
            log("onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            log("onError:" + adError.getErrorMessage());
            if (isLoadBack){
                return;
            }
            isLoadBack = true;
            notifyRequestAdFail(adError.getErrorMessage());

        }

        @Override
        public void onLoggingImpression(Ad ad) {
            log("onLoggingImpression");
            // The impression callback, not the show call, marks the video as started.
            notifyVideoStarted();
        }

        @Override
        public void onRewardedVideoClosed() {
            log("onRewardedVideoClosed");
            // The close is notified one second later on the main thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyCloseVideoAd();
                }
            }, 1000);

        }

        @Override
        public void onRewardedVideoCompleted() {
            log("onRewardedVideoCompleted");
            // Completion is notified before the reward.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }
    };

    @Override
    public long getDelayReqTime() {
        return 600;
    }

    @Override
    public boolean isFailedReload() {
        return true;
    }

    @Override
    public boolean isLoaded() {
        if (rewardedVideoAd != null){
            log("rewardedVideoAd.isAdInvalidated  "+ rewardedVideoAd.isAdInvalidated());
        }
        // An ad counts as ready only while it exists, has loaded and has not been invalidated.
        if (rewardedVideoAd != null   && rewardedVideoAd.isAdLoaded() && !rewardedVideoAd.isAdInvalidated()){
            return true;
        }
        return false;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");

        if (rewardedVideoAd != null){
            rewardedVideoAd.destroy();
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
        log("startRequestAd");
        if (AdRevenueReporter.getInstance().isUnderAndroid6()) {
            return false;
        }

        // Rotation example: with ids p1, p2, p3, a current p3 wraps to p1 and p1 moves to p2. A
        // current id that is not in the list stays unchanged. The first request picks a random
        // index from 0 to length-1.
        if (mVideoIds != null && mVideoIds.length > 0){
            //依次轮换广告位id，首次随机选取
            if (!TextUtils.isEmpty(mPid)){
                for (int i = 0; i < mVideoIds.length; i++) {
                    if (TextUtils.equals(mPid, mVideoIds[i])){
                        if (i == mVideoIds.length -1){
                            mPid = mVideoIds[0];
                        } else {
                            mPid = mVideoIds[i+1];
                        }
                        break;
                    }
                }
            } else {
                Random random = new Random();
                int index = random.nextInt(mVideoIds.length);
                log("startRequestAd d : " + index);
                mPid = mVideoIds[index];
            }
            log("startRequestAd mPid : " + mPid);

            // Returns true once the init callback is registered, and the load happens later. A
            // false init result loads nothing and notifies nothing.
            if (!TextUtils.isEmpty(mPid) && ctx != null  && !((Activity) ctx).isFinishing()){
                FacebookAdsManager.getInstance(ctx).setInitBack(new FacebookAdsManager.InitCallback2() {
                    @Override
                    public void callBack(boolean isInit) {
                        if(!isInit){
                            return;
                        }

                        log("startRequestAd callBack  loadAd ");
                        isLoadBack = false;
                        // A new RewardedVideoAd is built for every request, using the id chosen
                        // above; the previous one is destroyed first.
                        if (rewardedVideoAd != null) {
                            rewardedVideoAd.destroy();
                        }
                        rewardedVideoAd = new RewardedVideoAd(ctx, mPid);
                        RewardedVideoAd.RewardedVideoLoadAdConfig config = rewardedVideoAd.buildLoadAdConfig().withAdListener(listener).build();
                        rewardedVideoAd.loadAd(config);
                    }
                });

                return true;
            }

        }
        return false;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx != null && !((Activity) ctx).isFinishing()){
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The ad is shown only while it is still loaded and not invalidated; otherwise
                    // nothing is shown or notified.
                    if(rewardedVideoAd != null && rewardedVideoAd.isAdLoaded() && rewardedVideoAd.isAdInvalidated() == false){
                        rewardedVideoAd.show();
                    }
                }
            });
        }
    }
}
