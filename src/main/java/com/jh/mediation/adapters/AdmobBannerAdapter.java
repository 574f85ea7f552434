/*
 * Loads a Google Mobile Ads adaptive banner for one ad platform config and places it in the host
 * view group once it loads. startRequestAd checks its preconditions, then builds an AdView on the
 * UI thread and starts the load. The AdView is sized from the screen width in portrait, or from a
 * fixed 360 dp in landscape. The result arrives only through bannerListener, which handles the
 * first load or fail callback of each request (guarded by mRequestBack and the timeout flag) and
 * lays the banner out with the height computed at request time. onFinishClearCache tears the view
 * down, and onPause and onResume forward to it while it exists.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.jh.sdk.AdsController;
import com.jh.utils.AdReportManager;
import com.jh.utils.LogUtil;
import com.weltaria.common.utils.CommonUtil;

import config.AdPlatConfig;
import config.AdRequestConfig;
import listener.BannerAdListener2;

/**
 * AdmobBanner广告的adapter
 */

public class AdmobBannerAdapter extends BannerAdapter {

    public static final int ADPLAT_ID = 807;

	public static final int ADPLAT_ID2 = 881;
    /**
     * Banner height in pixels for the chosen adaptive size; written by the request task and used
     * by onAdLoaded as the layout height.
     */
    private int mBannerHeight;
    private String mPid;
    private AdView mBanner = null;
    /**
     * Set by the first click or open callback, so a tap that fires both is reported once; cleared
     * on each successful load.
     */
    private boolean mHasBannerClick = false;
    /**
     * True once a load or fail callback has been handled for the current request, so later
     * callbacks for that request are ignored; reset on the UI thread before each load.
     */
    private boolean mRequestBack = false;
    private String mBannerLoadName = "";

    public AdmobBannerAdapter(ViewGroup viewGroup, Context context,
                              AdRequestConfig adRequestConfig,
                              AdPlatConfig adPlatConfig,
                              BannerAdListener2 adListener){
        super(viewGroup, context, adRequestConfig, adPlatConfig, adListener);
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    /**
     * Teardown runs on the UI thread, the same thread that creates the AdView in startRequestAd.
     * The listener is detached from the view before destroy so the dropped view sends no more
     * callbacks; bannerListener itself stays for the view of the next request.
     */
    @Override
    public void onFinishClearCache(){
        log("onFinishClearCache");
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBanner != null){
                    mBanner.setAdListener(null);
                    mBanner.destroy();
                    mBanner = null;
                }
            }
        });
    }

    @Override
    public void onPause() {
        log("onPause");
        if (mBanner != null){
            mBanner.pause();
        }
    }

    @Override
    public void onResume() {
        log("onResume");
        if (mBanner != null){
            mBanner.resume();
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // The load and fail callbacks check this flag and return without notifying once the
        // request has timed out.
        isTimeOut = true;
        finish();
    }

    /**
     * Returns true once the AdView task is posted, not when the ad loads. Returns false when the
     * device check, the first-scene flag, the id list, the unit id or the activity state rules the
     * request out.
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始");
        if (AdRevenueReporter.getInstance().isUnderAndroid6()){
            return false;
        }

        if (!AdsController.getInstance().isGameFirstSceneLoad) {
            LogUtil.LogDByDebug("请求AdmobBanner isGameFirstSceneLoad false");
            return false;
        }
        hideCloseBtn();

        String[] ids = this.adPlatConfig.adIdVals.split(",");
        log("ids : " + ids);
        if (ids.length < 2){
            return false;
        }

        // "appId,unitId": the second value is the ad unit id, so "a,b,c" gives "b".
        mPid = ids[1];
        log("pid : " + mPid);

        if (TextUtils.isEmpty(mPid)){
            return false;
        }

        if (ctx == null || ((Activity)ctx).isFinishing()){
            return false;
        }
        log("start request");
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reset inside the same task that starts the load, so the guard applies to the
                // callbacks of this request.
                mRequestBack = false;
                mBanner = new AdView(ctx);
                mBanner.setAdUnitId(mPid);
                AdSize adSize;
                // Portrait sizes the ad to the screen width; landscape uses a fixed 360 dp width,
                // which onAdLoaded matches with a centred 360 dp container.
                if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                    int screenWidth = CommonUtil.getScreenWidth(ctx);
                    LogUtil.LogDByDebug("竖屏初始化AdmobBanner banner容器宽度 "+screenWidth);
                     adSize = getAdSize(screenWidth);
                    LogUtil.LogDByDebug("initBanner 原始adSize.getHeight ： "+ adSize.getHeight());
                    LogUtil.LogDByDebug("initBanner 原始adSize.getHeightInPixels ： "+ adSize.getHeightInPixels(ctx));
                }else {
                    LogUtil.LogDByDebug("横屏初始化AdmobBanner banner容器宽度 360dp");
                    adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ctx, 360);
                }
                mBanner.setAdSize(adSize);
                mBanner.setAdListener(bannerListener);
                mBanner.loadAd(getRequest(ctx));
                // Height comes from the requested adaptive size rather than from the loaded view.
                mBannerHeight = adSize.getHeightInPixels(ctx);
                LogUtil.LogDByDebug("initBanner mBannerHeight ： "+ mBannerHeight);
            }
        });
        log("return true");
        return true;
    }

    private AdRequest getRequest(Context context){
        return AdRevenueReporter.getInstance().getRequest(context);
    }

    private AdListener bannerListener = new AdListener(){
        @Override
        public void onAdClicked() {
            log("onAdClicked");
            if (!mHasBannerClick){
                mHasBannerClick = true;
                notifyClickAd();
            }
        }

        @Override
        public void onAdClosed() {
            log("Closed");
            notifyCloseAd();

        }

        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            // Failures after a timeout, on a closing activity, or after this request already
            // reported are dropped.
            if (isTimeOut){
                return;
            }
            if (ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            if (mRequestBack){
                return;
            }
            mRequestBack = true;
            // Order is: count the request, tell the listener of the failure, then send the error
            // code and message to AdReportManager.
            reportRequestAd();
            log("FailedToLoad = " + error.getCode() + " " + error.getMessage());
            notifyRequestAdFail("FailedToLoad = " + error.getCode());

            AdReportManager.getInstance().reportErrorMsg(new AdReportManager.ErrorInfo(error.getCode(), error.getMessage()));

        }

        @Override
        public void onAdLoaded() {
            if (isTimeOut){
                return;
            }
            if (ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            if (mRequestBack){
                return;
            }
            mRequestBack = true;

            log("Loaded");
            // Cleared for each loaded ad so the first click on this banner is reported.
            mHasBannerClick = false;

            AdReportManager.getInstance().reportAdSuccess();
            notifyRequestAdSuccess();

            RelativeLayout.LayoutParams layoutParams;
            if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                // Portrait fills the parent width; landscape uses 360 dp converted to pixels and
                // centres the banner.
                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mBannerHeight);
            }else {
                layoutParams = new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx,360), mBannerHeight);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            }

            if (rootView != null){
                // Any previous banner in the root is removed first, so only this one is shown; if
                // rootView is null nothing is attached, but show is still notified.
                rootView.removeAllViews();
                rootView.addView(mBanner, layoutParams);
            }

            notifyShowAd();
        }

        @Override
        public void onAdOpened() {
            log("Opened");
            if (!mHasBannerClick){
                mHasBannerClick = true;
                notifyClickAd();
            }
        }
    };

	/**
	 * Converts a pixel width to dp for the adaptive size, capping the pixel width at 1536 first.
	 * For example, 1080 px at density 2.75 gives 392 dp, and 2000 px at density 3 is capped to
	 * 1536 and gives 512 dp.
	 */
	private AdSize getAdSize(int widthPixel) {
		WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float density = outMetrics.density;

		int widthPixels = widthPixel;
		LogUtil.LogDByDebug("初始化AdmobBanner widthPixels " + widthPixels);
		//限制宽度上限
		if (widthPixels > 1536) {
			widthPixels = 1536;
		}

		int adWidth = (int) (widthPixels / density);
		LogUtil.LogDByDebug("getAdSize 初始化AdmobBanner density " + density);
		LogUtil.LogDByDebug("getAdSize 初始化AdmobBanner adWidth " + adWidth);
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ctx, adWidth);
	}

    private void log(String msg) {
        // Prefixes each debug message with this config's platform id.
        String tag = this.adPlatConfig.platId + "------A4g Banner ";
        LogUtil.LogDByDebug(tag + msg);
    }
}
