/*
 * Wraps a Tapjoy placement in BaseAdapter2 as a video interstitial. startRequestAd reads an API
 * key and a placement name from adIdVals and initializes Tapjoy through TapjoyInitManager. loadAd
 * then builds a placement bound to tjPlacementListener and requests content if the SDK is
 * connected. Request success is reported only from onContentReady, when content is available and
 * the placement still exists. Show, dismiss, click and video errors become notify calls, and
 * onFinishClearCache detaches the video listener and drops the placement.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.utils.LogUtil;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

import config.AdPlatConfig;
import config.InterstitialAdConfig;
import listener.InterstitialAdListener2;

public class TapjoyVideoInterstitialAdapter extends BaseAdapter2 {

    /**
     * The initial text is replaced at each startRequestAd by one built from the configured platId.
     */
    private String TAG = "698------Tapjoy Video Inters ";
    public static final int ADPLAT_ID = 698;
    private TJPlacement pInterstitial = null;
    private String mPid;

    public TapjoyVideoInterstitialAdapter(Context ctx, InterstitialAdConfig interstitialAdConfig, AdPlatConfig platConfig, InterstitialAdListener2 listener) {
        super(ctx, interstitialAdConfig, platConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        TAG = this.adPlatConfig.platId + "------Tapjoy Video Inters ";
        this.log("广告开始");
        String[] idValues = this.adPlatConfig.adIdVals.split(",");
        if (idValues.length < 2) {
            return false;
        } else {
            String apiKey = idValues[0];
            mPid = idValues[1];
            // Both ids must be non-empty and ctx a live Activity; otherwise false is returned and
            // no init is started.
            if (!TextUtils.isEmpty(apiKey) && !TextUtils.isEmpty(mPid) && ctx != null && !((Activity) ctx).isFinishing()) {

                TapjoyInitManager.getInstance().initSDK(ctx, apiKey, new AppInitManager.InitCallback2() {
                    @Override
                    public void onInitSucceed(Object value) {
                        loadAd();
                    }

                    @Override
                    public void onInitFail(Object msg) {
                        notifyRequestAdFail(" init failed " + msg);
                    }
                });
            } else {
                return false;
            }
        }
        return true;
    }

    private void loadAd(){

        Tapjoy.setActivity((Activity) ctx);
        // A new placement is fetched on every load and replaces the previous reference.
        pInterstitial = Tapjoy.getPlacement(mPid, tjPlacementListener);
        pInterstitial.setMediationName("adv");

        pInterstitial.setVideoListener(new TJPlacementVideoListener() {
            @Override
            public void onVideoError(TJPlacement placement, String message) {
                log("onVideoError---s 播放出错:" + message);
                notifyShowAdError(0, message);
            }

            @Override
            public void onVideoStart(TJPlacement placement) {
                log("onVideoStart 广告开始");
            }

            @Override
            public void onVideoComplete(TJPlacement placement) {
                log("onVideoComplete 播放完成");
            }
        });

        // When the SDK is not connected, no content is requested and no failure is sent, so this
        // load produces no result for the base class.
        if (Tapjoy.isConnected()) {
            log("isConnected---1");
            pInterstitial.requestContent();
        } else {
            log("Tapjoy SDK must finish connecting before requesting content.");
        }
    }

    private TJPlacementListener tjPlacementListener = new TJPlacementListener() {

        @Override
        public void onRequestSuccess(TJPlacement placement) {
            log("onRequestSuccess");
            boolean contentAvailable = placement.isContentAvailable();
            // A successful request that has content waits for onContentReady; only the empty case
            // is reported here.
            if (!contentAvailable) {
                log("no content available");
                notifyRequestAdFail("no content available");
            }
        }

        @Override
        public void onRequestFailure(TJPlacement placement, TJError error) {
            log("onRequestFailure");
            notifyRequestAdFail(error.message);
        }

        @Override
        public void onContentReady(TJPlacement placement) {
            log("onContentReady");
            boolean isContentAvailable = placement.isContentAvailable();
            if (!isContentAvailable) {
                log("no content available");
                notifyRequestAdFail("no content available");
                return;
            }
            // pInterstitial is null if onFinishClearCache ran before content arrived, and the
            // request is then reported as failed.
            if (pInterstitial != null) {
                log("onContentReady 请求成功");
                notifyRequestAdSuccess();
            } else {
                log("notifyRequestAdFail 虽然返回成功，实际失败，重新请求");
                notifyRequestAdFail("虽然返回成功，实际失败，重新请求");
            }
        }

        @Override
        public void onContentShow(TJPlacement placement) {
            log("onContentShow 展示广告");
            notifyShowAd();
        }

        @Override
        public void onContentDismiss(TJPlacement placement) {
            log("onContentDismiss 关闭广告");
            notifyCloseAd();
        }

        @Override
        public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
            log("onPurchaseRequest");
        }

        // Reward and purchase requests are only logged; no reward is sent to the listener.
        @Override
        public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
            log("onRewardRequest");
        }

        @Override
        public void onClick(TJPlacement placement) {
            log("onClick 点击广告");
            notifyClickAd();
        }

    };

    @Override
    public boolean isLoaded() {
        // Uses isContentReady rather than isContentAvailable, so content that is still downloading
        // does not count as loaded.
        return pInterstitial != null && pInterstitial.isContentReady();
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(TAG + msg);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (pInterstitial != null) {
            // The video listener is detached before the reference is dropped, so the old placement
            // no longer calls into this adapter's video callbacks.
            pInterstitial.setVideoListener(null);
            pInterstitial = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut 请求超时");
        finish();
    }

    @Override
    public void startShowAd() {
        log(" startShowAd 准备开始广告");
        // Logged before the context check, so the log appears even when no show is attempted.
        log("isContentAvailable:" + (pInterstitial != null && pInterstitial.isContentAvailable()));
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (pInterstitial != null && pInterstitial.isContentReady()) {
                    pInterstitial.showContent();
                }

            }
        });


    }
}
