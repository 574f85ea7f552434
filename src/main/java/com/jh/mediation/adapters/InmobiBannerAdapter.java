/*
 * Banner adapter that reads adIdVals as "appId,placementId", builds an InMobi banner on the UI
 * thread inside a centred 320x50 dp RelativeLayout, and passes that container to addAdView once
 * loading succeeds. If the InMobi SDK is not initialised, the request starts initialisation and
 * returns false, so only a later request actually loads. Load callbacks are dropped once the
 * request has timed out or the activity is finishing, while click, impression and dismiss events
 * are always forwarded. onFinishClearCache tears down the container and banner, and onPause and
 * onResume pass through to the banner.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.jh.utils.LogUtil;

import java.util.Map;

import config.AdPlatConfig;
import config.AdRequestConfig;
import listener.BannerAdListener2;

public class InmobiBannerAdapter extends BannerAdapter {

    public static final int ADPLAT_ID = 106;
    /**
     * Placement id parsed from the second entry of adIdVals on each request.
     */
    private Long mPid;
    private InMobiBanner mBanner;
    private RelativeLayout adContainer;

    public InmobiBannerAdapter(ViewGroup contentView, Context context, AdRequestConfig providerConfig, AdPlatConfig adPlatConfig, BannerAdListener2 listener) {
        super(contentView, context, providerConfig, adPlatConfig, listener);

    }

    /**
     * One listener instance, created with the adapter, is attached to every banner this adapter
     * builds.
     */
    private BannerAdEventListener bannerAdListener = new BannerAdEventListener() {

        @Override
        public void onAdLoadSucceeded(InMobiBanner inMobiBanner, AdMetaInfo info) {

            // Ignoring late or orphaned successes keeps the container from being added to a
            // finished activity or after the timeout.
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {

                log("onAdLoadSucceeded");
                notifyRequestAdSuccess();
                // Success is notified before the container is attached to the view.
                addAdView(adContainer);
            }
        }

        @Override
        public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {

                log("onAdLoadFailed: " + inMobiAdRequestStatus.getMessage());
                notifyRequestAdFail(inMobiAdRequestStatus.getMessage());
            }
        }


        @Override
        public void onAdClicked(@NonNull InMobiBanner inMobiBanner, Map<Object, Object> map) {
            log("onAdClicked");
            notifyClickAd();
        }

        /**
         * 展示
         */
        @Override
        public void onAdImpression(@NonNull InMobiBanner inMobiBanner) {

            log("onAdImpression");
            notifyShowAd();
        }

        /**
         * 关闭
         */
        @Override
        public void onAdDismissed(InMobiBanner inMobiBanner) {
            log("onAdDismissed");

            notifyCloseAd();
        }

        @Override
        public void onAdDisplayed(InMobiBanner inMobiBanner) {
            log("onAdDisplayed");
        }

        @Override
        public void onUserLeftApplication(InMobiBanner inMobiBanner) {
            log("onUserLeftApplication");
        }

    };

    /**
     * 请求超时
     */
    @Override
    public void requestTimeOut() {
    }

    /**
     * 开始请求
     */
    @Override
    public boolean startRequestAd() {
        final String[] ids = adPlatConfig.adIdVals.split(",");
        // At least two entries are needed; for "appX,42" the app id is appX and the placement id
        // is 42.
        if (ids.length < 2) {
            return false;
        }
        final String appId = ids[0];
        mPid = Long.parseLong(ids[1]);
        log("pid : " + mPid);
        if (TextUtils.isEmpty(appId) || mPid == null) {
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Initialisation runs without a callback and this request fails with false; a retry after
        // init completes performs the load.
        if (!InmobiInitManager.getInstance().isInit()){
            InmobiInitManager.getInstance().initSDK(ctx,appId,null);
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBanner = new InMobiBanner(ctx, mPid);
                // Auto refresh and animation are turned off, so each banner shows the single ad it
                // loaded.
                mBanner.setEnableAutoRefresh(false);
                mBanner.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF);
                mBanner.setListener(bannerAdListener);
                adContainer = new RelativeLayout(ctx);
                // Sizes are converted to pixels; at density 2.0 the container is 640x100 px.
                RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(dp2px(320), dp2px(50));
                bannerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                adContainer.setLayoutParams(bannerLayoutParams);
                if (null != mBanner) {
                    // The same layout params, centred in parent, are used for both the container
                    // and the banner inside it.
                    adContainer.addView(mBanner, bannerLayoutParams);
                    if (null != mBanner){
                        mBanner.load();
                    }
                }
            }
        });
        return true;
    }

    /**
     * 关闭对应资源
     */
    @Override
    public void onFinishClearCache() {
        // Views are removed from the container before the banner is destroyed, and both references
        // are cleared.
        if (adContainer != null){
            adContainer.removeAllViews();
            adContainer = null;
        }
        if (mBanner != null) {
            mBanner.destroy();
            mBanner = null;
        }
    }

    /**
     * 停止
     */
    @Override
    public void onPause() {
        if (null != mBanner) {
            mBanner.pause();
        }
    }

    /**
     * 恢复
     */
    @Override
    public void onResume() {
        if (null != mBanner) {
            mBanner.resume();
        }
    }

    /**
     * dip转px
     *
     * @param dpValue dip值
     * @return px值
     */
    private int dp2px(int dpValue) {
        float density = ctx.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel; 50 dp at density 1.5 gives
        // 75.5, which becomes 75.
        return (int) (dpValue * density + 0.5f);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Inmobi Banner " + msg);
    }
}
