/*
 * Pangle banner adapter that parses "appId,pid", loads a 320x50 banner and shows it as soon as it
 * loads. If PangleInitManager is not yet initialised, startRequestAd starts init and fails this
 * request, so the load happens on a later request. The load listener stores the ad, attaches the
 * interaction callbacks, notifies success and calls startShowBanner immediately. startShowAd
 * repeats that on the UI thread. startShowBanner detaches the banner view from any previous parent
 * and puts it in a new centred 50dp container before passing it to addAdView. onFinishClearCache
 * destroys the ad.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize;
import com.jh.utils.LogUtil;
import com.weltaria.common.utils.CommonUtil;

import config.AdPlatConfig;
import config.AdRequestConfig;
import listener.BannerAdListener2;

public class TTExpressBanner extends BannerAdapter {
    // 日志输出标志
    private static String TAG = "681------TTAd Express Banner ";
    public static final int ADPLAT_C2S_ID = 818;
    public static final int ADPLAT_ID = 681;

    // banner 广告对象
    private PAGBannerAd mTtNativeExpressAd;

    public TTExpressBanner(ViewGroup viewGroup, Context context, AdRequestConfig adzConfig, AdPlatConfig platConfig, BannerAdListener2 listener) {
        super(viewGroup, context, adzConfig, platConfig, listener);
    }

    private void log(String msg) {
        TAG = adPlatConfig.platId + "------TTAd Express Banner ";
        LogUtil.LogDByDebug(TAG + msg);
    }



    private void startShowBanner() {
        RelativeLayout expressContainer = new RelativeLayout(ctx);
        // Width wraps the banner and height is 50dp converted to pixels for this device.
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, CommonUtil.dip2px(ctx, 50));
        adParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // With no stored ad or banner view, nothing is added.
        if (mTtNativeExpressAd != null && mTtNativeExpressAd.getBannerView() != null) {
            ViewGroup parent = (ViewGroup) mTtNativeExpressAd.getBannerView().getParent();
            // An Android view can have only one parent, so the banner is detached from its earlier
            // container before it is added to the new one; otherwise addView throws
            // IllegalStateException.
            if (parent != null) {
                parent.removeView(mTtNativeExpressAd.getBannerView());
            }
            expressContainer.addView(mTtNativeExpressAd.getBannerView(), adParams);
            addAdView(expressContainer);
        }
    }

    @Override
    public boolean startRequestAd() {
        // 当前广告的配置id
        String adId = adPlatConfig.adIdVals;
        // 平台要自己解析的id：appid,pid
        String[] ids = adId.split(",");
        log("ids : " + ids);
        // Both the app id and the placement id are required. Example: "123,456" gives appId "123"
        // and pid "456"; "123" alone has length 1 and returns false.
        if (ids.length < 2) {
            return false;
        }
        String appId = ids[0];
        String pid = ids[1];
        log("appid : " + appId);
        log("pid : " + pid);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid)) {
            return false;
        }
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            // SDK 未初始化时先初始化，本次请求失败
            if (!PangleInitManager.getInstance().isInit()) {
                // No callback is passed, so this request just fails and a later request finds the
                // SDK initialised and loads.
                PangleInitManager.getInstance().initSDK(ctx, appId, null);
                return false;
            }
            PAGBannerAd.loadAd(pid, new PAGBannerRequest(PAGBannerSize.BANNER_W_320_H_50), bannerLoadListener);
            // true means the load was started; the outcome arrives in bannerLoadListener.
            return true;
        }
        return false;
    }

    @Override
    public void startShowAd() {
        // 展示广告
        log(" showAdView ");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startShowBanner();
                }

            });
        }
    }

    @Override
    public void requestTimeOut() {
        // 请求超时
        log(" requestTimeOut");
        finish();
    }

    @Override
    public void onFinishClearCache() {
        // 结束清除缓存
        if (mTtNativeExpressAd != null) {
            // The reference is cleared after destroy so startShowBanner finds no ad and adds
            // nothing.
            mTtNativeExpressAd.destroy();
            mTtNativeExpressAd = null;
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {
    }

    // 穿山甲广告回调，banner 广告加载是否成功
    PAGBannerAdLoadListener bannerLoadListener = new PAGBannerAdLoadListener() {
        @Override
        public void onError(int code, String message) {
            // Late results after a timeout or after the activity has finished are ignored.
            if (isTimeOut) { // 用户超时不接受service的返回
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String msg = "paramInt : " + code + " paramString : " + message;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);

        }

        @Override
        public void onAdLoaded(PAGBannerAd bannerAd) {
            if (isTimeOut) { // 用户超时不接受service的返回
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            if (bannerAd != null) {
                log(" onAdLoaded ");
                // The ad is stored before the listener is set and the banner is shown, because
                // startShowBanner reads it from this field.
                mTtNativeExpressAd = bannerAd;
                // 设置 banner交互回调
                mTtNativeExpressAd.setAdInteractionListener(new PAGBannerAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        // 广告点击
                        notifyClickAd();
                    }

                    @Override
                    public void onAdShowed() {
                        // "广告展示"
                        log("onAdShowed");
                        notifyShowAd();
                    }

                    @Override
                    public void onAdDismissed() {
                        // 广告关闭
                        notifyCloseAd();
                    }

                });
                notifyRequestAdSuccess();
                // The banner is added as soon as success is notified, so it appears without
                // waiting for startShowAd.
                startShowBanner();
            }

        }
    };
}
