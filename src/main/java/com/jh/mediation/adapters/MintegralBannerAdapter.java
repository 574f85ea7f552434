/*
 * Shows a Mintegral banner inside the adapter's root view. startRequestAd checks the config and
 * activity, then posts a runnable to the UI thread. That runnable loads at once if the shared
 * MintegralManager is initialised, or first initialises it and loads from the success callback.
 * loadAd builds and sizes an MBBannerView and starts loading. bannerAdListener turns SDK callbacks
 * into the base class's notify calls, ignoring any that arrive after a timeout or once the
 * activity is finishing. The view field is shared by the load, pause, resume and cleanup paths.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jh.utils.LogUtil;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.CommonUtil;

import config.AdPlatConfig;
import config.BannerConfig;
import listener.BannerAdListener2;

public class MintegralBannerAdapter extends BannerAdapter {

    /**
     * SdkInitAdapter compares config platform ids against this value to decide whether to
     * initialise Mintegral at app start.
     */
    public static final int ADPLAT_ID = 661;
    /**
     * Rebuilt on every log call from the configured platId, so the 661 prefix only lasts until the
     * first log.
     */
    private static String TAG = ADPLAT_ID + "------Mintegral Banner ";
    /**
     * Created fresh by each loadAd and released in onFinishClearCache; pause and resume skip it
     * while it is null.
     */
    private MBBannerView mMBBannerView;

    public MintegralBannerAdapter(ViewGroup viewGroup, Context context, BannerConfig bannerConfig, AdPlatConfig adPlatConfig, BannerAdListener2 listener) {
        super(viewGroup, context, bannerConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        if (AdRevenueReporter.getInstance().isUnderAndroid6()){

            return false;
        }

        // adIdVals must read "appid,appKey,unitid". A value like "a,b" splits into 2 parts and is
        // refused. Only appid and unitid are checked for emptiness, so an empty appKey still
        // proceeds.
        String[] split = adPlatConfig.adIdVals.split(",");
        if(split.length < 3){
            return false;
        }
        String appid = split[0];
        String appKey = split[1];
        String unitid = split[2];

        log(" unitid: " + unitid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(unitid)) {
            return false;
        }
        // ctx must be an Activity, because it is cast to one here and in every callback.
        if(ctx == null || ((Activity)ctx).isFinishing()){
            return false;
        }

        ((Activity) ctx).runOnUiThread(new InitAndLoadRunnable(this, unitid, appid, appKey));
        // A true result only means the load was scheduled; success or failure arrives later
        // through bannerAdListener.
        return true;
    }

    /**
     * Carries the ids across the hop to the UI thread, so loading or SDK init always happens
     * there.
     */
    class InitAndLoadRunnable implements Runnable {
        final MintegralBannerAdapter outer;
        final String unitId;
        final String appId;
        final String appKey;

        InitAndLoadRunnable(MintegralBannerAdapter outer, String unitId, String appId, String appKey) {
            this.outer = outer;
            this.unitId = unitId;
            this.appId = appId;
            this.appKey = appKey;
        }

        @Override
        public void run() {
            try {
                MintegralManager manager = MintegralManager.getInstance();
                if (manager.isInit()) {
                    outer.loadAd(unitId);
                } else {
                    // When init is needed, loading happens only from onInitSucceed; no other path
                    // in this class starts the load after init.
                    manager.initSDK(outer.ctx, appId, appKey, new InitSucceedListener(this));
                }
            } catch (Exception e) {
                // An exception is printed and fails the request.
                e.printStackTrace();
                notifyRequestAdFail(e.getMessage());
            }
        }

        class InitSucceedListener implements MintegralManager.InitListener {
            final InitAndLoadRunnable owner;

            InitSucceedListener(InitAndLoadRunnable owner) {
                this.owner = owner;
            }

            @Override
            public void onInitSucceed() {
                owner.outer.loadAd(owner.unitId);
            }
        }
    }

    /**
     * Picks landscape when screen width exceeds height. For example, 1920x1080 gives a fixed
     * 320x50 dp banner, while a 1080x1920 screen gives a full-width banner 56 dp tall. The layout
     * params and the BannerSize passed to init follow the same choice.
     */
    final void loadAd(String adUnitId) {


        boolean isLandscape = false;

        if (CommonUtil.getScreenWidth(UserAppHelper.curApp()) > CommonUtil.getScreenHeight(UserAppHelper.curApp())) {
            isLandscape = true;
        }

        mMBBannerView = new MBBannerView(ctx);
        RelativeLayout.LayoutParams layoutParams;
        if (isLandscape) {
            layoutParams = new RelativeLayout.LayoutParams(CommonUtil.dip2px(UserAppHelper.curApp(), 320), CommonUtil.dip2px(UserAppHelper.curApp(), 50));
        } else {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(UserAppHelper.curApp(), 56));
        }
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mMBBannerView.setLayoutParams(layoutParams);
        if (isLandscape) {
            mMBBannerView.init(new BannerSize(4, 320, 50), "", adUnitId); //设置 banner尺寸
        } else {
            mMBBannerView.init(new BannerSize(5, BaseActivityHelper.getScreenWidth(UserAppHelper.curApp()), CommonUtil.dip2px(UserAppHelper.curApp(), 56)), "", adUnitId); //设置 banner尺寸
        }
        mMBBannerView.setAllowShowCloseBtn(false); //不允许展示close按钮
        mMBBannerView.setRefreshTime(0); //设置自动刷新的时间
        mMBBannerView.setBannerAdListener(bannerAdListener);//设置 banner 广告监听器
        // Loading is asynchronous; the outcome comes back through bannerAdListener, which is
        // attached on the line before so no callback is missed.
        mMBBannerView.load();
    }

    BannerAdListener bannerAdListener = new BannerAdListener() {
        @Override
        public void closeFullScreen(MBridgeIds mBridgeIds) {
            log("id: " + mBridgeIds + " ==showFullScreen==");
        }

        @Override
        public void onLeaveApp(MBridgeIds mBridgeIds) {
            log("id: " + mBridgeIds + " ==onLeaveApp==");
        }

        @Override
        public void showFullScreen(MBridgeIds mBridgeIds) {
            log("id: " + mBridgeIds + " ==showFullScreen==");
        }

        @Override
        public void onClick(MBridgeIds mBridgeIds) {
            log("id: " + mBridgeIds + " onAdClicked 点击广告");
            // Clicks are forwarded even after a timeout; only the load callbacks check isTimeOut.
            notifyClickAd();
        }


        /**
         * 当banner 广告隐藏时的回调
         */
        @Override
        public void onCloseBanner(MBridgeIds mBridgeIds) {
            log("id: " + mBridgeIds + " onAdDismissed 关闭广告");
            notifyCloseAd();
        }

        /**
         * 当 banner 广告加载成功的时候会回调
         */
        @Override
        public void onLoadSuccessed(MBridgeIds mBridgeIds) {
            // Once the request has timed out, a late success is dropped so the request is not
            // reported twice.
            if(isTimeOut)
                return;

            if(ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            log("id: " + mBridgeIds + " onAdLoadSuccess 请求成功");
            // Success is reported before the view is attached; the attach is posted to the UI
            // thread and replaces whatever rootView currently holds.
            notifyRequestAdSuccess();
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (rootView != null) {
                            rootView.removeAllViews();
                            rootView.addView(mMBBannerView);
                            // The show is reported only after addView succeeds; with a null
                            // rootView or an exception, no show is reported.
                            notifyShowAd();
                        }
                    } catch (Exception e) {
                        log("addView err:" + e);
                    }
                }
            });
        }

        /**
         * 当 banner 广告加载失败的时候会回调
         */
        @Override
        public void onLoadFailed(MBridgeIds mBridgeIds, final String msg) {
            // Same guards as the success path: after a timeout or once the activity is finishing,
            // the failure is not reported.
            if(isTimeOut)
                return;

            if(ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }

            String failMsg = "id: " + mBridgeIds + " onAdLoadFailed 请求失败  msg:" + msg;
            log(failMsg);
            notifyRequestAdFail(failMsg);
        }

        @Override
        public void onLogImpression(MBridgeIds mBridgeIds) {
            log("id: " + mBridgeIds + " ==onLogImpression==");
        }
    };

    @Override
    public void onFinishClearCache() {
        // Release runs on the UI thread, and only while the activity is still alive; otherwise the
        // view is left unreleased.
        if(ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }
        log(" onFinishClearCache");

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMBBannerView != null) {
                    mMBBannerView.release();
                }
            }
        });
    }

    @Override
    public void onPause() {
        if (mMBBannerView != null) {
            mMBBannerView.onPause();
        }
    }

    @Override
    public void onResume() {
        if (mMBBannerView != null) {
            mMBBannerView.onResume();
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut 请求超时");
        // Timeout handling does nothing here besides logging; the rest is left to finish().
        finish();
    }

    private void log(String msg) {
        // Uses the configured platId instead of ADPLAT_ID, so logs show the id the config assigned
        // to this adapter.
        TAG = adPlatConfig.platId + "------Mintegral Banner ";
        LogUtil.LogDByDebug(TAG + msg);
    }

}
