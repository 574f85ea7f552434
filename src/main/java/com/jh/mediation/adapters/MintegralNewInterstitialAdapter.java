/*
 * Mintegral new-style interstitial adapter for the BaseInterstitialAdapter flow. startRequestAd
 * reads appid, appkey and unitid from the config, then on the UI thread either loads directly or
 * first initializes the SDK through MintegralManager. loadVideo creates one
 * MBNewInterstitialHandler per cache cycle and reports success at once if an ad is already ready.
 * videoListener maps the SDK's load, show, close, click and show-failure events to the notify
 * calls. startShowAd shows only a ready ad when none is on screen, and onFinishClearCache drops
 * the handler.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.utils.LogUtil;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import config.AdPlatConfig;
import config.InterstitialAdConfig;
import listener.InterstitialAdListener2;

/**
 * Mintegral 新插屏广告
 */
public class MintegralNewInterstitialAdapter extends BaseInterstitialAdapter {

    /**
     * Rewritten by log on every call, so the prefix follows the configured platId instead of
     * staying at 804.
     */
    private static  String TAG = "804------Mintegral New Inters ";
    //平台id
    public static final int ADPLAT_ID = 804;

    /**
     * 是否正在展示
     */
    private boolean isShow = false;

    //真正的广告对象
    private MBNewInterstitialHandler interHandler = null;



    public MintegralNewInterstitialAdapter(Context context, InterstitialAdConfig config, AdPlatConfig platConfig, InterstitialAdListener2 adapterListener) {
        super(context, config, platConfig, adapterListener);
    }

    /**
     * 加载广告
     */
    final void loadVideo(String unitid){
        // The handler is created lazily and reused across loads until onFinishClearCache or
        // onShowFail sets it to null.
        if (interHandler==null){
            interHandler = new MBNewInterstitialHandler(ctx, "", unitid);
            interHandler.setInterstitialVideoListener(videoListener);
        }
        // An ad still cached from an earlier load is reported as a success without a new load.
        if (interHandler.isReady()){
            log(" loadVideo isReady ");
            notifyRequestAdSuccess();
        }else {
            log("loadVideo noReady");
            interHandler.load();
        }
    }

    //打印日志
    private void log(String text) {
        TAG = adPlatConfig.platId+"------Mintegral New Inters ";
        LogUtil.LogDByDebug(TAG+text);
    }

    /**
     * 当前广告是否缓存成功
     */
    @Override
    public boolean isLoaded() {
        // False both before the first load and after the handler has been dropped.
        return interHandler != null && interHandler.isReady();
    }

    //清理广告缓存
    @Override
    public void onFinishClearCache() {
        log( " onFinishClearCache");
        // The listener is detached from the SDK handler before the handler is dropped, so no
        // late callback reaches this adapter; the next load gives the new handler the listener.
        if (interHandler!=null){
            interHandler.setInterstitialVideoListener(null);
            interHandler = null;
        }

    }

    //请求广告超时
    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    private NewInterstitialListener videoListener = new NewInterstitialListener() {
        // 当视频加载成功调用
        @Override
        public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
            log( "onResourceLoadSuccess 请求成功"+mBridgeIds);
             // A success callback is checked against isReady. If the handler was dropped in the
             // meantime or is not ready, it is reported as a failure instead.
             if (interHandler!=null&&interHandler.isReady()){
                 notifyRequestAdSuccess();
             }else {
                 notifyRequestAdFail("虽然返回成功，实际失败");
             }
        }

        // 加载失败时调用，参数描述了错误信息和标识
        @Override
        public void onResourceLoadFail(MBridgeIds mBridgeIds, String errorMsg) {
            log(  "id: "+mBridgeIds +"onResourceLoadFail 请求失败 errorCode :" +errorMsg );
            notifyRequestAdFail(errorMsg);
        }
        // 在视频显示时调用
        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            log("id: "+mBridgeIds +" onAdShow 展示广告");
            notifyShowAd();
            // isShow is set here and cleared on close; startShowAd uses it to ignore repeat show
            // calls.
            isShow = true;
        }
        // 在视频被关闭后调用
        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            log(" onAdClose 广播广告 " + mBridgeIds);
            notifyCloseAd();
            isShow = false;
        }
        @Override
        public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            log( " ==onAdCloseWithNIReward== "+" MBridgeIds :" +mBridgeIds);
        }

        // 当播放视频完成时调用
        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            log(" onVideoComplete 视频播放完成"+mBridgeIds+"" );
        }
        // 当视频终端卡被展示时调用
        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {
            log(" ==onEndcardShow=="+mBridgeIds);
        }
        //当offer视频加载成功调用
        @Override
        public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {
            log("onLoadCampaignSuccess:"+mBridgeIds);
        }

        // 当视频播放失败
        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String errorMsg) {
            log("id: "+mBridgeIds +" onShowFail 展示失败"+errorMsg);
            // Dropping the handler makes the next loadVideo build a new one. The error is reported
            // and then followed by a close, so the caller's show flow still ends.
            if (interHandler!=null){
                interHandler = null;
            }
            notifyShowAdError(0,errorMsg);
            notifyCloseAd();
        }
        /**
         * 在点击广告时调用
         */
        @Override
        public void onAdClicked(MBridgeIds mBridgeIds) {
            log( " onAdClicked 点击广告"+mBridgeIds);
            notifyClickAd();
        }
    };

    @Override
    public boolean startRequestAd() {
        log( " 广告开始");
        // Requests are refused at once when AdRevenueReporter reports a device below Android 6.
        if (AdRevenueReporter.getInstance().isUnderAndroid6()) {
            return false;
        }
        String adIdVal = adPlatConfig.adIdVals;
        String[] adIds = adIdVal.split(",");
        // adIdVals needs at least three comma-separated parts: "a,b,c" gives appid a, appkey b and
        // unitid c, and any extra parts are ignored. Only unitid is checked for emptiness.
        if (adIds.length < 3){
            return false;
        }
        final String appid = adIds[0];
        final String appkey = adIds[1];
        final String unitid = adIds[2];
        log(" unitid: " +unitid);
        if (TextUtils.isEmpty(unitid)){
            return false;
        }
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return false;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a successful init continues to loadVideo from this path.
                if (MintegralManager.getInstance().isInit()){
                    loadVideo(unitid);
                }else{
                    MintegralManager.getInstance().initSDK(ctx,appid,appkey, new MintegralManager.InitListener() {
                        @Override
                        public void onInitSucceed() {
                            loadVideo(unitid);
                        }
                    });
                }
            }
        });
        // true means only that the request was posted; the load result arrives through
        // videoListener.
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd" );
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return;
        }
        // A show call while an ad is already on screen is ignored.
        if (isShow){
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            public void run() {
                // If the handler is gone or not ready, the call does nothing and reports nothing.
                if (interHandler!=null&&interHandler.isReady()){
                    interHandler.show();
                }
            }
        });

    }


}
