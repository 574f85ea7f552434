/*
 * Loads and shows Pangle (PAG) rewarded videos, and adIdVals must hold "appid,pid". startRequestAd
 * clears the loaded flag, initializes the SDK with the app id through PangleInitManager, and on
 * success loads a rewarded ad for the placement. Load results are checked only against a finishing
 * Activity, not a timeout; requestTimeOut, onPause and onResume do nothing. The interaction
 * listener, attached at show time, turns an earned reward into a completed-then-rewarded pair and
 * a reward failure into notifyShowAdError.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
import com.jh.utils.LogUtil;

import config.AdConfigApplovin;
import config.AdPlatConfig;
import listener.AdListener2;

public class PangleRewardVideoAdapter extends VideoAdapter {
    private String TAG = "681------TTAd Express Video ";
    // rewarded video ad
    private PAGRewardedAd mTTRewardVideoAd;
    public final static int ADPLAT_ID = 681;
    private boolean isloaded = false;
    private boolean isRewardVerify = false;
    private long mTime;

    public PangleRewardVideoAdapter(Context context, AdConfigApplovin config, AdPlatConfig platConfig, AdListener2 listener) {
        super(context, config, platConfig, listener);
    }

    private void log(String msg){
        // Rebuilt from platId on every call; the 681 prefix is only the initial value.
        TAG = adPlatConfig.platId + "------TTAd Express Video ";
        LogUtil.LogDByDebug(TAG + msg);
    }

    @Override
    public boolean isLoaded() {
        return isloaded;
    }

    @Override
    public void onFinishClearCache() {
        // Clears only the flag, so isLoaded and startShowAd treat the stored ad as unavailable
        // until the next successful load.
        isloaded = false;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void requestTimeOut() {
    }

    @Override
    public boolean startRequestAd() {
        log( "广告开始 adPlatConfig.platId : " + adPlatConfig.platId);
        isloaded = false;
        String ids[] = adPlatConfig.adIdVals.split(",");
        // Both ids are required: "123,456" yields appid 123 and pid 456, and a single entry is
        // rejected.
        if (ids.length < 2) {
            return false;
        }
        String appid = ids[0];
        String pid = ids[1];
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
                PAGRewardedAd.loadAd(pid, new PAGRewardedRequest(), rewardLoadListener);
            }

            @Override
            public void onInitFail(Object o) {
                notifyRequestAdFail(" init failed " + o);
            }
        });
        // Returning true signals the request started; the result comes later through
        // rewardLoadListener or the init-failure callback.
        return true;
    }

    @Override
    public void startShowAd() {
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity)ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both the ad and the flag must be set, so an ad kept after onFinishClearCache
                    // is not shown again.
                    if (mTTRewardVideoAd != null && isloaded) {
                        mTTRewardVideoAd.setAdInteractionListener(rewardInteractionListener);
                        mTTRewardVideoAd.show((Activity)ctx);
                    }
                }
            });
        }
    }

    PAGRewardedAdLoadListener rewardLoadListener = new PAGRewardedAdLoadListener() {

        @Override
        public void onError(int code, String message) {
            // Failures that arrive after the Activity is finishing are dropped without notifying.
            if (ctx != null && !((Activity) ctx).isFinishing()) {
                String msg = "paramInt : " + code + " paramString : " +
                message;
                log(" 请求失败 msg : " + msg);
                notifyRequestAdFail(msg);
            }
        }

        @Override
        public void onAdLoaded(PAGRewardedAd ad) {
            if (ctx != null && !((Activity) ctx).isFinishing()) {
                log( " ==onAdLoaded==  ");
                mTTRewardVideoAd = ad;
                // A null ad is stored but reported as a failure, and isloaded stays false, so it
                // cannot be shown.
                if (mTTRewardVideoAd == null) {
                    log(" mTTRewardVideoAd is null request failed");
                    notifyRequestAdFail(" request failed");
                    return;
                }
                isloaded = true;
                notifyRequestAdSuccess();
            }
        }
    };

    PAGRewardedAdInteractionListener rewardInteractionListener = new PAGRewardedAdInteractionListener() {
        @Override
        public void onAdShowed() {
            log(" onAdShowed 展示广告");
            // Start and click are reported only while the Activity is alive, whereas dismissal
            // below is reported unconditionally.
            if (ctx != null && !((Activity) ctx).isFinishing()) {
                notifyVideoStarted();
            }
        }

        @Override
        public void onAdDismissed() {
            log( " onAdDismissed 关闭广告");
            notifyCloseVideoAd();
        }

        @Override
        public void onUserEarnedReward(PAGRewardItem rewardItem) {
            log( " onUserEarnedReward 视频奖励");
            // Completion is notified before the reward, with an empty reward label; the
            // PAGRewardItem is not read.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onUserEarnedRewardFail(int code, String message) {
            log( " onUserEarnedRewardFail 视频播放错误");
            // A reward failure is surfaced as a show error carrying Pangle's code and message.
            notifyShowAdError(code, message);
        }

        @Override
        public void onAdClicked() {
            log( " onAdClicked 点击广告");
            if (ctx != null && !((Activity) ctx).isFinishing()) {
                notifyClickAd();
            }
        }
    };
}
