/*
 * Adapts PAG rewarded ads from the bytedance openadsdk to the VideoAdapter lifecycle for several
 * plat ids. startRequestAd reads an app id and a placement id from the config and initializes the
 * SDK through the shared PangleInitManager. Only after that does it call PAGRewardedAd.loadAd,
 * whose loadListener stores the ad and sets isloaded. startShowAd attaches interactionListener and
 * shows the stored ad; those callbacks drive the started, click, close, reward and completion
 * notifications. Several callbacks do nothing once the context activity is finishing.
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

public class TTAdVideoAdapter extends VideoAdapter{

    /**
     * TAG is rebuilt from the plat id on every log call, so this 635 prefix is replaced on first
     * use.
     */
    private String TAG = "635------TTAd Video ";
    public final static int ADPLAT_ID = 635;//穿山甲 激励视频
    public final static int ADPLAT_ID2 = 668;//穿山甲 激励视频 分层2
    public final static int ADPLAT_ID3 = 669;//穿山甲 激励视频 分层3
    public final static int ADPLAT_C2S_ID = 818;//穿山甲 激励视频 C2S

    private PAGRewardedAd mTTRewardVideoAd;
    /**
     * Set only by a successful load; it is cleared when a request starts and by
     * onFinishClearCache.
     */
    private boolean isloaded = false;



    public TTAdVideoAdapter(Context context, AdConfigApplovin adzConfig, AdPlatConfig adPlatConfig, AdListener2 listener) {
        super(context, adzConfig, adPlatConfig, listener);

    }


    private void log(String msg){
        TAG = adPlatConfig.platId + "------TTAd Video ";
        LogUtil.LogDByDebug(TAG + msg);
    }

    @Override
    public boolean isLoaded() {
        return isloaded;
    }

    @Override
    public void onFinishClearCache() {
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
        // Only logs; no failure is notified here.
        log(" requestTimeOut");
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始 adPlatConfig.platId : " + adPlatConfig.platId);
        isloaded = false;
        // Expects "appid,pid": for example, "a,b" gives app id a and placement b, while a single
        // value fails the request.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return false;
        }

        final String appid = ids[0];
        final String pid = ids[1];

        log("appid : " + appid);
        log("pid : " + pid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }

        // Init is shared through PangleInitManager. The load starts only after init succeeds; an
        // init failure fails the request.
        PangleInitManager.getInstance().initSDK(ctx, appid, new AppInitManager.InitCallback2() {
            @Override
            public void onInitSucceed(Object data) {
                PAGRewardedAd.loadAd(pid, new PAGRewardedRequest(),loadListener);
            }

            @Override
            public void onInitFail(Object data) {
                notifyRequestAdFail(" init failed " + data);
            }
        });
        // Returns true once initialization is requested; the outcome of init and load is reported
        // later through notifications.
        return true;
    }

    @Override
    public void startShowAd() {
        if(ctx != null && !((Activity) ctx).isFinishing()){
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Needs both a stored ad and the loaded flag. The interaction listener is
                    // attached just before show.
                    if(mTTRewardVideoAd != null && isloaded){
                        mTTRewardVideoAd.setAdInteractionListener(interactionListener);
                        mTTRewardVideoAd.show(((Activity) ctx));
                    }
                }
            });
        }
        
    }

    PAGRewardedAdLoadListener loadListener = new PAGRewardedAdLoadListener() {
        @Override
        public void onError(int code, String message) {
            //如果activity 已经退出就不执行后续操作
            if(ctx == null || ((Activity) ctx).isFinishing()){
                return;
            }
            String msg = "paramInt : " + code + " paramString : " + message;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onAdLoaded(PAGRewardedAd pagRewardedAd) {
            //如果activity 已经退出就不执行后续操作
            if(ctx == null || ((Activity) ctx).isFinishing()){
                return;
            }
            log(" ==onAdLoaded==  ");
            mTTRewardVideoAd = pagRewardedAd;
            // A null ad is treated as a failed request.
            if(mTTRewardVideoAd == null){
                log(" mTTRewardVideoAd is null request failed");
                notifyRequestAdFail(" request failed");
                return;
            }
            isloaded = true;
            notifyRequestAdSuccess();
        }
    };

    PAGRewardedAdInteractionListener interactionListener = new PAGRewardedAdInteractionListener() {
        @Override
        public void onUserEarnedRewardFail(int code, String message) {
            log(" onUserEarnedRewardFail 视频播放错误");
            // A failed reward is reported as a show error.
            notifyShowAdError(code,message);
        }

        @Override
        public void onAdShowed() {
            log(" onAdShowed 展示广告");
            //如果activity 已经退出就不执行后续操作
            if(ctx != null && !((Activity) ctx).isFinishing()){
                notifyVideoStarted();
            }
        }

        @Override
        public void onAdClicked() {
            log(" onAdClicked 点击广告");
            //如果activity 已经退出就不执行后续操作
            if(ctx != null && !((Activity) ctx).isFinishing()){
                notifyClickAd();
            }

        }

        @Override
        public void onAdDismissed() {
            log(" onAdDismissed 关闭广告");
            notifyCloseVideoAd();
        }

        @Override
        public void onUserEarnedReward(PAGRewardItem pagRewardItem) {
            log(" onUserEarnedReward 视频奖励");
            // Completion is notified before the reward.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }
    };
}
