/*
 * Base class for banner network adapters: it holds the banner container and the zone listener,
 * runs each request under a timer, and turns network events into reports plus listener calls.
 * handle starts the timer and calls the subclass's startRequestAd. The subclass later calls
 * notifyRequestAdSuccess or notifyRequestAdFail, which stop the timer, and then calls notifyShowAd
 * once its view is in rootView. After isTimeOut is set, request and show notifications are
 * dropped, and finish clears the subclass cache and detaches the listener.
 */
package com.jh.mediation.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import config.AdPlatConfig;
import config.AdRequestConfig;
import listener.BannerAdListener2;
import com.jh.utils.LogUtil;
import com.jh.view.BannerContainer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public abstract class BannerAdapter extends BaseAdapter {

    protected BannerAdListener2 coreListener;
    protected BannerContainer rootView;
    public boolean showCloseBtn = true;

    public BannerAdapter(ViewGroup parentView, Context ctx, AdRequestConfig adzConfig,
                         AdPlatConfig adPlatConfig, BannerAdListener2 coreListener) {
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        // parentView must be a BannerContainer, or this cast throws a ClassCastException.
        this.rootView = (BannerContainer) parentView;
        this.coreListener = coreListener;
    }

    public boolean isHighMemoryBanner(){
        return false;
    }

    @Override
    public boolean handle(int cpmCount) {
        // If startRequestAd refuses the request, the timer is stopped again and false is returned;
        // adapters that report cache requests have the request reported here as soon as it starts.
        startTimer();
        boolean isRequest = startRequestAd();
        if (isRequest) {

            if (isCacheRequest()) {
                reportRequestAd();
            }
            return true;
        }

        stopTimer();
        return false;
    }

    public int getBannerRefreshTime() {
        int bannerRefreshTime = new Double(((AdRequestConfig) adzConfig).banRefreshTime * 1000).intValue();
//        业务方特殊配置轮播时间
        double banShowTime = adPlatConfig.banShowTime;
        // A positive banShowTime overrides the zone refresh time, e.g. 2.5 gives 2500.
        if (banShowTime > 0){
            bannerRefreshTime = (int) (banShowTime*1000);
        }
        return bannerRefreshTime;
    }

    /**
     * 获取关闭间隔时间
     * @return
     */
    public int getBannerCloseTime() {
        // banCloseTime is in seconds, so 1.5 gives 1500 milliseconds.
        int clsTime = new Double(((AdRequestConfig) adzConfig).banCloseTime * 1000).intValue();
        LogUtil.LogDByDebug("getBannerCloseTime clsTime : " + clsTime);
        return clsTime;
    }

    /**
     * 获取点击点占广告位的比例
     *
     * @return
     */
    @Override
    public String getBannerClickPos() {
        String result = null;
        int width = rootView.getWidth();
        int height = rootView.getHeight();
        float scale = ctx.getResources().getDisplayMetrics().density;

        LogUtil.LogD("getBannerClickPos width : " + width);
        LogUtil.LogD("getBannerClickPos height : " + height);
        LogUtil.LogD("getBannerClickPos scale : " + scale);

        // Dividing the tap position by the container size gives the tap as a fraction of the
        // banner area.
        float width_x = rootView.getBanner_X() / rootView.getWidth();
        float height_y = rootView.getBanner_Y() / rootView.getHeight();

        LogUtil.LogD("getBannerClickPos width_x : " + width_x);
        LogUtil.LogD("getBannerClickPos height_y : " + height_y);

        DecimalFormat decimalFormat = new DecimalFormat("0.000");//格式化小数
        // The separator is forced to '.' so that locales using a decimal comma cannot clash with
        // the comma that joins the two values; for example, 0.25 and 0.5 give "0.250,0.500".
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(symbols);

        result = decimalFormat.format(width_x) + "," + decimalFormat.format(height_y);

        return result;
    }

    /**
     * 获取失败后的刷新间隔时间
     * @return
     */
    public int getBannerFailTime() {
        // Unlike getBannerRefreshTime, the per-platform banShowTime override does not apply to the
        // retry interval after a failure.
        return new Double(((AdRequestConfig) adzConfig).banRefreshTime * 1000).intValue();
    }


    /*
     * 添加rootview
     */
    public void addAdView(View adView) {
        if (isTimeOut) {
            LogUtil.LogDByDebug("请求超时 舍弃 不加载");
            return;
        }

        if (adView == null) {
            LogUtil.LogDByDebug(getClass().getSimpleName() + "addAdView adView is null");
            return;
        }

        if (rootView == null) {
            LogUtil.LogDByDebug(getClass().getSimpleName() + "addAdView rootView is null");
            return;
        }

        // The view is centred at its own size and replaces whatever the container held before.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        rootView.removeAllViews();
        rootView.addView(adView, params);

        notifyShowAd();
    }

    @Override
    public void notifyRequestAdSuccess() {
        if (isTimeOut) {
            return;
        }

        LogUtil.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess");

        // A result after a timeout has already been ignored above; otherwise the timer is stopped,
        // and the success is reported either as a cache request or as a waterfall success,
        // depending on isCacheRequest.
        stopTimer();

        if (isCacheRequest()) {
            reportRequestAdScucess();
        } else {
            reportWaterFallSuccess();
        }

        if (coreListener != null)
            coreListener.onReceiveAdSuccess(this);
    }

    @Override
    public void notifyShowAd() {
        // The plain show event carries no bizId and a cpmCount of 0.
        notifyShowAd(null, 0);
    }

    public void notifyShowAd(String bizId,int cpmCount) {
        if (isTimeOut) {
            return;
        }

        LogUtil.LogD(getClass().getSimpleName() + " notifyShowAd");
        reportShowAd(bizId,cpmCount);

        if (coreListener != null)
            coreListener.onShowAd(this);
    }

    @Override
    public void notifyClickAd() {
        // Clicks, and closes below, are not filtered by isTimeOut, unlike the request and show
        // events.
        LogUtil.LogD(getClass().getSimpleName() + " notifyClickAd");
        reportClickAd();

        if (coreListener != null)
            coreListener.onClickAd(this);
    }

    @Override
    public void notifyRequestAdFail(String error) {
        if (isTimeOut) {
            return;
        }

        LogUtil.LogD(getClass().getSimpleName() + " notifyRequestAdFail:" + error);

        stopTimer();

        reportRequestAdFail(error);

        if (coreListener != null)
            coreListener.onReceiveAdFailed(this, error);
    }

    public void notifyCloseAd() {
        LogUtil.LogD(getClass().getSimpleName() + " notifyCloseAd");

        if (coreListener != null)
            coreListener.onCloseAd(this);
    }

    @Override
    public void finish() {
        // The subclass tears down its view first; once coreListener is dropped, later notify calls
        // still send their reports but no longer reach the zone.
        onFinishClearCache();
        coreListener = null;
    }

    @Override
    public void notifyShowAdError(int code, String message) {
        reportShowAdError(code,message);
    }

    public abstract boolean startRequestAd();


    @Override
    public abstract void onResume();

    @Override
    public abstract void onPause();

    public abstract void onFinishClearCache();

    public void hideCloseBtn(){
        // AppLovinBannerAdapter calls this on each load it handles.
        showCloseBtn = false;
    }
}
