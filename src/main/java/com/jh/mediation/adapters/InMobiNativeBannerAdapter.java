/*
 * Shows an InMobi native ad as a NativeBannerView inside the banner container. startRequestAd
 * reads "appId,pid" from adIdVals, starts InMobi initialization when needed (failing that round),
 * and otherwise creates and loads an InMobiNative on the UI thread. The load-success callback
 * checks the timeout flag, the Activity and the ad's title and description, then calls render.
 * render builds a view, renders it, reports success and places it in rootView. requestTimeOut sets
 * isTimeOut so late callbacks are ignored, and onFinishClearCache drops the listener, detaches the
 * view and destroys the native ad.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.NativeAdEventListener;
import com.jh.utils.LogUtil;
import com.jh.view.NativeBannerView;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.TypeUtil;

import config.AdPlatConfig;
import config.AdRequestConfig;
import listener.BannerAdListener2;

/**
 * @description: 原生Banner
 */
public class InMobiNativeBannerAdapter extends BannerAdapter {
    /**
     * adapter Id
     */
    public final static int ADPLAT_ID = 107;

    /**
     * Kept so requestTimeOut can flag it and onFinishClearCache can detach it from its parent.
     */
    private NativeBannerView nativeBannerView;
    private InMobiNative inMobiNative;

    private Long mPid;
    /**
     * onFinishClearCache sets this to null, and the UI-thread load in startRequestAd checks it, so
     * no new InMobiNative is created after clearing.
     */
    private NativeAdEventListener nativeAdEventListener = new NativeAdEventListener() {

        @Override
        public void onAdImpression(@NonNull InMobiNative inMobiNative) {
            super.onAdImpression(inMobiNative);
            log("onAdImpressed");
            notifyShowAd();
        }

        @Override
        public void onAdFetchSuccessful(@NonNull InMobiNative inMobiNative, @NonNull AdMetaInfo adMetaInfo) {
            super.onAdFetchSuccessful(inMobiNative, adMetaInfo);
            log("onAdFetchSuccessful: " + "");
        }

        @Override
        public void onAdLoadSucceeded(@NonNull InMobiNative inMobiNative, @NonNull AdMetaInfo adMetaInfo) {
            super.onAdLoadSucceeded(inMobiNative, adMetaInfo);
            log(" onAdLoadSucceeded ");
            // Results arriving after requestTimeOut are ignored, so a late ad never reports
            // success for an adapter that has already finished.
            if (isTimeOut) {
                return;
            }

            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            // The ad is rendered only when both title and description are non-empty; otherwise the
            // callback returns with nothing reported.
            if (TextUtils.isEmpty(inMobiNative.getAdTitle()) || TextUtils.isEmpty(inMobiNative.getAdDescription())) {
                return;
            }

            render(ctx, inMobiNative);
        }

        @Override
        public void onAdLoadFailed(@NonNull InMobiNative inMobiNative, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
            super.onAdLoadFailed(inMobiNative, inMobiAdRequestStatus);
            if (isTimeOut) {
                return;
            }

            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            log("onAdLoadFailed: " + inMobiAdRequestStatus.getMessage()+" "+inMobiAdRequestStatus.getStatusCode());
            notifyRequestAdFail(inMobiAdRequestStatus.getMessage());
        }

        @Override
        public void onAdFullScreenDismissed(@NonNull InMobiNative inMobiNative) {
            super.onAdFullScreenDismissed(inMobiNative);
            log("onAdFullScreenDismissed");
            notifyCloseAd();
        }

        @Override
        public void onAdClicked(@NonNull InMobiNative inMobiNative) {
            super.onAdClicked(inMobiNative);
            log("onAdClicked");
            notifyClickAd();
        }

    };

    public InMobiNativeBannerAdapter(ViewGroup viewGroup, Context context, AdRequestConfig requestConfig, AdPlatConfig adPlatConfig, BannerAdListener2 adListener2) {
        super(viewGroup, context, requestConfig, adPlatConfig, adListener2);
    }

    private void log(String text) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Inmobi Native Banner " + text);
    }

    /**
     * Chooses one of two layouts. If InMobi supplies a primary view, it is used as the media with
     * a width of 100 dp. Otherwise a non-empty icon URL is used as the media URL. With neither,
     * the request is reported as failed and nothing is built. The render-type and layout numbers
     * are passed through as the builder expects them.
     */
    private void render(Context mContext, InMobiNative inMobiNative) {
        RelativeLayout adContainer = new RelativeLayout(mContext);
        // The width is 100 dp converted to pixels; the same value is later given to setMediaW, so
        // the media and its slot match.
        View mediaView = inMobiNative.getPrimaryViewOfWidth(mContext, adContainer, adContainer, CommonUtil.dip2px(mContext, 100.0F));
        log("getAdIconUrl "+inMobiNative.getAdIconUrl());
        NativeBannerView bannerView;
        if (mediaView != null) {
            bannerView = new NativeBannerView.Builder()
                    .setRenderType(1)
                    .setNativeAdLayout(adContainer)
                    .setMediaView(mediaView)
                    .setTitle(inMobiNative.getAdTitle())
                    .setDesc(inMobiNative.getAdDescription())
                    .setCtaText(inMobiNative.getAdCtaText())
                    .setMediaLayoutType(2)
                    .setMediaW(CommonUtil.dip2px(mContext, 100.0F))
                    .setFixType(1)
                    .build(mContext);
        } else if (!TextUtils.isEmpty(inMobiNative.getAdIconUrl())) {
            bannerView = new NativeBannerView.Builder()
                    .setRenderType(0)
                    .setNativeAdLayout(adContainer)
                    .setTitle(inMobiNative.getAdTitle())
                    .setDesc(inMobiNative.getAdDescription())
                    .setCtaText(inMobiNative.getAdCtaText())
                    .setMediaUrl(inMobiNative.getAdIconUrl())
                    .build(mContext);
        } else {
            notifyRequestAdFail(" bannerView null");
            return;
        }

        // render is also reached from startShowAd, which never checks isTimeOut, so the timeout
        // and Activity are checked here after the view is built.
        if (isTimeOut) {
            return;
        }

        if (mContext == null || ((Activity) mContext).isFinishing()) {
            return;
        }

        nativeBannerView = bannerView;
        nativeBannerView.render(new NativeBannerView.RenderListener() {
            @Override
            public void onRenderSuccess(NativeBannerView bannerView) {
                // Success is reported before the rootView check, so it is sent even when the view
                // cannot be attached.
                notifyRequestAdSuccess();
                if (rootView == null || bannerView == null) {
                    return;
                }
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                // Existing children are cleared first, so the container holds only this banner,
                // centered.
                rootView.removeAllViews();
                rootView.addView(bannerView, params);
                // A tap anywhere on the banner is forwarded to InMobi, which records the click and
                // opens the landing page.
                bannerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        log(" adContainer onClick ");
                        if (inMobiNative != null) {
                            inMobiNative.reportAdClickAndOpenLandingPage();
                        }
                    }
                });
            }

            @Override
            public void onRenderFail(String msg) {
                notifyRequestAdFail(" bannerView null");
            }
        });

    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        try {
            if (nativeAdEventListener != null) {
                nativeAdEventListener = null;
            }
            if (nativeBannerView != null && nativeBannerView.getParent() != null) {
                ((ViewGroup) nativeBannerView.getParent()).removeView(nativeBannerView);
            }
            if (inMobiNative != null) {
                inMobiNative.destroy();
                inMobiNative = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        log("onPause");
        if (inMobiNative != null) {
            inMobiNative.pause();
        }
    }

    @Override
    public void onResume() {
        log("onResume");
        if (inMobiNative != null) {
            inMobiNative.resume();
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        isTimeOut = true;
        if (nativeBannerView != null) {
            nativeBannerView.setTimeOut();
        }
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        String adIdVal = adPlatConfig.adIdVals;
        String[] adIdConfigs = adIdVal.split(",");
        if (adIdConfigs.length < 2) {
            return false;
        }

        String appId = adIdConfigs[0]; // accountID
        mPid = TypeUtil.ObjectToLongDef(adIdConfigs[1], 0L);
        log("pid : " + mPid);

        if (TextUtils.isEmpty(appId) || mPid == null) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        if (!InmobiInitManager.getInstance().isInit()) {
            InmobiInitManager.getInstance().initSDK(ctx, appId, null);
            return false;
        }

        log("start request");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ctx == null || nativeAdEventListener == null) {
                    return;
                }
                inMobiNative = new InMobiNative(ctx, mPid, nativeAdEventListener);
                inMobiNative.load();
            }
        });


        return true;
    }

    @Override
    public void startShowAd() {
        super.startShowAd();
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(inMobiNative.getAdTitle()) || TextUtils.isEmpty(inMobiNative.getAdDescription())) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                render(ctx, inMobiNative);
            }
        });

    }
}
