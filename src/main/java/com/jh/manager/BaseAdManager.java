/*
 * Defines the ad-manager contract the game calls: banner placement, interstitial, game-play
 * interstitial, video and insert-video slots, lifecycle hooks and report calls. The abstract
 * methods cover the banner, the first interstitial, the rewarded video and the lifecycle, so every
 * subclass must implement them. The rest default to doing nothing, and their readiness checks
 * return false, so a subclass overrides only the slots it supports.
 */
package com.jh.manager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.CommonUtil;

import config.AdzConfig2;
import config.BannerConfig;
import config.InterstitialAdConfig;
import config.AdConfigApplovin;
import listener.BannerListener;
import listener.InterstitialListener;
import listener.VideoListener;

import java.util.Map;

public abstract class BaseAdManager {
	/**
	 * Static methods are not overridden, so calling this on BaseAdManager always yields null. An
	 * instance has to come from a subclass, such as AdManagerImpl.getInstance().
	 */
	public static BaseAdManager getInstance() {
		return null;
	}

	abstract public void showBanner(int pos);

	public void setBannerDstY(int bannerDstY) {

	}

	abstract public void showBanner(int pos, boolean highSdkMemory);

	/**
	 * The default ignores its arguments and shows nothing; AdManagerImpl overrides it with the
	 * bottom-offset placement.
	 */
	public void showBanner(int pos, boolean highSdkMemory, int bannerTopY) {
	}

	abstract public void hiddenBanner();

	abstract public void initApplication(Application application);
	abstract public void initBanner(BannerConfig config, Context ctx, BannerListener bannerCallback);
	abstract public void initInterstitial(InterstitialAdConfig config, Context ctx, InterstitialListener listener);

	public void initInGameFirstSceneLoadEnd(Context ctx) {
	}

	public int getBannerHeight() {
		// Converts 50 through CommonUtil.dip2px, with the main activity from UserAppHelper as the
		// context; AdManagerImpl does not override it.
		return CommonUtil.dip2px(UserAppHelper.getInstance().getMainAct(), 50);
	}

	abstract public void onConfigurationChanged(Context ctx, Configuration newConfig);

	abstract public void initVideo(AdConfigApplovin config, Context ctx, VideoListener listener);

	abstract public void showVideo();

	abstract public boolean isVideoReady();

	abstract public void showInterstitial(String position);

	abstract public boolean isInterstitialReady(String position);

	abstract public void loadInterstitial();

	public void initGamePlayInterstitial(InterstitialAdConfig config, Context ctx, InterstitialListener listener) {

	}

	public void showGamePlayInterstitial(String position) {

	}

	/**
	 * Returns false by default, so a subclass without a game-play slot reports that slot as never
	 * ready.
	 */
	public boolean isGamePlayInterstitialReady(String position) {
		return false;
	}

	public void loadGamePlayInterstitial() {
	}

	abstract public void loadVideo();

	public void loadVideoInters() {

	}

	public void StarActResume() {

	}

	public void StarActPause() {

	}

	abstract public boolean onBackPressed();

	abstract public void resume(Context ctx);

	abstract public void pause(Context ctx);

	abstract public void stop(Context ctx);


	public void initInsertVideo(AdConfigApplovin config, Context ctx, VideoListener listener) {

	}

	public boolean isInsertVideoReady() {
		return false;
	}

	public void showInsertVideo() {

	}

	public void loadInsertVideo() {
	}

	public void onActivityResult(int requestCode, int resultCode,
								 Intent data) {
	}

	public void reportInsertVideoRequest() {

	}

	public void reportInsertVideoClick() {

	}


	public void reportInsertVideoBack() {

	}

	public void reportVideoRequest() {

	}

	public void reportVideoClick() {

	}


	public void reportVideoBack() {

	}


	/**
	 * The overloads taking adId do nothing here; AdManagerImpl overrides only the report methods
	 * that take no argument.
	 */
	public void reportVideoRequest(String adId) {

	}

	public void reportVideoClick(String adId) {

	}


	public void reportVideoBack(String adId) {

	}


	public void reportInsertVideoRequest(String adId) {

	}

	public void reportInsertVideoClick(String adId) {

	}


	public void reportInsertVideoBack(String adId) {

	}

	public void showInsertVideo(String adId) {

	}
	public void showVideo(String adId) {

	}

	public void startRquestAds(Context context) {

	}

	public void initAds(Context context) {

	}

	public void onDestroy() {

	}

	/**
	 * Does nothing here; AdManagerImpl calls it last, after updating its own controllers.
	 */
	public void reSetConfig(Map<String, AdzConfig2> map) {

	}
}
