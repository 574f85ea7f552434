/*
 * Adapts Unity Ads video to the VideoAdapter lifecycle. startRequestAd reads the game and
 * placement ids, initializes through UnityAdsManager and starts a load, whose listener reports
 * success or failure. startShowAd shows the stored placement on the UI thread, and the show
 * listener forwards start, click, completion, reward and close events. adLoaded is the shared
 * state: isLoaded reports it, and requests, shows, timeouts and cache clearing reset it.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;

import config.AdConfigApplovin;
import config.AdPlatConfig;
import listener.AdListener2;
import com.jh.utils.LogUtil;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

public class UnityVideoAdapter extends VideoAdapter{

	public final static int ADPLAT_ID = 642;
	/**
	 * Set true only by the load callback.
	 */
	private boolean adLoaded = false;
	/**
	 * Stays null until a request has parsed at least two ids; startShowAd reuses it.
	 */
	private String placementId = null;
	
	public UnityVideoAdapter(Context context, AdConfigApplovin adConfigApplovin,
			AdPlatConfig adPlatConfig, AdListener2 adListener2) {
		super(context, adConfigApplovin, adPlatConfig, adListener2);
	}
	
	private void log(String msg) {
		LogUtil.LogDByDebug(adPlatConfig.platId + "------Unity Video " + msg);
	}

	@Override
	public boolean isLoaded() {
		log("isLoaded"+adLoaded);
		return adLoaded;
	}

	@Override
	public void onFinishClearCache() {
		// The flag is kept when the activity is already finishing.
		if(ctx != null && !((Activity)ctx).isFinishing()){
			adLoaded = false;
		}
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void requestTimeOut() {
		log("requestTimeOut 请求超时");
		adLoaded = false;
		this.finish();
	}

	@Override
	public boolean startRequestAd() {
		
		if(AdRevenueReporter.getInstance().isUnderAndroid6()){
			return false;
		}
		
		String adIdVals = adPlatConfig.adIdVals;
		// For "a,b,c", gameId is "a" and placementId is "b", and extra fields are ignored; with
		// fewer than two fields the request returns false.
		String[] params = adIdVals.split(",");
		// expects "gameId,placementId"
		if(params.length >= 2){
			String gameId = params[0];
			placementId = params[1];
			if(UnityAdsManager.getInstance().initialize((Activity)ctx,gameId,placementId)){
				log("广告正在请求 placementId:" + placementId);
				// Clearing the flag before loading lets the load callback's guard report success
				// once for this request.
				adLoaded = false;
				UnityAds.load(placementId,mUnityLoadListener);
				return true;
			}
		}
		return false;
	}

	private IUnityAdsLoadListener mUnityLoadListener = new IUnityAdsLoadListener() {
		@Override
		public void onUnityAdsAdLoaded(String placement) {
			log("onUnityAdsAdLoaded s " + placement);
			// Repeated loaded callbacks do not report success twice.
			if(!adLoaded){
				adLoaded = true;
				notifyRequestAdSuccess();
			}
		}

		@Override
		public void onUnityAdsFailedToLoad(String placement, UnityAds.UnityAdsLoadError unityAdsLoadError, String message) {
			log("onUnityAdsFailedToLoad 广告 error :" + unityAdsLoadError.name());
			notifyRequestAdFail(message);
		}
	};
	
	@Override
	public void startShowAd() {
		log("startShowAd 展示广告");
		if(ctx != null  && !((Activity)ctx).isFinishing()){
			((Activity) ctx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					log("startShowAd:" + placementId);
					//调用unity的API展示广告
					UnityAds.show((Activity) ctx, placementId, mUnityShowListener);
				}
			});
			// The flag is cleared right after posting the show, before it runs.
			adLoaded = false;
		}
	}
	
	private IUnityAdsShowListener mUnityShowListener = new IUnityAdsShowListener() {
		@Override
		public void onUnityAdsShowFailure(String placement, UnityAds.UnityAdsShowError unityAdsShowError, String message) {
			log("onUnityAdsShowFailure error: " + message);
			// A failed show closes without starting or rewarding.
			notifyCloseVideoAd();
		}

		@Override
		public void onUnityAdsShowStart(String placement) {
			log("onUnityAdsShowStart:" + placement);
			notifyVideoStarted();
		}

		@Override
		public void onUnityAdsShowClick(String placement) {
			log("onUnityAdsShowClick:" + placement);
			notifyClickAd();
		}

		@Override
		public void onUnityAdsShowComplete(String placement, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
			log("onUnityAdsShowComplete 广告关闭:" + placement);
			// Only the COMPLETED state rewards; every completion state closes.
			if(UnityAds.UnityAdsShowCompletionState.COMPLETED.equals(unityAdsShowCompletionState)){
				log("video complete");
				notifyVideoCompleted();
				notifyVideoRewarded("");
			}
			notifyCloseVideoAd();
		}
	};


}
