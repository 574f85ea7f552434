/*
 * Rewarded video adapter that reads adIdVals as "appId,placementId". startRequestAd checks the ids
 * and the activity, then asks TapjoyInitManager to initialise; loadAd runs in the init success
 * callback and binds the activity, creates the placement with the shared placement listener,
 * attaches a video listener and requests content when the SDK is connected. Load success is
 * reported only from onContentReady when content is available and pVideo is still set, while
 * onRequestSuccess only ever reports a failure. Completing the video reports both completion and
 * reward, dismissing it reports a close, and isLoaded and startShowAd both depend on
 * isContentReady.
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

import config.AdConfigApplovin;
import config.AdPlatConfig;
import listener.AdListener2;

public class TapjoyVideoAdapter extends VideoAdapter {

    public static final int ADPLAT_ID = 698;
    /**
     * Starts from ADPLAT_ID and is replaced with the configured platId at the start of each
     * request.
     */
    private String TAG = ADPLAT_ID + "------Tapjoy Video ";
    private String mPid;//广告位id

    /**
     * Non-null from loadAd until onFinishClearCache; onContentReady checks it to spot a placement
     * whose adapter was already cleared.
     */
    private TJPlacement pVideo = null;

    public TapjoyVideoAdapter(Context context,
                           AdConfigApplovin adConfigApplovin,
                           AdPlatConfig adPlatConfig,
                           AdListener2 listener) {
        super(context, adConfigApplovin, adPlatConfig, listener);
    }

    /**
     * 加载广告结构
     * Ad structure
     */
    private void loadAd() {

        //设置当前活动
        Tapjoy.setActivity((Activity) ctx);

        //创建广告位视频
        pVideo = Tapjoy.getPlacement(mPid, tjPlacementListener);
        pVideo.setMediationName("adv");
        pVideo.setVideoListener(new TJPlacementVideoListener() {

            @Override
            public void onVideoStart(TJPlacement placement) {

                log("onVideoStart 视频开始播放");
            }

            @Override
            public void onVideoError(TJPlacement placement, String s) {

                log("onVideoError---s 播放失败:"+s);

                // Playback errors are reported with code 0 and the SDK's message.
                notifyShowAdError(0, s);
            }

            @Override
            public void onVideoComplete(TJPlacement placement) {

                log("onVideoComplete 视频播放完成");
                // The reward is granted here with an empty string; onRewardRequest only logs.
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
        });

        // When not connected the request is only logged, nothing is notified, and the request
        // stays open until something else ends it, such as requestTimeOut.
        if (Tapjoy.isConnected()) {
            log("isConnected---1");
            //请求广告
            pVideo.requestContent();

        } else {
            log("Tapjoy SDK must finish connecting before requesting content.");
        }
    }

    private void log(String msg) {

        LogUtil.LogDByDebug(TAG + msg);
    }

    @Override
    public boolean isLoaded() {
        // Requires isContentReady, not just isContentAvailable.
        if (null != pVideo && pVideo.isContentReady()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean startRequestAd() {

        TAG = adPlatConfig.platId + "------Tapjoy Video ";

        log("广告开始");

        String adIds = adPlatConfig.adIdVals;
        String[] ids = adIds.split(",");
        // For "appX,placeY" the app id is appX and the placement is placeY; fewer than two entries
        // fails at once.
        if (ids.length < 2) {
            return false;
        }
        String appId = ids[0];
        mPid = ids[1];

        log(" appid : " + appId);
        log(" mPid : " + mPid);

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(mPid)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Loading happens only in the init success callback. An init failure fails the request.
        TapjoyInitManager.getInstance().initSDK(ctx, appId, new AppInitManager.InitCallback2() {
            @Override
            public void onInitSucceed(Object value) {

                loadAd();
            }


            @Override
            public void onInitFail(Object reason) {
                notifyRequestAdFail(" init failed " + reason);
            }
        });

        // True only means initialisation was requested; the outcome is notified later.
        return true;
    }


    @Override
    public void onFinishClearCache() {

        log(" onFinishClearCache");
        if (null != pVideo) {
            // Detaching the video listener before dropping the reference stops a cleared placement
            // from reporting completion or rewards.
            pVideo.setVideoListener(null);
            pVideo = null;
        }
    }


    @Override
    public void requestTimeOut() {
        log(" requestTimeOut 请求超时");
        finish();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }


    @Override
    public void startShowAd() {
        log(" startShowAd 准备展示广告");

        // Availability is logged only; showing still needs isContentReady.
        log("isContentAvailable:" + (pVideo != null && pVideo.isContentAvailable()));

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != pVideo && pVideo.isContentReady()) {
                    pVideo.showContent();
                }
            }
        });

    }

    private TJPlacementListener tjPlacementListener = new TJPlacementListener() {
        @Override
        public void onRequestSuccess(TJPlacement tjPlacement) {//请求广告成功

            log("onRequestSuccess");

            // A successful request without content fails at once; with content, success waits for
            // onContentReady.
            if (!tjPlacement.isContentAvailable()) {
                log("no content available");
                notifyRequestAdFail("no content available");
            }
        }

        @Override
        public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {//请求广告失败

            log("onRequestFailure 请求失败");
            notifyRequestAdFail("onRequestFailure");
        }

        @Override
        public void onContentReady(TJPlacement tjPlacement) {//广告content准备好了

            log("onContentReady");

            if (!tjPlacement.isContentAvailable()) {
                log("no content available");
                notifyRequestAdFail("no content available");
            } else {
                // Content that arrives after onFinishClearCache is reported as a failure so the
                // caller requests again.
                if (pVideo != null) {
                    log("onContentReady 请求成功");
                    notifyRequestAdSuccess();
                } else {
                    log("notifyRequestAdFail 虽然返回成功，实际失败，重新请求");
                    notifyRequestAdFail("虽然返回成功，实际失败，重新请求");
                }
            }
        }

        @Override
        public void onContentShow(TJPlacement tjPlacement) {//广告content显示了

            log("onContentShow");
            notifyVideoStarted();

        }

        @Override
        public void onContentDismiss(TJPlacement tjPlacement) {//广告content消失了

            log("onContentDismiss 关闭广告");

            // Dismissal is the only close signal this adapter forwards for the video.
            notifyCloseVideoAd();
        }

        @Override
        public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {//请求购买

            log("onPurchaseRequest");
        }

        @Override
        public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {//请求奖励

            log("onRewardRequest");
        }

        @Override
        public void onClick(TJPlacement tjPlacement){//点击了广告

            log("onClick 点击广告");

            notifyClickAd();
        }
    };


}
