/*
 * Loads and plays a Vungle video for one placement and relays its events through the VideoAdapter
 * notify methods. startRequestAd checks the Android version and the two comma-separated ids. It
 * then, on the UI thread, initialises the SDK through VungleSdkManager and loads the placement
 * once that succeeds. startShowAd later plays the video only if the SDK says it is playable, and
 * isLoaded asks the SDK the same question. The placementId field links these methods, and each
 * callback that checks the id ignores events for other placements.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import config.AdConfigApplovin;
import config.AdPlatConfig;
import listener.AdListener2;
import com.jh.utils.LogUtil;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public class VungleVideoAdapter extends VideoAdapter{

    public final static int ADPLAT_ID = 111;
    /**
     * Set by startRequestAd and read by startShowAd, isLoaded and the callbacks, so a show or a
     * readiness check is meant to follow a request.
     */
    private String placementId = null;

    public VungleVideoAdapter(Context ctx, AdConfigApplovin adzConfig, AdPlatConfig adPlatConfig, AdListener2 adListener) {
        super(ctx, adzConfig, adPlatConfig, adListener);
    }

    @Override
    public boolean startRequestAd() {
        // No request is made when AdRevenueReporter reports a device below Android 6.
        if (AdRevenueReporter.getInstance().isUnderAndroid6()){
            return false;
        }
        // Expects "appId,placementId": fewer than two entries is refused, and any extra entries
        // are ignored.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return false;
        }
        String appId = ids[0];
        placementId = ids[1];

        log("广告开始 appId："+appId+" placementId:"+ placementId);

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
            log("ID 填写异常");
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The load waits for SDK initialisation, so the true returned below only means
                // this chain was posted, not that the load succeeded.
                VungleSdkManager.getInstance().initSDK(appId, new DAUAdsAppManager.InitListener() {
                    @Override
                    public void onInitSucceed() {
                        Vungle.loadAd(placementId, new LoadAdCallback() {
                            public void onAdLoad(String id) {
                                // Load results for any other placement id are ignored.
                                if (!placementId.equals(id)){
                                    return;
                                }
                                log("onAdLoad 广告加载成功");
                                notifyRequestAdSuccess();
                            }

                            public void onError(String id, VungleException e) {
                                if (!placementId.equals(id)){
                                    return;
                                }
                                log("onError 广告加载失败:"+e.getLocalizedMessage());
                                // The exception's localized message becomes the failure text
                                // passed to the zone.
                                notifyRequestAdFail(e.getLocalizedMessage());
                            }
                        });
                    }
                });
            }
        });
        return true;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void requestTimeOut() {
        // Only logs: nothing is cancelled or flagged, so a load that finishes later still calls
        // the notify methods.
        log("requestTimeOut 请求超时");
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }

        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the placement is not playable, nothing is played and no event is sent.
                if(Vungle.canPlayAd(placementId)){
                    Vungle.playAd(placementId, null, new PlayAdCallback() {
                        @Override
                        public void onAdStart(String id) {
                            if (!placementId.equals(id)){
                                return;
                            }
                            log("onAdStart 开始播放广告");
                            notifyVideoStarted();
                        }

                        @Override
                        public void onAdEnd(String id) {
                            if (!placementId.equals(id)){
                                return;
                            }
                            log("onAdEnd 关闭广告:"+id);
                            // The end of playback is reported to the zone as a close of the video.
                            notifyCloseVideoAd();
                        }

                        // This three-argument end callback only logs; the close comes from the
                        // one-argument onAdEnd above.
                        public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
                            log("onAdEnd:" + id + " wasSuccessfulView:" + completed + " wasCallToActionClicked:" + isCTAClicked);
                        }

                        @Override
                        public void onAdClick(String id) {
                            // Unlike most of the callbacks here, clicks are not filtered by
                            // placement id.
                            log("onAdClick:" + id);
                            notifyClickAd();
                        }

                        @Override
                        public void onAdRewarded(String id) {
                            if (!placementId.equals(id)){
                                return;
                            }
                            log("onAdRewarded 播放完成:"+id);
                            // Completion is reported before the reward, and the reward string is
                            // empty.
                            notifyVideoCompleted();
                            notifyVideoRewarded("");
                        }

                        @Override
                        public void onAdLeftApplication(String id) {
                            log("onAdLeftApplication:" + id);
                        }

                        public void creativeId(String id) {

                        }

                        public void onAdViewed(String id) {
                            log("onAdViewed:" + id);
                        }

                        @Override
                        public void onError(String id, VungleException e) {
                            if (!placementId.equals(id)){
                                return;
                            }
                            log("onError 播放失败："+e.getLocalizedMessage());
                            // A play error is also reported as a close, so a failed play ends the
                            // show without any completion or reward notice.
                            notifyCloseVideoAd();
                        }
                    });
                }
            }
        });

    }

    @Override
    public boolean isLoaded() {
        // Readiness is whatever the SDK reports for the current placement.
        return Vungle.canPlayAd(placementId);
    }

    @Override
    public void onFinishClearCache() {
        // Nothing is released here; the method only writes a log line.
        log("onFinishClearCache");
    }

    private void log(String msg){
        LogUtil.LogDByDebug(adPlatConfig.platId+"------Vungle Video " + msg );
    }
}
