/*
 * Connects one bid-based IronSource demand-only interstitial to the app's AdEventListener. loadAd
 * stores the bid's placement id, registers the SDK listener and asks IronSource to load the bid
 * payload on the main activity. The SDK then reports through the anonymous listener, and each of
 * its callbacks logs and maps to one AdEventListener event. destroy uses the stored placement id
 * to show the interstitial once the SDK says it is ready. setListener may be called at any time,
 * because the callbacks read the field only when they fire.
 */
package ironsource;

import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.weltaria.common.UserApp;

import ads.AdEventListener;
import ads.AdController;
import bid.AdRequest2;

/**
 * Loads an IronSource demand-only interstitial from a bid payload and forwards its events to the
 * AdEventListener given to setListener.
 */
public class IronSourceInterstitialAdController extends AdController {
    private static String logTag = "DAU-Bidding-IronSourceInterstController";

    private AdEventListener adListener;
    /**
     * Set by loadAd and read by destroy. It is null before the first load, and TextUtils.isEmpty
     * treats null as empty.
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
        //设置插屏的回调逻辑
        IronSource.setISDemandOnlyInterstitialListener(listener);
        // Without a main activity nothing is loaded and no failure callback fires, so the
        // AdEventListener sees onAdRequest with no later load result.
        if (UserApp.getMainAct() != null) {
            IronSource.loadISDemandOnlyInterstitialWithAdm(UserApp.getMainAct(), placementId, adRequest.getPayload());
        }
    }

    @Override
    public void setListener(AdEventListener adapterListener) {
        adListener = adapterListener;
    }


    //插屏的回调逻辑
    ISDemandOnlyInterstitialListener listener = new ISDemandOnlyInterstitialListener() {
        /**
         * 表示此插屏广告的加载是否成功，加载成功后可调用加载成功的接口
         * @param instanceId 实例ID
         */
        @Override
        public void onInterstitialAdReady(String instanceId) {
            //插屏广告加载成功的回调
            Log.d(logTag, "onInterstitialAdReady ");
            if (adListener != null){
                // The instance id is ignored here and in every other callback except show failure.
                adListener.onAdLoaded();
            }
        }

        /**
         * 表示此插屏加载的错误事件
         * @param instanceId 实例ID
         */
        @Override
        public void onInterstitialAdLoadFailed(String instanceId, IronSourceError error) {
            //插屏广告加载失败的回调
            Log.d(logTag, "onInterstitialAdLoadFailed ");
            if (adListener != null){
                adListener.onAdLoadFailed();
            }
        }

        /**
         * 表示此插屏广告显示成功的回调
         * @param instanceId 实例ID
         */
        @Override
        public void onInterstitialAdOpened(String instanceId) {
            //插屏广告显示成功的回调
            Log.d(logTag, "onInterstitialAdOpened ");
            if (adListener != null){
                adListener.onAdShow();
            }
        }

        /**
         * 表示此插屏广告点击事件的回调
         * @param instanceId 实例ID
         */
        @Override
        public void onInterstitialAdClicked(String instanceId) {
            //插屏广告点击事件的回调
            Log.d(logTag, "onInterstitialAdClicked ");
            if (adListener != null){
                adListener.onAdClick();
            }
        }

        /**
         * 表示此插屏显示的错误事件
         * @param instanceId 实例ID
         */
        @Override
        public void onInterstitialAdShowFailed(String instanceId, IronSourceError error) {
            //插屏广告显示失败的回调
            Log.d(logTag, "onInterstitialAdShowFailed ");
            if (adListener != null){
                // The instance id is passed on, but the IronSourceError is not forwarded.
                adListener.onAdShowFailed(instanceId);
            }
        }

        /**
         * 表示此插屏如果关闭了，则回调该方法
         * @param instanceId 实例ID
         */
        @Override
        public void onInterstitialAdClosed(String instanceId) {
            //插屏广告关闭的回调
            Log.d(logTag, "onInterstitialAdClosed ");
            if (adListener != null){
                adListener.onAdClosed();
            }
        }
    };

    @Override
    public void showAd(ViewGroup bannerContainer) {
    }

    @Override
    public void destroy() {
        Log.d(logTag, " showAd ");
        // Shows only after a loadAd has set a placement id and the SDK reports that placement
        // ready; otherwise the call does nothing.
        if (!TextUtils.isEmpty(placementId)) {
            if (IronSource.isISDemandOnlyInterstitialReady(placementId)) {
                IronSource.showISDemandOnlyInterstitial(placementId);
            }
        }
    }

}
