/*
 * Loads a DBT API banner through BannerView and relays its events to the BannerAdapter base.
 * startRequestAd parses the platform's comma-separated ids, builds the view on the UI thread and
 * starts the load. bannerListener then reports success (adding the view to the container), delayed
 * failure, clicks and closes. requestTimeOut ends the request through finish, and
 * onFinishClearCache destroys the current banner.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.valdarix.api.utils.DBTDelegate;
import com.valdarix.api.view.BannerView;
import com.jh.utils.LogUtil;

/**
 * DBT API 的banner广告实现类
 */
public class DbtBannerAdapter extends BannerAdapter {
    public static final int ADPLAT_ID = 0;
    /**
     * Created on the UI thread in startRequestAd; onFinishClearCache destroys it and sets it back
     * to null.
     */
    private BannerView banner;
    public static final boolean IS_DBT_API = true;
    public DbtBannerAdapter(ViewGroup viewGroup,Context context, config.AdRequestConfig config, config.AdPlatConfig adPlatConfig, listener.BannerAdListener2 adapterListener) {
        super(viewGroup,context, config, adPlatConfig, adapterListener);
    }

    //清理广告缓存
    @Override
    public void onFinishClearCache() {
        LogUtil.LogDByDebug("DBT API Banner onFinishClearCache banner ： " + banner);
        if (null != banner){
            banner.onDestroy();
            banner = null;
        }
    }

    @Override
    public void onResume(){

    }

    @Override
    public void onPause(){


    }

    //请求广告超时
    @Override
    public void requestTimeOut() {
        LogUtil.LogDByDebug("DBT API Banner requestTimeOut");
        finish();
    }

    /**
     * banner广告播放回调
     */
    DBTDelegate bannerListener = new DBTDelegate() {


        public void onSpreadPrepareClosed() {
            LogUtil.LogDByDebug("DBTAPI Banner SpreadPrepareClosed");
        }

        public void onRecieveSuccess(View view) {
            // Callbacks that arrive after the timeout, or once the host Activity is finishing, are
            // dropped. ctx is cast to Activity here, so it must be one.
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
                return;
            }
            LogUtil.LogDByDebug("DBTAPI Banner 请求成功  paramView : " + view );
            notifyRequestAdSuccess();
            addAdView(view);
        }

        public void onRecieveFailed(View view, final String message) {
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
                return;
            }
            LogUtil.LogDByDebug("DBTAPI Banner 请求失败 " + message );
            // The failure is reported one second later on a Handler tied to the calling thread's
            // Looper; the timeout and finishing checks are not repeated when it fires.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    notifyRequestAdFail(message);
                }
            }, 1000);

        }

        public void onDisplayed(View view) {
            if(isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
                return;
            }
        }

        public void onCompleted(View view) {
        }

        public void onClicked(View v) {
            LogUtil.LogDByDebug("DBTAPI Banner 点击  " );
            notifyClickAd();
        }

        public void onClosedAd(View v) {
            if(null == ctx || ((Activity)ctx).isFinishing()) {
                return;
            }
            LogUtil.LogDByDebug("DBTAPI Banner 关闭  " );
            notifyCloseAd();

        }

    };

    /**
     * 发起广告请求
     *
     * @return true 代表广告请求已发起，false 广告请求失败
     */
    @Override
    public boolean startRequestAd() {
        LogUtil.LogDByDebug("------DBTApi Banner广告开始");
        String adIdVal = adPlatConfig.adIdVals;
        String[] adIds = adIdVal.split(",");

        String appId = "";
        String placementID = "";
        // For plat id 521 the configured ids are ignored, and both appId and placementID are
        // forced to "1".
        if (521 == adPlatConfig.platId){
            adIds = new String[]{"1","1"};
        }
        // split drops trailing empty parts, so a value such as ",," gives an empty array. A value
        // such as "abc" gives one part, which leaves placementID empty, so the check below rejects
        // it.
        if (adIds.length<1){
            return false;
        }
        appId = adIds[0];
        if (adIds.length>1){
            placementID = adIds[1];
        }
        if (TextUtils.isEmpty(appId)||TextUtils.isEmpty(placementID)){
            return false;
        }
        if(null == ctx || ((Activity)ctx).isFinishing()) {
            return false;
        }
        // The second entry of the id pair from DbtApiIdsProvider becomes the api id passed to
        // BannerView.
        final int apiId = DbtApiIdsProvider.getDbtApiIds(adPlatConfig.platId)[1];
        LogUtil.LogDByDebug("apiId : " + apiId);
        if(null == ctx || ((Activity)ctx).isFinishing()) {
            return false;
        }
        final String appid = appId;
        final String placementId = placementID;
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                banner = new BannerView(ctx, apiId, appid, placementId,bannerListener);
                if (banner != null){
                    // Rotation and the close button are switched off before loading; the load
                    // result arrives through bannerListener.
                    banner.setRotate(false);
                    banner.showClose(false);
                    banner.load();
                }
            }
        });
        // true means only that the load was posted to the UI thread; success or failure comes
        // later through the delegate.
        return true;
    }

}
