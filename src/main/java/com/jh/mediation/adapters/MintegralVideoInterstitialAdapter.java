/*
 * Requests and plays a Mintegral interstitial video for one platform config and turns
 * InterstitialVideoListener events into the base adapter's notify calls. startRequestAd needs
 * three comma-separated ids and posts a MintegralLoadTask to the UI thread. That task initialises
 * the SDK through MintegralManager when needed, then calls loadVideo. loadVideo keeps one
 * MBInterstitialVideoHandler across requests and reports success at once if it is already ready.
 * isShow blocks a second show until the ad closes, and onFinishClearCache detaches the listener
 * and drops the handler.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jh.utils.LogUtil;
import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import config.AdPlatConfig;
import config.InterstitialAdConfig;
import listener.InterstitialAdListener2;

/*
 * 插页
 */
public class MintegralVideoInterstitialAdapter extends BaseAdapter2 {
    public static final int ADPLAT_ID = 661;
    /**
     * Static, and log reassigns it from the calling instance's platId on every call, so all
     * instances share whatever tag was set last.
     */
    private static String TAG = ADPLAT_ID+"------Mintegral Video Inters ";

    private boolean isShow = false;
    private MBInterstitialVideoHandler videoHandler = null;
    public MintegralVideoInterstitialAdapter(Context context, InterstitialAdConfig adzConfig, AdPlatConfig adPlatConfig, InterstitialAdListener2 adCoreListener){
        super(context, adzConfig, adPlatConfig, adCoreListener);
    }
    @Override
    public boolean isLoaded() {
        // Readiness is asked of the SDK handler each time rather than tracked locally. It is false
        // once onFinishClearCache has dropped the handler.
        return videoHandler != null && videoHandler.isReady();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Logs the current call stack under TAG to show which caller cleared the cache.
        Log.d(TAG, Log.getStackTraceString(new Throwable()));
        if (videoHandler != null) {
            // The listener is detached before the handler is dropped, so the handler no longer
            // calls videoListener.
            videoHandler.setInterstitialVideoListener(null);
            videoHandler = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        if (AdRevenueReporter.getInstance().isUnderAndroid6()) { // 低版本的安卓不请求
            return false;
        }
        String[] adIds = adPlatConfig.adIdVals.split(",");
        // Expected format is "appId,appKey,unitId", and fewer than three parts means no request.
        // Example: "a,k,u" gives unitId "u".
        if(adIds.length < 3){
            return false;
        }
        String appId = adIds[0];
        String appKey = adIds[1];
        String unitId = adIds[2];
        log(" unitid: "+unitId);

        if(TextUtils.isEmpty(unitId) || ctx == null || ((Activity)ctx).isFinishing()){
            return false;
        }
        ((Activity)ctx).runOnUiThread(new MintegralLoadTask(this, unitId, appId, appKey));
        return true;
    }

    final void loadVideo(String unitId) {
        // The handler is created on the first request and reused by later ones until
        // onFinishClearCache drops it.
        if(videoHandler == null) {
            videoHandler = new MBInterstitialVideoHandler(ctx, "", unitId);
            videoHandler.setInterstitialVideoListener(videoListener);
        }
        // A video already ready in the reused handler is reported as loaded at once, without a new
        // load.
        if (videoHandler.isReady()) {
            log("广告已经缓存，可以直接播放");
            notifyRequestAdSuccess();
        }else{
            log("广告已经没有缓存，重新load");
            videoHandler.load();
        }
    }

    class MintegralLoadTask implements Runnable {
        final MintegralVideoInterstitialAdapter adapter;
        final String unitId;
        final String appId;
        final String appKey;
        MintegralLoadTask(MintegralVideoInterstitialAdapter adapter, final String unitId,final String appId,final String appKey) {
            this.adapter = adapter;
            this.unitId = unitId;
            this.appId = appId;
            this.appKey = appKey;
        }
        public void run() {
            if(MintegralManager.getInstance().isInit()) {
                adapter.loadVideo(unitId);
            } else {
                // When the SDK is not yet initialised, loading waits for onInitSucceed, which
                // calls loadVideo with the same unit id.
                MintegralManager.getInstance().initSDK(adapter.ctx, appId, appKey, new SdkInitCallback(this));
            }
        }

        class SdkInitCallback implements MintegralManager.InitListener  {
            final MintegralLoadTask task;
            SdkInitCallback(MintegralLoadTask task){
                this.task = task;
            }
            @Override
            public void onInitSucceed() {
                task.adapter.loadVideo(task.unitId);
            }
        }
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if(ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }
        // Blocks a second show while one is on screen; onAdClose clears the flag.
        if(isShow){
            return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the UI thread, because the handler may have been cleared or
                // stopped being ready between posting and running.
                if (videoHandler != null && videoHandler.isReady()) {
                    videoHandler.show();
                }
            }
        });
    }

    private InterstitialVideoListener videoListener = new InterstitialVideoListener() {
        @Override
        public void onAdShow(MBridgeIds ids) {
            log("onAdShow");
            notifyShowAd();
            isShow = true;

        }

        @Override
        public void onShowFail(MBridgeIds ids, String s) {
            log("onShowFail:" + s);
            notifyShowAdError(0,s);
            // A failed show is reported both as a show error and as a close.
            notifyCloseAd();
        }


        @Override
        public void onVideoLoadSuccess(MBridgeIds ids) {
            log("onVideoLoadSuccess:" + ids.getUnitId());
            // A load callback counts as success only if the handler confirms it is ready;
            // otherwise the request is reported as failed.
            if (videoHandler != null && videoHandler.isReady()) {
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail("虽然返回成功，实际失败，重新请求");
            }
        }

        @Override
        public void onLoadSuccess(MBridgeIds ids) {
            log("onLoadSuccess:" + ids.getUnitId());
        }

        @Override
        public void onVideoLoadFail(MBridgeIds ids, String s) {
            log("onVideoLoadFail:" + s);
            notifyRequestAdFail(s);
        }

        @Override
        public void onVideoAdClicked(MBridgeIds ids) {
            log("onVideoAdClicked:" + ids.getUnitId());
            notifyClickAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds ids) {
            log("onVideoComplete:" + ids.getUnitId());

        }

        @Override
        public void onEndcardShow(MBridgeIds ids) {
            log("onEndcardShow:" + ids.getUnitId());

        }

        @Override
        public void onAdCloseWithIVReward(MBridgeIds ids, RewardInfo rewardInfo) {
            log("onAdCloseWithIVReward  b :" + rewardInfo.isCompleteView() + " i : " + ids.getUnitId());
        }

        @Override
        public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {
            log("onAdClose:" + rewardInfo.isCompleteView());
            notifyCloseAd();
            // Clearing isShow lets startShowAd show the next ad.
            isShow = false;
        }

    };


    private void log(String msg) {
        TAG =adPlatConfig.platId+ "------Mintegral Video Inters ";
        LogUtil.LogDByDebug(TAG+msg);
    }
}
