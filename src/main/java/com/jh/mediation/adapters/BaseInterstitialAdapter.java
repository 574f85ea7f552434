/*
 * Shared request lifecycle for interstitial adapters: startloadInter gates a request by the stop
 * flag, a minimum interval and count caps, arms a timeout, then calls the subclass's
 * startRequestAd. Subclass results go through notifyRequestAdSuccess or notifyRequestAdFail, which
 * post to a Handler and accept only the first outcome while mState is STATE_REQUEST; the timeout
 * runnable competes for that same state. Show, click and close notifications report events, update
 * counters in AdCountManager and forward to the core listener. The failure time is persisted in
 * SharedPreferences so subclasses that enable isFailedReload can space requests across launches.
 */
package com.jh.mediation.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import config.AdPlatConfig;
import config.InterstitialAdConfig;
import listener.InterstitialAdListener2;
import com.jh.utils.AdCountManager;
import com.jh.utils.FullScreenManager;
import com.jh.utils.LogUtil;
import com.weltaria.common.utils.SharedPreferencesUtil;

public abstract class BaseInterstitialAdapter extends BaseAdapter{
	/**
	 * 广告是否关闭
	 */
	protected boolean isInterClose;
	private static final String KEY_FAILED_LOAD_TIME = "key_failed_load_inter_time";
	protected InterstitialAdListener2	coreListener;

	private boolean canReportShow = false;
	/**
	 * Seconds since the epoch when the ad was last shown, or 0 when no show is waiting for a close
	 * report.
	 */
	private long intersShowTime = 0;

	private long mFirstRequestTime;
	/**
	 * Minimum gap between requests, in seconds.
	 */
	protected double mReqInter = 0;
	private boolean mStopLoad = false;
	private Handler mHandler;

	public BaseInterstitialAdapter(Context ctx, InterstitialAdConfig config, AdPlatConfig platConfig, InterstitialAdListener2 listener) {
		this.ctx = ctx;
		this.adzConfig = config;
		this.adPlatConfig = platConfig;
		this.coreListener = listener;
		// Created on the constructing thread, so every posted result and timeout runs on that
		// thread's Looper.
		mHandler = new Handler();
		mStopLoad = false;
		// A non-zero getDelayReqTime from a subclass wins over reqInter from the config; otherwise
		// the gap stays 0 and no interval applies.
		if (getDelayReqTime() != 0){
			mReqInter = getDelayReqTime();
		} else if (platConfig.reqInter > 0){
			mReqInter = platConfig.reqInter;
		}
	}

	/**
	 * Returns the milliseconds left before another request is allowed, or 0. Example: last request
	 * at 10,000 ms, reqTime 5,000 and now 12,000 gives 3,000; at 16,000 it gives 0.
	 */
	protected long getFirstRequestDelayTime(long reqTime) {
		long firstRequestTime = mFirstRequestTime;
		if (isFailedReload()) {
			firstRequestTime = getLastFailedTime();
		}
		long currentTime = System.currentTimeMillis();
		if (firstRequestTime == 0) {
			return 0;
		} else if (firstRequestTime + reqTime < currentTime) {
			return 0;
		}
		LogUtil.LogDByDebug("getFirstRequestDelayTime 间隔请求 ");
		return firstRequestTime + reqTime - currentTime;
	}

	private boolean canRequstAd(){
		AdCountManager manager = AdCountManager.getInstance();
		return manager.canReqMaxNum(adPlatConfig,1);
	}

	private long getLastFailedTime() {
		int failedTime = SharedPreferencesUtil.getInstance().getInt(KEY_FAILED_LOAD_TIME, 0);
		LogUtil.LogDByDebug("getLastFailedTime failedTime : " + failedTime);
		// Stored as whole seconds in an int; multiplying by a long avoids int overflow when
		// converting back to milliseconds.
		return failedTime * 1000L;
	}
	
	private void setLoadFail(String string){
		LogUtil.LogDByDebug("setLoadFail  adapter: " + this);
		long curTime = System.currentTimeMillis();
		curTime = curTime/1000;
		SharedPreferencesUtil.getInstance().setInt(KEY_FAILED_LOAD_TIME, (int) curTime);
		mState = STATE_FAIL;
	}
	
	public boolean isLoadFaile(){
		return mState == STATE_FAIL;
	}
	
	@Override
	public void notifyRequestAdSuccess() {
		// Results arriving within 500 ms of the request start are held for 500 ms; a fill after
		// 200 ms is posted with a 500 ms delay, one after 800 ms with none.
		long delay = System.currentTimeMillis() - mFirstRequestTime >= 500 ? 0 : 500;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				delaySuccess();
			}
		}, delay);
	}

	private void delaySuccess(){
		// Only the first outcome counts: a duplicate callback, or one arriving after the timeout
		// already set STATE_FAIL, is dropped.
		if (mState != STATE_REQUEST){
			LogUtil.LogD(getClass().getSimpleName()+"inter notifyRequestAdSuccess 已触发过回调，不重复接收");
			return;
		}
		mState = STATE_SUCCESS;
		mHandler.removeCallbacks(TimeDownRunnable);
		LogUtil.LogD(getClass().getSimpleName()+" notifyRequestAdSuccess");
		if(null!=coreListener){
			coreListener.onReceiveAdSuccess(this);
		}
		if(isCacheRequest()){
			reportRequestAdScucess();
		}

		// Arms the single show report for this fill; setNumCount(1) counts the fill.
		canReportShow = true;
		setNumCount(1);
	}
	
	@Override
	public void notifyRequestAdFail(final String msg) {
		long delay = System.currentTimeMillis() - mFirstRequestTime >= 500 ? 0 : 500;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				delayFail(msg);
			}
		}, delay);

	}

	private void delayFail(String msg){
		if (mState != STATE_REQUEST){
			LogUtil.LogD(getClass().getSimpleName()+"inter notifyRequestAdFail 已触发过回调，不重复接收");
			return;
		}
		mState = STATE_FAIL;
		mHandler.removeCallbacks(TimeDownRunnable);
		LogUtil.LogD(getClass().getSimpleName()+" notifyRequestAdFail:"+msg);
		reportRequestAdFail(msg);
		if(null!=coreListener){
			coreListener.onReceiveAdFailed(this,msg);
		}
		// Persists the failure time in seconds, read by getFirstRequestDelayTime when
		// isFailedReload is true.
		setLoadFail("fail");
	}
	@Override
	public void notifyShowAdError(int errorCode,String errorMsg) {
		reportShowAdError(errorCode,errorMsg);
	}

	@Override
	public void notifyClickAd() {
		LogUtil.LogD(getClass().getSimpleName()+" notifyClickAd");
		reportClickAd();
		if(null!=coreListener){
			coreListener.onClickAd(this);
		}
		setNumCount(3);
	}

	public void notifyShowAd(String mIntersLoadName, int showType) {
		LogUtil.LogD(getClass().getSimpleName() + " notifyShowAd");
		// The show is counted on every call, but reported and forwarded only once per fill, since
		// canReportShow is cleared here and set again only by delaySuccess.
		setNumCount(2);
		if (!canReportShow) {
			return;
		}
		canReportShow = false;
		intersShowTime = System.currentTimeMillis() / 1000;
		reportShowAd(mIntersLoadName, showType);
		if (null != coreListener) {
			coreListener.onShowAd(this);
		}
	}

	@Override
	public void notifyShowAd() {
		notifyShowAd(null, 0);
	}

	private void closeAd() {
		int closeTime = (int) (System.currentTimeMillis() / 1000 - intersShowTime);

		LogUtil.LogD(getClass().getSimpleName() + " closeTime : " +closeTime);
		LogUtil.LogD(getClass().getSimpleName() + " intersShowTime : " +intersShowTime);

		if (intersShowTime != 0 && closeTime >= 0) {
			intersShowTime = 0;
			reportIntersClose(closeTime);
		}

		mState = STATE_START;
		LogUtil.LogD(getClass().getSimpleName()+" notifyCloseAd");
		if(null!=coreListener){
			coreListener.onCloseAd(this);
		}
	}

	public void notifyCloseAd() {

		LogUtil.LogD(getClass().getSimpleName() + "playinters: " + ((InterstitialAdConfig) adzConfig).playinters);

		// Seconds between show and close; shown at 1,000 s and closed at 1,012 s gives 12. It is
		// reported only when a show was recorded, and the reset stops a second close from
		// reporting again.
		int closeTime = (int) (System.currentTimeMillis() / 1000 - intersShowTime);

		LogUtil.LogD(getClass().getSimpleName() + " closeTime : " +closeTime);
		LogUtil.LogD(getClass().getSimpleName() + " intersShowTime : " +intersShowTime);

		if (intersShowTime != 0 && closeTime >= 0) {
			intersShowTime = 0;
			reportIntersClose(closeTime);
		}

		// Leaving STATE_REQUEST means late results of the old request are ignored by delaySuccess
		// and delayFail.
		mState = STATE_START;
		LogUtil.LogD(getClass().getSimpleName()+" notifyCloseAd");
		if(null!=coreListener){
			coreListener.onCloseAd(this);
		}
	}

	/**
	 * At the call sites reportType is 0 for a request, 1 for a fill, 2 for a show and 3 for a
	 * click. The per-platform key adzId_platId_type counts shows always and other types only when
	 * the platform timesLimit is set and not "0,0,0,0"; the zone-wide key prefixed "1_" counts
	 * when the zone has such a limit.
	 */
	private void setNumCount(int reportType) {
		if (reportType == 2 || (adPlatConfig.timesLimit != null && !TextUtils.equals(adPlatConfig.timesLimit, "0,0,0,0"))) {
			AdCountManager.getInstance().setNumCount(adzConfig.adzId + "_" + adPlatConfig.platId + "_" + reportType);
		}
		if (adzConfig.timesLimit != null && !TextUtils.equals(adzConfig.timesLimit, "0,0,0,0")) {
			AdCountManager.getInstance().setNumCount("1_" + adzConfig.adzId + "_" + "all" + "_" + reportType);
		}
		if (adPlatConfig.platId == 521) {
			AdCountManager.getInstance().setNumCount("1_521" + "_" + "show");
		}
	}

	@Override
	public Double getShowNumPercent() {
		// Double division, so a zero percent gives infinity or NaN instead of throwing; 6 shows at
		// percent 3 give 2.0.
		double showNum = AdCountManager.getInstance().getNumCount(adzConfig.adzId + "_" + adPlatConfig.platId + "_" + 2);
		LogUtil.LogDByDebug("adPlatConfig.percent : " + adPlatConfig.percent);
		return showNum / adPlatConfig.percent;
	}

	@Override
	public boolean handle(int layer) {
		// Always returns false; the outcome arrives later through the core listener.
		startloadInter();
		return false;
	}

	public boolean isFailedReload(){
		return false;
	}

	@Override
	public void finish() {
		// With the listener dropped, the notify methods still update state and reports but skip
		// the listener calls.
		onFinishClearCache();
		coreListener = null;
	}
	
	@Override
	public void onShowDelay() {
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	
	@Override
	public void onResume() {
		
	}
	
	@Override
	public void onPause() {
		
	}
	
	public abstract boolean isLoaded();
	public abstract void onFinishClearCache();
	public abstract boolean startRequestAd();
	public abstract void startShowAd();
	
	public void customCloseAd(){
		// isInterClose is only ever set here, so this close path runs at most once per adapter.
		if(isInterClose)
			return;
		isInterClose = true;
		notifyCloseAd();
		FullScreenManager.getInstance(ctx).removeFullScreenView();
	}
	
	private Runnable TimeDownRunnable = new Runnable() {

		@Override
		public void run() {
			LogUtil.LogDByDebug("TimeDownRunnable run inter : "+adPlatConfig.platId);
			// On timeout the request is marked failed and reported, without calling the core
			// listener.
			if (mState != STATE_REQUEST){
				LogUtil.LogD(getClass().getSimpleName()+"inter notifyRequestAdFail 已触发过回调，不重复接收");
				return;
			}
			mState = STATE_FAIL;
			reportTimeOutFail();
		}
	};

	public void startloadInter() {
		mState = STATE_START;
		if (mStopLoad){
			mState = STATE_FAIL;
			return;
		}

		// Each early return leaves mState at STATE_FAIL without calling startRequestAd.
		if (mReqInter > 0) {
			long firstReqDelay = getFirstRequestDelayTime((long) (mReqInter * 1000));
			if (firstReqDelay > 0) {
				mState = STATE_FAIL;
				return;
			}
		}

		if (!canRequstAd()){
			mState = STATE_FAIL;
			return;
		}

		mFirstRequestTime = System.currentTimeMillis();
		mState = STATE_REQUEST;
		// The timeout is armed before startRequestAd so it covers the whole request; a false
		// return cancels it at once.
		mHandler.postDelayed(TimeDownRunnable, getReqOutTime());
		if(startRequestAd()){
			// Only cache-request adapters report the request here; setNumCount(0) counts every
			// accepted request.
			if(isCacheRequest()){
				reportRequestAd();
			}
			setNumCount(0);
		}else{
			mHandler.removeCallbacks(TimeDownRunnable);
			mState = STATE_FAIL;
		}
	}

	public void reSetConfig(InterstitialAdConfig config, AdPlatConfig cfg){
		this.adzConfig = config;
		this.adPlatConfig = cfg;
	}

	/**
	 * 间隔延迟加载时间
	 * @return
	 */
	public long getDelayReqTime(){
		return 0;
	};

	/**
	 * 触发倒计时关闭
	 * @return
	 */
	public double getCountDown(){
		double cd = ((InterstitialAdConfig)adzConfig).countDown;
		// A negative countDown falls back to 5.
		return cd < 0 ? 5 : cd;
	}

	public boolean reLoadByConfigChang() {
		return false;
	}

	/**
	 * 停止加载
	 */
	@Override
	public void stopLoad() {
		mStopLoad = true;
		// Removes every pending post, including a held success or failure and the timeout, so none
		// of them fire after stopping.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public int getAdGroupId() {
		return adPlatConfig.groupId;
	}

	@Override
	public double getAdPercent() {
		return adPlatConfig.percent;
	}

	@Override
	public int getAdPriority() {
		return adPlatConfig.priority;
	}

	@Override
	public int getAdPlatId() {
		return adPlatConfig.platId;
	}

	@Override
	public double getAdPriorityPercent() {
		// Example: priority 2, percent 0.5 and platId 760 give 250.00076; the small platId
		// fraction only separates platforms whose priority and percent sum match.
		return (adPlatConfig.priority + adPlatConfig.percent) * 100 + (((double) adPlatConfig.platId) / 1000000);
	}
}
