/*
 * Wraps an AppLovin incentivized interstitial in the VideoAdapter callbacks. startRequestAd takes
 * the first comma-separated value of adIdVals as the zone id mPid. It initializes the SDK through
 * ApplovinManager when needed, then loadAd creates the ad once on the UI thread and preloads it
 * with the shared load listener. startShowAd shows a ready ad and turns display, playback and
 * click events into notify calls. Every callback except failedToReceiveAd acts only when the ad's
 * zone id equals mPid, and onFinishClearCache drops the ad so the next load builds a new one.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.jh.utils.LogUtil;

import config.AdConfigApplovin;
import config.AdPlatConfig;
import listener.AdListener2;

import java.util.Map;

public class ApplovinRewardedAdapter extends VideoAdapter {

	private AppLovinIncentivizedInterstitial rewardedAd;
	private String mPid;
	public static final int ADPLAT_ID = 657;
	public static final int ADPLAT_ID2 = 658;
	public static final int ADPLAT_ID3 = 659;

	public ApplovinRewardedAdapter(Context context, AdConfigApplovin adzConfig, AdPlatConfig platConfig, AdListener2 listener) {
		super(context, adzConfig, platConfig, listener);
	}

	@Override
	public boolean startRequestAd() {
		//安卓版本低于6.0不初始化
		if (AdRevenueReporter.getInstance().isUnderAndroid6()) {
			return false;
		}
		String adIdVals = adPlatConfig.adIdVals;
		String[] idValues = adIdVals.split(",");
		// split drops trailing empty strings, so this is true only when adIdVals is made of commas
		// alone: ",," gives length 0. A value like ",abc" gives an empty first id, which the next
		// check rejects.
		if (idValues.length < 1) {
			return false;
		}
		mPid = idValues[0];
		log("广告开始 pid : " + mPid);
		// ctx must be an Activity, because the cast here and in the UI-thread calls depends on it.
		if (TextUtils.isEmpty(mPid) || ctx == null || ((Activity) ctx).isFinishing()) {
			return false;
		}

		// Returning true means only that the request started; the result arrives later through
		// listener.
		if (ApplovinManager.getInstance().isInit()) {
			loadAd();
		} else {
			ApplovinManager.getInstance().initSDK(ctx, new ApplovinManager.InitListener() {
				@Override
				public void onInitSucceed() {
					log(" onInitSucceed");
					loadAd();
				}
			});
		}


		return true;
	}

	private void log(String msg){
		LogUtil.LogDByDebug(adPlatConfig.platId + "------Applovin Video " + msg);
	}

	/**
	 * Runs on the UI thread. The ad object is created on the first call and reused afterwards, so
	 * repeat calls only preload again until onFinishClearCache clears it.
	 */
	private void loadAd(){
		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				log("广告请求 ");
				if (rewardedAd == null){
					rewardedAd = AppLovinIncentivizedInterstitial.create(mPid, AppLovinSdk.getInstance( ctx ));
				}
				rewardedAd.preload(listener);

			}
		});

	}

	@Override
	public void startShowAd() {
		log("startShowAd");
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}

		((Activity) ctx).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// When no ad is ready, nothing is shown and no notify call is made.
				if ( rewardedAd != null && rewardedAd.isAdReadyToDisplay() )
				{
					rewardedAd.show(ctx, new AppLovinAdRewardListener(){
						@Override
						public void userRewardVerified(AppLovinAd ad, Map<String, String> response) {
							// The SDK can deliver events for other zones, so each callback checks
							// the zone id against mPid before logging or notifying.
							if (mPid.equals(ad.getZoneId())){
								log("userRewardVerified");
							}
						}

						@Override
						public void userOverQuota(AppLovinAd ad, Map<String, String> response) {
							if (mPid.equals(ad.getZoneId())){
								log("userOverQuota");
							}
						}

						@Override
						public void userRewardRejected(AppLovinAd ad, Map<String, String> response) {
							if (mPid.equals(ad.getZoneId())){
								log("userRewardRejected");
							}
						}

						@Override
						public void validationRequestFailed(AppLovinAd ad, int responseCode) {
							if (mPid.equals(ad.getZoneId())){
								log("validationRequestFailed");
							}
						}
					}, new AppLovinAdVideoPlaybackListener(){

						@Override
						public void videoPlaybackBegan(AppLovinAd appLovinAd) {
							if (mPid.equals(appLovinAd.getZoneId())){
								log("videoPlaybackBegan:"+appLovinAd.getZoneId());
							}
						}

						@Override
						public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean isFullyWatched) {
							if (mPid.equals(appLovinAd.getZoneId())){
								log("videoPlaybackEnded:"+appLovinAd.getZoneId());
								// Completion and an empty-text reward are both sent when playback
								// ends, whatever percentViewed or isFullyWatched report.
								notifyVideoCompleted();
								notifyVideoRewarded("");
							}
						}
					}, new AppLovinAdDisplayListener(){

						@Override
						public void adDisplayed(AppLovinAd appLovinAd) {
							if (mPid.equals(appLovinAd.getZoneId())){
								log("adDisplayed:"+appLovinAd.getZoneId());
								notifyVideoStarted();
							}
						}

						@Override
						public void adHidden(AppLovinAd appLovinAd) {
							if (mPid.equals(appLovinAd.getZoneId())){
								log("adHidden:"+appLovinAd.getZoneId());
								notifyCloseVideoAd();
							}
						}
					}, new AppLovinAdClickListener() {

						@Override
						public void adClicked(AppLovinAd appLovinAd) {
							if (mPid.equals(appLovinAd.getZoneId())){
								log("adClicked:"+appLovinAd.getZoneId());
								notifyClickAd();
							}
						}
					});
				}
			}
		});

	}

	/**
	 * One listener is shared by every preload. Success is filtered by zone id, but a failure
	 * carries only an int, so any failure is reported with the code as text: a code of 5 becomes
	 * "5".
	 */
	private AppLovinAdLoadListener listener = new AppLovinAdLoadListener() {

		@Override
		public void adReceived(AppLovinAd ad) {
			if (mPid.equals(ad.getZoneId())) {
				log("adReceived:"+ad.getZoneId());
				notifyRequestAdSuccess();
			}

		}

		@Override
		public void failedToReceiveAd(int errorCode) {
			log("failedToReceiveAd");
			notifyRequestAdFail(String.valueOf(errorCode));
		}
	};

	@Override
	public boolean isLoaded() {
		return rewardedAd != null && rewardedAd.isAdReadyToDisplay();
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}
	
	@Override
	public void onFinishClearCache() {
		log(" onFinishClearCache");
		// Clearing the reference makes the next loadAd create a new ad for the current mPid.
		if(rewardedAd != null){
			rewardedAd = null;
		}
	}

	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");
		// Timeout handling goes to the base class's finish().
		finish();
	}


}
