/*
 * Requests and shows a Mintegral reward video for one platform config. startRequestAd reads the
 * app id, key and unit id and posts a LoadVideoTask, which either calls loadVideo or initialises
 * the SDK first. loadVideo reuses or creates the handler and reports success at once if a video is
 * already ready. rewardVideoListener maps SDK callbacks onto the adapter's notify calls, and
 * onFinishClearCache detaches and drops the handler.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.utils.LogUtil;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

import config.AdConfigApplovin;
import config.AdPlatConfig;
import listener.AdListener2;

/**
 * Mintegral  激励的adaper
 */

public class MintegralRewardVideoAdapter extends VideoAdapter {

	public final static int ADPLAT_ID = 661;
	private static String TAG = ADPLAT_ID + "------Mintegral Video ";
	private MBRewardVideoHandler mMTGRewardVideoHandler = null;

	public MintegralRewardVideoAdapter(Context ctx, AdConfigApplovin adConfigApplovin, AdPlatConfig adPlatConfig, AdListener2 videoAdapterListener) {
		super(ctx, adConfigApplovin, adPlatConfig, videoAdapterListener);
	}

	@Override
	public boolean isLoaded() {
		// Loaded only while a handler exists and the SDK reports a cached video.
		return mMTGRewardVideoHandler!=null&&mMTGRewardVideoHandler.isReady();
	}

	@Override
	public void onFinishClearCache() {
		log(" onFinishClearCache");
		if(mMTGRewardVideoHandler != null){
			mMTGRewardVideoHandler.setRewardVideoListener(null);
			// With the handler dropped, the next loadVideo creates a new one with the listener
			// attached.
			mMTGRewardVideoHandler = null;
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
		log(" requestTimeOut");
		finish();
	}


	@Override
	public boolean startRequestAd() {
		log("广告开始");
		if (AdRevenueReporter.getInstance().isUnderAndroid6()){
			return false;
		}
		// Expects "appId,appKey,unitId", so "a,b" has too few values and fails the request.
		String[] adIds = this.adPlatConfig.adIdVals.split(",");
		if (adIds.length < 3) {
			return false;
		}
		String appid = adIds[0];
		String appkey = adIds[1];
		final String unitid = adIds[2];
		log(" unitid: " + unitid);
		if (!TextUtils.isEmpty(unitid) && ctx != null && !((Activity) ctx).isFinishing()) {
			((Activity) ctx).runOnUiThread(new LoadVideoTask(this, unitid, appid, appkey));
			return true;
		}
		return false;
	}

	@Override
	public void startShowAd() {
		log(" startShowAd");
		if (ctx != null && !((Activity) ctx).isFinishing()) {
			((Activity) ctx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// When no video is ready the show call is skipped and no callback is sent.
					if(mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isReady()) {
						mMTGRewardVideoHandler.show();
					}
				}
			});
		}
	}

	final void loadVideo(String unitid) {
		if (mMTGRewardVideoHandler == null) {
			mMTGRewardVideoHandler = new MBRewardVideoHandler(ctx, "", unitid);
			mMTGRewardVideoHandler.setRewardVideoListener(rewardVideoListener);
		}

		// An already cached video counts as a successful request without loading again.
		if (mMTGRewardVideoHandler.isReady()) {
			log("广告已经缓存，可以直接播放");
			notifyRequestAdSuccess();
		} else {
			log("广告已经没有缓存，重新load");
			mMTGRewardVideoHandler.load();
		}
	}

	RewardVideoListener rewardVideoListener = new RewardVideoListener() {
		@Override
		public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
			log("onAdClose");
			notifyCloseVideoAd();
		}

		@Override
		public void onAdShow(MBridgeIds mBridgeIds) {
			log("onAdShow");
			notifyVideoStarted();
		}

		@Override
		public void onEndcardShow(MBridgeIds mBridgeIds) {
			log("onEndcardShow");
		}

		@Override
		public void onLoadSuccess(MBridgeIds mBridgeIds) {
			// Success is reported from onVideoLoadSuccess instead, after a readiness check.
			log("onLoadSuccess");
		}

		@Override
		public void onShowFail(MBridgeIds mBridgeIds, String s) {
			log("onShowFail");
			// A show failure reports error code 0 and then a close, so the caller's video flow
			// ends.
			notifyShowAdError(0, s);
			notifyCloseVideoAd();
		}

		@Override
		public void onVideoAdClicked(MBridgeIds mBridgeIds) {
			log("onVideoAdClicked");
			notifyClickAd();
		}

		@Override
		public void onVideoComplete(MBridgeIds mBridgeIds) {
			log("onVideoComplete");
			// Completion also grants the reward, with an empty reward name.
			notifyVideoCompleted();
			notifyVideoRewarded("");
		}

		@Override
		public void onVideoLoadFail(MBridgeIds mBridgeIds, String s) {
			log("onVideoLoadFail errorMsg = " + s);

			notifyRequestAdFail("errorMsg = "+s);
		}

		@Override
		public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
			String unitId = mBridgeIds.getUnitId();
			log("onVideoLoadSuccess:" + unitId);
			// A success callback without a ready handler is turned into a failure so the request
			// can be retried.
			if (mMTGRewardVideoHandler == null || !mMTGRewardVideoHandler.isReady()) {
				notifyRequestAdFail("虽然返回成功，实际失败，重新请求");
			} else {
				notifyRequestAdSuccess();
			}
		}
	};

	private void log(String msg) {
		TAG = this.adPlatConfig.platId + "------Mintegral Video ";
		LogUtil.LogDByDebug(TAG + msg);
	}

}
