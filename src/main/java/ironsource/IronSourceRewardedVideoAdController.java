/*
 * Connects one bid-based IronSource demand-only rewarded video to the app's AdEventListener.
 * loadAd keeps the bid's placement id, registers the SDK listener and requests a load of the bid
 * payload on the main activity. After that the anonymous listener turns each SDK callback into one
 * AdEventListener event. Besides the same events as the interstitial controller, it forwards the
 * reward along with the instance id. destroy plays the video for the stored placement once the SDK
 * reports it available.
 */
package ironsource;

import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.weltaria.common.UserApp;

import ads.AdEventListener;
import ads.AdController;
import bid.AdRequest2;

/**
 * Loads an IronSource demand-only rewarded video from a bid payload and forwards its events,
 * including the reward, to the AdEventListener given to setListener.
 */
public class IronSourceRewardedVideoAdController extends AdController {
    private static String logTag = "DAU-Bidding-IronSourceRewardedVideoAdController";

    private AdEventListener adListener;
    /**
     * Written by loadAd and read by destroy. It stays null until the first load, and
     * TextUtils.isEmpty treats null as empty.
     */
    private String placementId;

    @Override
    public void loadAd() {
    }

    @Override
    public void loadAd(AdRequest2 adRequest) {
        Log.d(logTag, " loadAd ");
        // The listener is optional. Every callback checks it for null, so events that arrive
        // before setListener are dropped.
        if (adListener != null){
            adListener.onAdRequest();
        }
        placementId = adRequest.getPlacementId();
        //设置激励视频的回调逻辑
        IronSource.setISDemandOnlyRewardedVideoListener(listener);
        // With no main activity the load is skipped and no failure event follows, so the
        // AdEventListener gets onAdRequest and nothing more for this request.
        if (UserApp.getMainAct() != null) {
            IronSource.loadISDemandOnlyRewardedVideoWithAdm(UserApp.getMainAct(), placementId, adRequest.getPayload());
        }
    }

    @Override
    public void setListener(AdEventListener adapterListener) {
        adListener = adapterListener;
    }


    //激励视频的回调逻辑
    ISDemandOnlyRewardedVideoListener listener = new ISDemandOnlyRewardedVideoListener() {
        /**
         * 表示此激励视频广告的加载是否成功，加载成功后可调用加载成功的接口
         * @param instanceId 实例ID
         */
        @Override
        public void onRewardedVideoAdLoadSuccess(String instanceId) {
            //激励视频广告加载成功的回调
            Log.d(logTag, "onRewardedVideoAdLoadSuccess ");
            if (adListener != null){
                // Each callback reads adListener when it fires, so a listener set after loadAd
                // still receives later events.
                adListener.onAdLoaded();
            }
        }

        /**
         * 表示此激励视频加载的错误事件
         * @param instanceId 实例ID
         */
        @Override
        public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError error) {
            //激励视频广告加载失败的回调
            Log.d(logTag, "onRewardedVideoAdLoadFailed ");
            if (adListener != null){
                adListener.onAdLoadFailed();
            }
        }

        /**
         * 表示此激励视频广告显示成功的回调
         * @param instanceId 实例ID
         */
        @Override
        public void onRewardedVideoAdOpened(String instanceId) {
            //激励视频广告显示成功的回调
            Log.d(logTag, "onRewardedVideoAdOpened ");
            if (adListener != null){
                adListener.onAdShow();
            }
        }

        /**
         * 表示此激励视频广告点击事件的回调
         * @param instanceId 实例ID
         */
        @Override
        public void onRewardedVideoAdClicked(String instanceId) {
            //激励视频广告点击事件的回调
            Log.d(logTag, "onInterstitialAdClicked ");
            if (adListener != null){
                adListener.onAdClick();
            }
        }

        /**
         * 表示此激励视频显示的错误事件
         * @param instanceId 实例ID
         */
        @Override
        public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError error) {
            //激励视频广告显示失败的回调
            Log.d(logTag, "onRewardedVideoAdShowFailed ");
            if (adListener != null){
                // The instance id is passed on, and the IronSourceError is dropped.
                adListener.onAdShowFailed(instanceId);
            }
        }

        /**
         * 表示此激励视频如果关闭了，则回调该方法
         * @param instanceId 实例ID
         */
        @Override
        public void onRewardedVideoAdClosed(String instanceId) {
            //激励视频广告关闭的回调
            Log.d(logTag, "onRewardedVideoAdClosed ");
            if (adListener != null){
                adListener.onAdClosed();
            }
        }


        @Override
        public void onRewardedVideoAdRewarded(String instanceId) {
            Log.d(logTag, "onRewardedVideoAdRewarded ");
            if (adListener != null){
                // Forwards the SDK's instance id as the reward's only detail.
                adListener.onAdRewarded(instanceId);
            }
        }

    };

    @Override
    public void showAd(ViewGroup bannerContainer) {
    }

    @Override
    public void destroy() {
        Log.d(logTag, " showAd ");
        if (!TextUtils.isEmpty(placementId)) {
            // Plays only when loadAd has stored a placement id and the SDK reports a video
            // available for it; otherwise nothing happens.
            if (IronSource.isISDemandOnlyRewardedVideoAvailable(placementId)) {
                IronSource.showISDemandOnlyRewardedVideo(placementId);
            }
        }
    }

}
