/*
 * Routes the game's ad calls to one controller per ad slot: a banner, interstitial slots, a
 * game-play interstitial, a rewarded video and an insert video. An init method builds a controller
 * and, except for the banner, starts loading it. Later show, load, ready and report calls go to
 * that controller and only log an error when it was never built. Lifecycle, back-press,
 * activity-result and config-change events fan out to the non-null controllers. The banner view
 * lives in a full-screen RelativeLayout that initBanner adds over the activity content, and the
 * showBanner variants re-attach it there; reSetConfig pulls fresh configs from AdsController into
 * the matching controllers.
 */
package com.jh.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jh.mediation.adapters.DAUAdsAppManager;
import com.jh.configmanager.AdsType;
import com.jh.controllers.BannerController;
import com.jh.controllers.InterstitialController;
import com.jh.controllers.VideoController;
import com.jh.sdk.AdsController;
import com.jh.utils.LogUtil;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.utils.NotchInScreen;

import config.AdzConfig2;
import config.BannerConfig;
import config.InterstitialAdConfig;
import config.AdConfigApplovin;
import listener.BannerListener;
import listener.InterstitialListener;
import listener.VideoListener;

import java.util.Map;

public class AdManagerImpl extends BaseAdManager {
	/**
	 * Lazily created by getInstance and shared by every caller afterwards.
	 */
	static AdManagerImpl instance;

	InterstitialController interstitialFirst;
	InterstitialController interstitialSecond;
	InterstitialController interstitialThird;
	InterstitialController gamePlayInterstitial;

	VideoController videoController;
	VideoController insertVideoController;

	BannerController bannerController;

	/**
	 * Full-screen overlay created by initBanner; every showBanner variant adds the banner view
	 * into it. Stays null until initBanner runs.
	 */
	private ViewGroup mBannerCantiner;

	/**
	 * Creates the instance on first call under the class lock; the inner null check stops two
	 * threads that both passed the outer check from each building one.
	 */
	public static BaseAdManager getInstance() {
		if (instance == null) {
			synchronized (AdManagerImpl.class) {
				if (instance == null) {
					instance = new AdManagerImpl();
				}
			}
		}
		return instance;
	}

	@Override
	public void hiddenBanner() {
		// Does nothing before initBanner; the controller is kept, not cleared.
		if (bannerController != null) {
			bannerController.close();
		}
	}

	@Override
	public void initApplication(Application application) {
		DAUAdsAppManager.getInstance().initApplication(application);
	}



	@Override
	public void initBanner(BannerConfig config, Context ctx, BannerListener bannerCallback) {
		LogUtil.LogE("initBanner");
		DAUAdsAppManager.getInstance().resume(ctx);
		// ctx must be an Activity, or the cast below throws ClassCastException. Each call adds one
		// more overlay to the content view and replaces the field with the newest one.
		mBannerCantiner = new RelativeLayout(ctx);
		final RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		((Activity) ctx).addContentView(mBannerCantiner, rlParams);
		bannerController = new BannerController(config, ctx, bannerCallback);


		Configuration configuration = ctx.getResources().getConfiguration();
		// The status-bar height is recorded only for a notched screen that is in portrait at init
		// time; otherwise mStatusBarHeight stays 0 and top banners get no margin. It is not
		// recomputed after a later rotation.
		if (NotchInScreen.getInstance(ctx).hasNotchInScreen) {
			if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
				mStatusBarHeight = BaseActivityHelper.getStatusBarHeight(ctx);
			}
		}

	}

	private int mStatusBarHeight;

	@Override
	public void initInterstitial(InterstitialAdConfig config, Context ctx, InterstitialListener listener) {
		// Only a config whose playinters is 0 fills the first slot; any other value leaves
		// interstitialFirst null, so its show and load calls just log. Loading starts at once.
		if (config.playinters == 0) {
			interstitialFirst = new InterstitialController(config, ctx, listener);
			interstitialFirst.load();
		}
	}

	@Override
	public void initGamePlayInterstitial(InterstitialAdConfig config, Context ctx, InterstitialListener listener) {
		// Value 3 selects the game-play slot, the same index reSetConfig uses when it fetches this
		// slot's config.
		if (config.playinters == 3) {
			gamePlayInterstitial = new InterstitialController(config, ctx, listener);
			gamePlayInterstitial.load();
		}
	}


	/**
	 * Only the interstitial controllers are told the new orientation; banner and video controllers
	 * are not.
	 */
	public void onConfigurationChanged(Context ctx, Configuration newConfig) {
		LogUtil.LogDByDebug(" onConfigurationChanged " + newConfig.orientation);
		if (interstitialFirst != null) {
			interstitialFirst.onConfigChanged(newConfig.orientation);
		}

		if (interstitialSecond != null) {
			interstitialSecond.onConfigChanged(newConfig.orientation);
		}

		if (interstitialThird != null) {
			interstitialThird.onConfigChanged(newConfig.orientation);
		}

		if (gamePlayInterstitial != null) {
			gamePlayInterstitial.onConfigChanged(newConfig.orientation);
		}

	}

	@Override
	public void initVideo(AdConfigApplovin config, Context ctx, VideoListener listener) {
		// Replaces any earlier controller in this field and starts loading right away.
		videoController = new VideoController(config, ctx, listener);
		videoController.load();
	}

	@Override
	public void initInsertVideo(AdConfigApplovin config, Context ctx, VideoListener listener) {
		insertVideoController = new VideoController(config, ctx, listener);
		insertVideoController.load();
	}

	@Override
	public void showVideo() {
		if (videoController != null) {
			videoController.show();
		} else {
			LogUtil.LogE("No init Video");
		}
	}

	@Override
	public void showInsertVideo() {
		if (insertVideoController != null) {
			insertVideoController.show();
		} else {
			LogUtil.LogE("No init Insert Video");
		}
	}

	@Override
	public void showInterstitial(String position) {
		// The position argument is not used; every call goes to the first slot.
		if (interstitialFirst != null) {
			LogUtil.LogE("showInterstitial ");
			interstitialFirst.show();
		} else {
			LogUtil.LogE("No init Interstitial");
		}
	}

	@Override
	public boolean isInterstitialReady(String position) {
		if (interstitialFirst != null) {
			// Returns false before initInterstitial has built the slot; otherwise the controller's
			// own load state decides.
			return interstitialFirst.isLoaded();
		} else {
			return false;
		}
	}

	@Override
	public void loadInterstitial() {
		if (interstitialFirst != null) {
			interstitialFirst.load();
		} else {
			LogUtil.LogE("No init Interstitial");
		}
	}


	@Override
	public void showGamePlayInterstitial(String position) {
		if (gamePlayInterstitial != null) {
			LogUtil.LogE("showInterstitial 5 ");
			gamePlayInterstitial.show();
		} else {
			LogUtil.LogE("No init GamePlay Interstitial");
		}
	}

	@Override
	public boolean isGamePlayInterstitialReady(String position) {
		if (gamePlayInterstitial != null) {
			return gamePlayInterstitial.isLoaded();
		} else {
			return false;
		}
	}

	@Override
	public void loadGamePlayInterstitial() {
		if (gamePlayInterstitial != null) {
			gamePlayInterstitial.load();
		} else {
			LogUtil.LogE("No init Interstitial5");
		}
	}

	@Override
	public void loadVideo() {
		if (videoController != null) {
			videoController.load();
		} else {
			LogUtil.LogE("No init Video");
		}
	}

	@Override
	public void loadInsertVideo() {
		if (insertVideoController != null) {
			insertVideoController.load();
		} else {
			LogUtil.LogE("No init Insert Video");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarded to all interstitial and video controllers but not to the banner.
		if (interstitialFirst != null) {
			interstitialFirst.onActivityResult(requestCode, resultCode, data);
		}

		if (interstitialSecond != null) {
			interstitialSecond.onActivityResult(requestCode, resultCode, data);
		}

		if (interstitialThird != null) {
			interstitialThird.onActivityResult(requestCode, resultCode, data);
		}

		if (gamePlayInterstitial != null) {
			gamePlayInterstitial.onActivityResult(requestCode, resultCode, data);
		}

		if (videoController != null) {
			videoController.onActivityResult(requestCode, resultCode, data);
		}
		if (insertVideoController != null) {
			insertVideoController.onActivityResult(requestCode, resultCode, data);
		}

	}

	@Override
	public boolean isVideoReady() {
		if (videoController != null) {
			return videoController.isLoaded();
		} else {
			return false;
		}
	}

	@Override
	public boolean isInsertVideoReady() {
		if (insertVideoController != null) {
			return insertVideoController.isLoaded();
		} else {
			return false;
		}
	}

	@Override
	public boolean onBackPressed() {
		// Every controller is told. The result is always false, so the back press is left for the
		// caller to handle.
		if (bannerController != null) {
			bannerController.onBackPressed();
		}

		if (interstitialFirst != null) {
			interstitialFirst.onBackPressed();
		}

		if (interstitialSecond != null) {
			interstitialSecond.onBackPressed();
		}

		if (interstitialThird != null) {
			interstitialThird.onBackPressed();
		}

		if (gamePlayInterstitial != null) {
			gamePlayInterstitial.onBackPressed();
		}

		if (videoController != null) {
			videoController.onBackPressed();
		}
		if (insertVideoController != null) {
			insertVideoController.onBackPressed();
		}
		return false;
	}

	@Override
	public void resume(Context ctx) {
		// ctx is not used; each non-null controller resumes, in field order.
		if (bannerController != null) {
			bannerController.resume();
		}

		if (interstitialFirst != null) {
			interstitialFirst.resume();
		}

		if (interstitialSecond != null) {
			interstitialSecond.resume();
		}

		if (interstitialThird != null) {
			interstitialThird.resume();
		}

		if (gamePlayInterstitial != null) {
			gamePlayInterstitial.resume();
		}

		if (videoController != null) {
			videoController.resume();
		}
		if (insertVideoController != null) {
			insertVideoController.resume();
		}
	}

	@Override
	public void pause(Context ctx) {
		if (bannerController != null) {
			bannerController.pause();
		}

		if (interstitialFirst != null) {
			interstitialFirst.pause();
		}

		if (interstitialSecond != null) {
			interstitialSecond.pause();
		}

		if (interstitialThird != null) {
			interstitialThird.pause();
		}

		if (gamePlayInterstitial != null) {
			gamePlayInterstitial.pause();
		}

		if (videoController != null) {
			videoController.pause();
		}
		if (insertVideoController != null) {
			insertVideoController.pause();
		}
	}

	@Override
	public void reSetConfig(Map<String, AdzConfig2> map) {
		if (bannerController != null) {
			// The banner config comes from AdsController's current table, not from map. It is
			// applied only when present and adzUnionType is 0.
			BannerConfig config = (BannerConfig) AdsController.getInstance().getConfig(AdsType.ADS_TYPE_BANNER);
			if (config != null && config.adzUnionType == 0) {
				bannerController.reSetConfig(config);
			}
		}

		if (interstitialFirst != null) {
			// Slot indices follow field order: 0 first, 1 second, 2 third, 3 game-play. The videos
			// below use 0 for the rewarded video and 1 for the insert video.
			AdzConfig2 intersConfig = AdsController.getInstance().getIntersConfig(AdsType.ADS_TYPE_INTERS, 0);
			// Unlike the banner, a null config is passed on too; a non-zero adzUnionType leaves
			// the slot's current config as it is.
			if (intersConfig == null || intersConfig.adzUnionType == 0) {
				interstitialFirst.reSetConfig(intersConfig);
			}
		}

		if (interstitialSecond != null) {
			AdzConfig2 intersConfig = AdsController.getInstance().getIntersConfig(AdsType.ADS_TYPE_INTERS, 1);
			if (intersConfig == null || intersConfig.adzUnionType == 0) {
				interstitialSecond.reSetConfig(intersConfig);
			}
		}

		if (interstitialThird != null) {
			AdzConfig2 intersConfig = AdsController.getInstance().getIntersConfig(AdsType.ADS_TYPE_INTERS, 2);
			if (intersConfig == null || intersConfig.adzUnionType == 0) {
				interstitialThird.reSetConfig(intersConfig);
			}
		}

		if (gamePlayInterstitial != null) {
			AdzConfig2 intersConfig = AdsController.getInstance().getIntersConfig(AdsType.ADS_TYPE_INTERS, 3);
			if (intersConfig == null || intersConfig.adzUnionType == 0) {
				gamePlayInterstitial.reSetConfig(intersConfig);
			}
		}

		if (videoController != null) {
			AdzConfig2 videoConfig = AdsController.getInstance().getVideoConfig(AdsType.ADS_TYPE_VIDEO, 0);
			if (videoConfig == null || videoConfig.adzUnionType == 0) {
				videoController.reSetConfig(videoConfig);
			}
		}

		if (insertVideoController != null) {
			AdzConfig2 videoConfig = AdsController.getInstance().getVideoConfig(AdsType.ADS_TYPE_VIDEO, 1);
			if (videoConfig == null || videoConfig.adzUnionType == 0) {
				insertVideoController.reSetConfig(videoConfig);
			}
		}

		// Runs after the controllers are updated; the base version does nothing.
		super.reSetConfig(map);
	}

	@Override
	public void stop(Context ctx) {
		// Same action as hiddenBanner; the other controllers are left running.
		if (bannerController != null) {
			bannerController.close();
		}
	}


	@Override
	public void showBanner(int pos) {
		LogUtil.LogE("showBanner adPos : " + pos);
		if (bannerController == null) {
			LogUtil.LogE("No init Banner");
			return;
		}

		// Detaches the ad view from its current parent before it is re-added, since Android's
		// addView throws IllegalStateException for a view that already has a parent.
		if (mBannerCantiner.getChildCount() > 0 && bannerController.getAdView() != null && bannerController.getAdView().getParent() != null) {
			ViewGroup parent = (ViewGroup) bannerController.getAdView().getParent();
			parent.removeView(bannerController.getAdView());
		}


		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// pos 1 is bottom and pos 2 is top, pushed below the status-bar margin. Any other value
		// falls back to bottom with no margin.
		int align = RelativeLayout.ALIGN_PARENT_BOTTOM;
		if (pos == 1) { //bottom
			align = RelativeLayout.ALIGN_PARENT_BOTTOM;
		} else if (pos == 2) { //top
			layoutParams.setMargins(0, mStatusBarHeight, 0, 0);
			align = RelativeLayout.ALIGN_PARENT_TOP;
		}

		layoutParams.addRule(align, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		// The controller is shown first, and then its view is attached to the overlay.
		bannerController.show();
		if (mBannerCantiner != null) {
			mBannerCantiner.addView(bannerController.getAdView(), layoutParams);
		}
	}

	/**
	 * Places the banner exactly like showBanner(int); the only difference is that highSdkMemory is
	 * passed to the controller's show.
	 */
	public void showBanner(int pos, boolean highSdkMemory) {
		LogUtil.LogE("showBanner adPos : " + pos);
		if (bannerController == null) {
			LogUtil.LogE("No init Banner");
			return;
		}

		if (mBannerCantiner.getChildCount() > 0 && bannerController.getAdView() != null && bannerController.getAdView().getParent() != null) {
			ViewGroup parent = (ViewGroup) bannerController.getAdView().getParent();
			parent.removeView(bannerController.getAdView());
		}


		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		int align = RelativeLayout.ALIGN_PARENT_BOTTOM;
		if (pos == 1) { //bottom
			align = RelativeLayout.ALIGN_PARENT_BOTTOM;
		} else if (pos == 2) { //top
			layoutParams.setMargins(0, mStatusBarHeight, 0, 0);
			align = RelativeLayout.ALIGN_PARENT_TOP;
		}

		layoutParams.addRule(align, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		bannerController.show(highSdkMemory);
		if (mBannerCantiner != null) {
			mBannerCantiner.addView(bannerController.getAdView(), layoutParams);
		}
	}

	/**
	 * A bannerTopY above 10000 carries a bottom offset. For example, 10150 gives a
	 * 150 px bottom margin.
	 */
	private final int bannerTopYLimit = 10000;

	@Override
	public void showBanner(int pos, boolean highSdkMemory, int bannerTopY) {
		LogUtil.LogE("showBanner adPos : " + pos + " isHighMemorySDK:" + highSdkMemory + " mBannerTopY:" + bannerTopY);
		int paramsTop = 0;

		// Example: 10040 gives paramsTop 40. Exactly 10000 or less, including 0, gives 0, so no
		// offset is used.
		if (bannerTopY > bannerTopYLimit) {
			paramsTop = bannerTopY - bannerTopYLimit;
			LogUtil.LogE("使用 mBannerTopY ");
		} else {
			LogUtil.LogE("不使用 mBannerTopY ");
		}

		// The offset is worked out and logged before this check, so the log lines appear even when
		// the banner was never initialised.
		if (bannerController == null) {
			LogUtil.LogE("No init Banner");
			return;
		}

		if (mBannerCantiner.getChildCount() > 0 && bannerController.getAdView() != null && bannerController.getAdView().getParent() != null) {
			ViewGroup parent = (ViewGroup) bannerController.getAdView().getParent();
			parent.removeView(bannerController.getAdView());
		}

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		int align = RelativeLayout.ALIGN_PARENT_BOTTOM;

		if (pos == 1) { //bottom
			align = RelativeLayout.ALIGN_PARENT_BOTTOM;
			// The offset applies only to bottom placement. For pos 2 the status-bar margin is used
			// instead, and for any other pos no margin is set.
			if (paramsTop != 0) {
				layoutParams.setMargins(0, 0, 0, paramsTop);
			}
		} else if (pos == 2) { //top
			layoutParams.setMargins(0, mStatusBarHeight, 0, 0);
			align = RelativeLayout.ALIGN_PARENT_TOP;
		}

		layoutParams.addRule(align, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		bannerController.show(highSdkMemory);


		if (mBannerCantiner != null) {
			mBannerCantiner.addView(bannerController.getAdView(), layoutParams);
		}
	}


	/**
	 * These report methods forward to the rewarded-video controller. The insert-video variants
	 * below call the same controller methods on insertVideoController.
	 */
	@Override
	public void reportVideoRequest() {
		if (videoController != null) {
			videoController.reportVideoRequest();
		} else {
			LogUtil.LogE("No init Video");
		}
	}

	@Override
	public void reportVideoClick() {
		if (videoController != null) {
			videoController.reportVideoClick();
		} else {
			LogUtil.LogE("No init Video");
		}
	}

	@Override
	public void reportVideoBack() {
		if (videoController != null) {
			videoController.reportVideoBack();
		} else {
			LogUtil.LogE("No init Video");
		}
	}


	@Override
	public void reportInsertVideoRequest() {
		if (insertVideoController != null) {
			insertVideoController.reportVideoRequest();
		} else {
			LogUtil.LogE("No init Insert Video");
		}
	}

	@Override
	public void reportInsertVideoClick() {
		if (insertVideoController != null) {
			insertVideoController.reportVideoClick();
		} else {
			LogUtil.LogE("No init Insert Video");
		}
	}

	@Override
	public void reportInsertVideoBack() {
		if (insertVideoController != null) {
			insertVideoController.reportVideoBack();
		} else {
			LogUtil.LogE("No init Insert Video");
		}
	}
}
