/*
 * Requests a native ad through the NativeAds view API and hands it to the feed-native layer as a
 * map of views. startRequestAd picks two id strings, taken from the config or from fixed pairs for
 * some platform ids. It then posts creation and loading of NativeAds to the UI thread. dbtDelegate
 * turns a success into notifyRequestAdSuccess with an assembled FrameLayout, and notifies a
 * failure one second later. isRequsetSuccess backs isLoaded and is reset at request start and on
 * cache clear; startShowAd shows the ad and forwards taps on adsView to it.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdarix.api.utils.DBTDelegate;
import com.valdarix.api.utils.FileUtils;
import com.valdarix.api.view.NativeAds;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUFeedNativeCoreListener;
import com.jh.utils.LogUtil;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.common.utils.TypeUtil;

import java.io.File;
import java.util.HashMap;

import config.AdPlatConfig;

public class DbtNativeAdapter extends DAUFeedNativeAdapter {

	private static String TAG = "DBTApi Native";
	public static final boolean IS_DBT_API = true;
	private NativeAds mNativeAds;
	private long time;
	private boolean isRequsetSuccess = false;
	public static final int ADPLAT_ID = 0;
	public DbtNativeAdapter(Context context, DAUNativeConfig adzConfig, AdPlatConfig adPlatConfig,
							DAUFeedNativeCoreListener dauFeedNativeCoreListener) {
		super(context, adzConfig, (DAUAdPlatDistribConfig) (Object) adPlatConfig, dauFeedNativeCoreListener);
	}

	@Override
	public boolean startRequestAd() {
		log(" 广告开始");
		time = System.currentTimeMillis();
		
		final int apiId;
		// The config value is read as two comma-separated ids; platforms 521 and 527 below may
		// replace them.
		String[] strings = adPlatConfig.adIdVals.split(",");
		if(521 == adPlatConfig.platId) {
			strings = new String[] {"1" , "1"};
		}

		if (527 == adPlatConfig.platId) {
			log(" adzConfig.adzCode : " + adzConfig.adzCode);
			// For platform 527 the ad zone code selects the second id; any other code keeps the
			// pair read above.
			if (TextUtils.equals(adzConfig.adzCode,"NATIVE_BIG")){
				strings = new String[]{"1", "10000"};
			}else if (TextUtils.equals(adzConfig.adzCode,"NATIVE_VIDEO")){
				strings = new String[]{"1", "10001"};
			}
		}

		// Cleared before each request so isLoaded reports false until this request succeeds.
		isRequsetSuccess = false;
		if(strings.length >= 2){
			final String firstStr = strings[0];
			final String secondStr = strings[1];
			if(TextUtils.isEmpty(firstStr) || TextUtils.isEmpty(secondStr)){
				return false;
			}
			if(ctx == null || ((Activity) ctx).isFinishing()){
				return false;
			}

			// The API id is the second entry of the ids DbtApiIds returns for this platform id.
			apiId = DbtApiIds.getDbtApiIds(adPlatConfig.platId)[1];
			LogUtil.LogDByDebug("apiId : " + apiId);
			if(ctx == null || ((Activity) ctx).isFinishing()){
				return false;
			}
			((Activity) ctx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mNativeAds = new NativeAds(ctx, apiId, firstStr,secondStr, dbtDelegate);
					mNativeAds.load();
				}
			});
		}else {
			return false;
		}
		// True only means the load was posted; the result comes back through dbtDelegate.
		return true;
	}

	DBTDelegate dbtDelegate = new DBTDelegate(){
		@Override
		public void onClicked(View view) {
			log("点击  ");

			notifyClickAd();

		}

		@Override
		public void onClosedAd(View view) {
			log("onClosedAd ");

			// 关闭广告回调
		}

		@Override
		public void onCompleted(View view) {
			log("onCompleted");
			// 视频完成
		}

		@Override
		public void onDisplayed(View view) {
			log("展示成功  ");

			// 展示成功
		}


		@Override
		public void onRecieveFailed(View view, final String err) {
			if(isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
				return;
			}
			log("请求失败 " + err);
			// The failure is notified after one second, via a Handler bound to the looper of the
			// callback's thread.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					notifyRequestAdFail(err);
				}
			}, 1000);

		}

		@Override
		public void onRecieveSuccess(View view) {

			if(isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
				return;
			}
			long currtime = System.currentTimeMillis();
			// Elapsed milliseconds since startRequestAd, used only in the log.
			long time1 = currtime - time;
			log("请求成功  " + time1);
			requestSuccess(view);
			isRequsetSuccess = true;
		}

		@Override
		public void onSpreadPrepareClosed() {
			log("SpreadPrepareClosed");
		}
	};

	/**
	 * Wraps the ad view in a FrameLayout with an icon, title, text and a button, then passes these
	 * views and their labels in a map keyed as below.
	 */
	private void requestSuccess(View view) {
		FrameLayout frameLayout = new FrameLayout(ctx);
		frameLayout.addView(view);
		log("request success");

		ImageView iconView = new ImageView(ctx);
		String iconFile = (String) mNativeAds.getBundle().get("icon");
		log("request success iconFile : " + iconFile);
		// The icon image is set only when the bundle names a file that exists in the FileUtils
		// local directory; otherwise the empty ImageView is still passed as icon_view.
		if(!TextUtils.isEmpty(iconFile)){
			File file = new File(FileUtils.getLocatDirPath() + File.separator + iconFile);
			log("request success file.exists() : " + file.exists());
			if(file.exists()) {
				iconView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
				frameLayout.addView(iconView);
			}
		}
		TextView titleTv = new TextView(ctx);
		titleTv.setText(TypeUtil.ObjectToString(mNativeAds.getBundle().get("title")));
		frameLayout.addView(titleTv);

		TextView textTv = new TextView(ctx);
		textTv.setText(TypeUtil.ObjectToString(mNativeAds.getBundle().get("text")));
		frameLayout.addView(textTv);

		Button button = new Button(ctx);
		// Not clickable itself; taps on the ad reach NativeAds through the adsView listener set in
		// startShowAd.
		button.setClickable(false);
		frameLayout.addView(button);

		HashMap<String, Object> maps = new HashMap<>();
		maps.put("ration_name", "多比特");
		maps.put("company", "DBT");
		maps.put("parent_view", frameLayout);
		maps.put("media_view", view);
		maps.put("active_view", button);
		maps.put("icon_view", iconView);
		maps.put("title_view", titleTv);
		maps.put("subtitle_view", textTv);
		maps.put("click_button_txt", "打开");
		maps.put("type", FeedAdsType.DATA_VIEW_ADMOB);

		notifyRequestAdSuccess(maps);
	}

	@Override
	public boolean isLoaded() {
		return isRequsetSuccess;
	}

	@Override
	public void onFinishClearCache() {
		if (mNativeAds != null) {
			mNativeAds.onDestroy();
			mNativeAds = null;
			isRequsetSuccess = false;
		}
	}

	@Override
	public void onPause() {
		if (mNativeAds != null) {
			mNativeAds.onPause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if (mNativeAds != null) {
			mNativeAds.onResume();
		}
		super.onResume();
	}

	@Override
	public void requestTimeOut() {
		log( " requestTimeOut");
		finish();
	}

	/**
	 * Notifies show before calling NativeAds.show, then routes taps on adsView to NativeAds.click.
	 */
	@Override
	public void startShowAd() {
		super.startShowAd();
		notifyShowAd();
		mNativeAds.show();
		if (adsView != null) {
			adsView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mNativeAds.click();
				}
			});
		}
	}

	private void log(String msg){
		// TAG is static and is rewritten on every call with this config's platform id.
		TAG = adPlatConfig.platId + "------DBTApi Native ";
		LogUtil.LogDByDebug(TAG + msg);
	}
}
